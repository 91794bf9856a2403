/*
 * Thread that runs the client's connection-lost handling away from the caller's thread and then
 * clears the client's lost flag. On any failure it stores a MqttException whose cause is the
 * original error on the client.
 */
package com.wellebex.push.mqtt;

/**
 *连接丢失，处理Reconnecting
 */
public class MqttReconn extends Thread
{
	private MqttBaseClient client = null;
	
	public MqttReconn( MqttBaseClient client )
	{
		this.client = client;
	}
	
	//重写线程
	public void run()
	{
	  try
	  {
		client.connectionLost();//业务处理部分
		// The lost flag is cleared only when connectionLost returns normally; on failure it stays
		// set.
		client.setConnectionLost(false);
	  }
	  catch (Throwable ex) 
	  {
	    // Any Throwable is wrapped and handed to the client, so nothing escapes the thread.
	    MqttException rc = new MqttException("ConnectionLost exception caught");
	    rc.initCause(ex);
	    client.setRegisteredThrowable(rc);
	  }
	}
}
