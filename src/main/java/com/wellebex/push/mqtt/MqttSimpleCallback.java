package com.wellebex.push.mqtt;

/**
 * 定义接口
 */
public interface MqttSimpleCallback
{	

	/**
	 * 重新连接的时候，M1注册成功后的广播
	 * 
	 * @param registerId
	 * @throws Exception
	 *             to let the client throw a message
	 */
	public void broadcastRegId( final String registerId ) throws Exception;

	/**
	 * This method is called when a message arrives from the server.
	 * 
	 * @param topicName
	 *            the name of the registerId associated with the received message
	 * @param payload
	 *            the bytes of the message
	 * @param qos0
	 *            the QoS of the message
	 * @param retained
	 *            whether or not this message was retained by the server
	 * @throws Exception
	 *             to let the client throw a message
	 */
	public void publishArrived( String topicName,
	    byte[] payload,
	    int qos0,
	    boolean retained ) throws Exception;

	/**
	 * This method is called when the connection to the server is lost.
	 * 
	 * @throws Exception
	 */
	public void connectionLost() throws Exception;

}
