/*
 * Builds the CONNECT bytes on demand from its public fields and appends the app key from
 * MqttUtils.getAppKey after the client id.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文名称：CONNECT</p>
 * 内容：[标志字节，cleanStart为0x02][2字节keepAlive秒][clientId(UTF)][appKey(UTF)]
 */
public class MqttConnect extends MqttPacket 
{
  public String clientId;
  public boolean cleanStart;
  public short keepAlive;

  public MqttConnect() 
  {
    super();
    setMsgType((short) 1);
  }

  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }

  public byte[] toBytes() 
  {
    byte[] id = MqttUtils.StringToUTF(clientId);
    byte[] key = MqttUtils.StringToUTF(MqttUtils.getAppKey());
    message = new byte[4 + id.length + key.length];
    message[0] = super.toBytes()[0];
    message[1] = (byte) (cleanStart ? 0x02 : 0);
    // keepAlive is written big-endian, e.g. 120 becomes 0x00 0x78.
    message[2] = (byte) ((keepAlive >> 8) & 0xFF);
    message[3] = (byte) (keepAlive & 0xFF);
    System.arraycopy(id, 0, message, 4, id.length);
    System.arraycopy(key, 0, message, 4 + id.length, key.length);

    // Called only after message holds the header byte and all the fields.
    createMsgLength();

    return message;
  }
}
