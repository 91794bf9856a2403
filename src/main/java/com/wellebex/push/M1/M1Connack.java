package com.wellebex.push.M1;

/**
 * <p>报文名称：CONNACK</p>
 * 内容：[保留字节][return code]，return code为0x00表示连接成功
 */
public class M1Connack extends M1Packet 
{
  public short returnCode;

  public M1Connack(byte[] buff,int loadIdx) 
  {
    super(buff);
    setMsgType((short) 2);

    returnCode = buff[loadIdx+1];
  }

  public void process(M1Processor processor) 
  {
    processor.process(this);
  }
}
