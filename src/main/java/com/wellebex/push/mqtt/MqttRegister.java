/*
 * Outgoing registration packet of type 0. Its content is deviceId followed by the app key from
 * MqttUtils, each written as a two-byte length plus UTF-8.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文名称：REGISTER</p>
 * 报文类型0（与REGACK的15同为MQTT保留值）；内容：[deviceId(UTF)][appKey(UTF)]
 */
public class MqttRegister extends MqttPacket 
{
  /**
   * A null deviceId is sent as an empty string, since StringToUTF maps null to "".
   */
  public String deviceId;

  public MqttRegister() 
  {
    super();
    setMsgType((short) 0);
  }

  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }

  public byte[] toBytes() 
  {
    byte[] id = MqttUtils.StringToUTF(deviceId);
    byte[] key = MqttUtils.StringToUTF(MqttUtils.getAppKey());
    // One header byte plus both prefixed strings: deviceId "ab" and an empty key give 1 + 4 + 2 =
    // 7 bytes before the length is inserted.
    message = new byte[1 + id.length + key.length];
    message[0] = super.toBytes()[0];
    System.arraycopy(id, 0, message, 1, id.length);
    System.arraycopy(key, 0, message, 1 + id.length, key.length);

    createMsgLength();

    return message;
  }
}
