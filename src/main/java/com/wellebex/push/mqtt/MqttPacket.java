/*
 * Base for the push protocol's packets. The byte constructor reads type, QoS and retain from the
 * header byte. Subclasses that send fill message with the header byte plus content, then call
 * createMsgLength to splice in the remaining length. process hands the packet to the MqttProcessor
 * overload for its own type.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文基类</p>
 * 消息头字节：高4位为报文类型，低4位为DUP(0x08)、QoS(0x06)、RETAIN(0x01)标志；
 * 其后为剩余长度（每字节7位，最高位表示后续还有长度字节），再后为报文内容。
 */
public abstract class MqttPacket
{
  /**
   * Header byte followed by content; createMsgLength needs it set and non-empty, and replaces it
   * with a longer array.
   */
  protected byte[] message;

  private short msgType;
  private long msgId;
  private int qos;
  private boolean retain;

  public MqttPacket()
  {
  }

  public MqttPacket( byte[] buff )
  {
    msgType = (short) ((buff[0] >> 4) & 0x0F);
    // Header 0x32 gives type 3, qos (0x32 >> 1) & 3 = 1 and retain 0.
    qos = (buff[0] >> 1) & 0x03;
    retain = (buff[0] & 0x01) != 0;
  }

  public void setMsgType( short type )
  {
    msgType = type;
  }

  public long getMsgId()
  {
    return msgId;
  }

  public void setMsgId( long id )
  {
    msgId = id;
  }

  public int getQos()
  {
    return qos;
  }

  public boolean isRetain()
  {
    return retain;
  }

  //无报文内容时的完整报文（消息头字节 + 剩余长度0）；不改动message
  public byte[] toBytes()
  {
    // Type 12 with qos 0 and no retain gives 0xC0, 0x00.
    return new byte[] { (byte) ((msgType << 4) | (qos << 1) | (retain ? 1 : 0)), 0 };
  }

  //在消息头字节之后插入剩余长度
  protected void createMsgLength()
  {
    // The header byte is not counted, so a 9-byte message gives length 8.
    int len = message.length - 1;
    byte[] lenBytes = new byte[4];
    int n = 0;
    do
    {
      int digit = len % 128;
      len /= 128;
      // Seven bits per byte, low first, with 0x80 set while more follow: 200 gives 72 | 0x80 =
      // 0xC8, then 0x01.
      lenBytes[n++] = (byte) (len > 0 ? digit | 0x80 : digit);
    }
    while (len > 0);

    // The new array is the old one plus n length bytes placed right after the header byte.
    byte[] m = new byte[message.length + n];
    m[0] = message[0];
    System.arraycopy(lenBytes, 0, m, 1, n);
    System.arraycopy(message, 1, m, 1 + n, message.length - 1);
    message = m;
  }

  public abstract void process( MqttProcessor processor );
}
