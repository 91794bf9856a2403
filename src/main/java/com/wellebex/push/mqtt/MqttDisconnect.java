/*
 * Header-only DISCONNECT packet of type 14, sent on a best-effort basis by MqttClient.disconnect
 * before it closes the link.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文名称：DISCONNECT</p>
 */
public class MqttDisconnect extends MqttPacket 
{
  public MqttDisconnect() 
  {
    super();
    setMsgType((short) 14);
  }

  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }
}
