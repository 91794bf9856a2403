/*
 * Incoming publish of type 3. Its content is a length-prefixed topic, an eight-byte message id
 * present only when QoS is above 0, then the payload. The payload runs to the end of the buffer.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文名称：PUBLISH</p>
 * 内容：[topicName(UTF，即registerId)][QoS>0时8字节msgId][payload]
 */
public class MqttPublish extends MqttPacket 
{
  public String topicName;
  public byte[] payload;

  public MqttPublish(byte[] buff,int loadIdx) 
  {
    super(buff);
    setMsgType((short) 3);

    topicName = MqttUtils.UTFToString(buff,loadIdx);
    // Skips the two length bytes and the topic bytes: a topic of length 5 at loadIdx 2 gives idx
    // 9.
    int idx = loadIdx + 2 + (((buff[loadIdx] & 0xFF) << 8) | (buff[loadIdx+1] & 0xFF));
    if (getQos() > 0)
    {
      setMsgId(MqttUtils.toLong(buff,idx));
      idx += 8;
    }
    // Takes every byte to the end of buff, so buff must hold exactly this one packet.
    payload = new byte[buff.length - idx];
    System.arraycopy(buff, idx, payload, 0, payload.length);
  }

  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }
}
