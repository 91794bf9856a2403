package com.wellebex.push.M1;

/**
 *连接丢失，处理Reconnecting
 */
public class M1Reconn extends Thread
{
	private M1BaseClient client = null;
	
	public M1Reconn( M1BaseClient client )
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
	    M1Exception rc = new M1Exception("ConnectionLost exception caught");
	    rc.initCause(ex);
	    client.setRegisteredThrowable(rc);
	  }
	}
}
