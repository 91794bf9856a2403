/*
 * The return code is the byte after the reserved one at loadIdx; MqttClient.connect rejects any
 * value other than 0.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文名称：CONNACK</p>
 * 内容：[保留字节][return code]，return code为0x00表示连接成功
 */
public class MqttConnack extends MqttPacket 
{
  public short returnCode;

  public MqttConnack(byte[] buff,int loadIdx) 
  {
    super(buff);
    setMsgType((short) 2);

    returnCode = buff[loadIdx+1];
  }

  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }
}
