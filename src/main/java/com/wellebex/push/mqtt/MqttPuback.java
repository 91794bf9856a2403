/*
 * Publish acknowledgement of type 4 whose only content is an eight-byte big-endian message id. It
 * is read from received bytes in one constructor, and built for sending by toBytes.
 */
package com.wellebex.push.mqtt;

/**
 * <p>报文名称：PUBACK</p>
 */
public class MqttPuback extends MqttPacket 
{
  public MqttPuback() 
  {
    super();
    setMsgType((short) 4);
  }
  
  /**
   * loadIdx must point at the first content byte, past the header and remaining-length bytes.
   */
  public MqttPuback(byte[] buff,int loadIdx) 
  {
    super(buff);
    setMsgType((short) 4);

	// The message id is eight bytes after the header, as toBytes writes it.
	long msgId = MqttUtils.toLong(buff,loadIdx);

	setMsgId(msgId);
  }
  
  public void process(MqttProcessor processor) 
  {
    processor.process(this);
  }
  
  public byte[] toBytes() 
  {
	long msgId = getMsgId();
    
    //消息字节长度
    message = new byte[9];
    
    //添加消息头字节
	message[0] = super.toBytes()[0];
	
	// Content starts right after the header byte; createMsgLength later inserts length 0x08,
	// giving 10 bytes in all.
	int idx = 1;
	
	// Writes msgId big-endian, most significant byte first, so id 0x0102 gives seven leading bytes
	// and then 0x01, 0x02.
	message[idx++] = (byte)((msgId >> 56) & 0xFF);
    message[idx++] = (byte)((msgId >> 48) & 0xFF);
    message[idx++] = (byte)((msgId >> 40) & 0xFF);
    message[idx++] = (byte)((msgId >> 32) & 0xFF);
    message[idx++] = (byte)((msgId >> 24) & 0xFF);
    message[idx++] = (byte)((msgId >> 16) & 0xFF);
    message[idx++] = (byte)((msgId >> 8) & 0xFF);
    message[idx++] = (byte)((msgId >> 0) & 0xFF);
  
    //添加消息字节长度
    createMsgLength();
    
    // The returned array is the message field itself, so later changes to it show in the packet.
    return message;
  }

}
