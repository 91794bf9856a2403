package com.wellebex.push.M1;

/**
 * <p>报文名称：PINGREQ</p>
 */
public class M1Pingreq extends M1Packet 
{
  public M1Pingreq() 
  {
    super();
    setMsgType((short) 12);
  }

  public void process(M1Processor processor) 
  {
    processor.process(this);
  }
}
