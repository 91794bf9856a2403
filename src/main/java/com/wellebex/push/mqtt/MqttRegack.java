/*
 * Registration acknowledgement of type 15. Reading takes a return code, a flag byte and, when the
 * flag allows, a length-prefixed registerId. toBytes sends only the code, as header 0xF0, length
 * 1, code.
 */
package com.wellebex.push.mqtt;

import android.util.Log;

/**
 * <p>报文名称：REGACK</p>
 */
public class MqttRegack extends MqttPacket 
{
  public short returnCode;
  public String registerId;
  
  public MqttRegack() 
  {
    super();
    setMsgType((short) 15);
  }
  
  /**
   * buff must hold at least loadIdx + 2 bytes, and more when a registerId follows.
   */
  public MqttRegack(byte[] buff,int loadIdx) 
  {  
    super(buff);
    setMsgType((short) 15);

    // The code byte is signed, so values above 0x7F become negative and never match 0x00 or 0x04.
    returnCode = buff[loadIdx];
    
    //标志位0x08未置位且return code为0x00或0x04时带有registerId
    if(((buff[loadIdx+1] & 0x08) == 0) && (returnCode == 0x00 || returnCode == 0x04))    	
    {
        // The UTF string starts two bytes past loadIdx, after the return code and flag bytes.
        registerId = MqttUtils.UTFToString(buff,loadIdx+1+1);
        // Logged at error level on every successful read.
        Log.e("MqttRegack,","registerId="+registerId);      
    }
  }
  
  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }
  
  
  //向byte字节转化
  public byte[] toBytes() 
  {
    //定长的消息头字节
    message = new byte[2];
    //添加消息头字节
    message[0] = super.toBytes()[0];
    
	// Only returnCode is encoded, so a parsed registerId does not round-trip.
	message[1] = (byte) returnCode;
	
    // Turns the two bytes into three: header, length 0x01, code.
    createMsgLength();
    
    return message;
  }
}
