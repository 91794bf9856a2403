package com.wellebex.push.M1;

/**
 * <p>报文名称：PUBLISH</p>
 * 内容：[topicName(UTF，即registerId)][QoS>0时8字节msgId][payload]
 */
public class M1Publish extends M1Packet 
{
  public String topicName;
  public byte[] payload;

  public M1Publish(byte[] buff,int loadIdx) 
  {
    super(buff);
    setMsgType((short) 3);

    topicName = M1Utils.UTFToString(buff,loadIdx);
    int idx = loadIdx + 2 + (((buff[loadIdx] & 0xFF) << 8) | (buff[loadIdx+1] & 0xFF));
    if (getQos() > 0)
    {
      setMsgId(M1Utils.toLong(buff,idx));
      idx += 8;
    }
    payload = new byte[buff.length - idx];
    System.arraycopy(buff, idx, payload, 0, payload.length);
  }

  public void process(M1Processor processor) 
  {
    processor.process(this);
  }
}
