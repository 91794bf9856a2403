/*
 * Outgoing keep-alive packet of type 12 with no content; the inherited toBytes gives 0xC0, 0x00.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文名称：PINGREQ</p>
 */
public class MqttPingreq extends MqttPacket 
{
  public MqttPingreq() 
  {
    super();
    setMsgType((short) 12);
  }

  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }
}
