package com.wellebex.push.M1;

/**
 * <p>报文名称：REGISTER</p>
 * 报文类型0（与REGACK的15同为MQTT保留值）；内容：[deviceId(UTF)][appKey(UTF)]
 */
public class M1Register extends M1Packet 
{
  public String deviceId;

  public M1Register() 
  {
    super();
    setMsgType((short) 0);
  }

  public void process(M1Processor processor) 
  {
    processor.process(this);
  }

  public byte[] toBytes() 
  {
    byte[] id = M1Utils.StringToUTF(deviceId);
    byte[] key = M1Utils.StringToUTF(M1Utils.getAppKey());
    message = new byte[1 + id.length + key.length];
    message[0] = super.toBytes()[0];
    System.arraycopy(id, 0, message, 1, id.length);
    System.arraycopy(key, 0, message, 1 + id.length, key.length);

    createMsgLength();

    return message;
  }
}
