/*
 * Abstract transport that a session writes serialized frames to. Subclasses implement connecting,
 * sending and shutdown, and report received frames, connects and closes through the
 * IConnectResponse handler given to setHandler. mTimeout defaults to 5000 and mHeaderSize to
 * HsProtoHeader.HEADER_SIZE, and both have setters.
 */
package com.wellebex.message.net;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;

import java.net.InetSocketAddress;

public  abstract class NetworkConnection 
{	
	/**
	 * HsH5SessionBase's mRecvCallback implements this, sending frames to its dispatcher and
	 * reconnecting on close.
	 */
	public static interface IConnectResponse{
		public void handleMessage(HsSdkMessage msg);
		public void handleConnected();
		public void handleConnectClosed();
		public void handleTimeout(HsSdkMessage msg);
		
	}
	
	protected  IConnectResponse  mHandler;
	protected  int mTimeout = 5*1000;
	protected  int mHeaderSize = HsProtoHeader.HEADER_SIZE;
	protected HSMessageFoctory mFoctory;
	
	public NetworkConnection(HSMessageFoctory focctory){
		this.mFoctory = focctory;
	}
	
	public void setHeaderSize(int size){
		this.mHeaderSize = size;
	}
	
	public void setTimeout(int time){
		this.mTimeout = time;
	};
	public int getTimeout(){
		return mTimeout;
	}
	public void setHandler(IConnectResponse handler){
		this.mHandler = handler;
	};
	
	public abstract boolean isConnected();
	public abstract boolean shutdown();
	public abstract boolean connnect();
	public abstract void setAddress(InetSocketAddress  address);
	public abstract boolean reConnnect();
	
	
	public abstract void send(byte[] data);
	
}
