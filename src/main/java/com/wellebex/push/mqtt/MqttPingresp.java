/*
 * Keep-alive reply of type 13, read only from its header byte; loadIdx is ignored because there is
 * no content.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文名称：PINGRESP</p>
 */
public class MqttPingresp extends MqttPacket 
{
  public MqttPingresp(byte[] buff,int loadIdx) 
  {
    super(buff);
    setMsgType((short) 13);
  }

  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }
}
