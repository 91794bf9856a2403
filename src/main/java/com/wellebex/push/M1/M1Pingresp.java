package com.wellebex.push.M1;

/**
 * <p>报文名称：PINGRESP</p>
 */
public class M1Pingresp extends M1Packet 
{
  public M1Pingresp(byte[] buff,int loadIdx) 
  {
    super(buff);
    setMsgType((short) 13);
  }

  public void process(M1Processor processor) 
  {
    processor.process(this);
  }
}
