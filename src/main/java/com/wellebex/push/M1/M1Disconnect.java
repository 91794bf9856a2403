package com.wellebex.push.M1;

/**
 * <p>报文名称：DISCONNECT</p>
 */
public class M1Disconnect extends M1Packet 
{
  public M1Disconnect() 
  {
    super();
    setMsgType((short) 14);
  }

  public void process(M1Processor processor) 
  {
    processor.process(this);
  }
}
