/*
 * Keeps one blocking TCP socket to a stored address, writes outgoing bytes to it, and reads framed
 * replies on a background daemon thread. setAddress must come before connnect, which opens the
 * socket with the inherited mTimeout and caches its streams. The first send that writes without
 * error starts the reader if none is alive. The reader fills a header buffer of mHeaderSize bytes,
 * builds an HsSdkMessage from the header and any body, and hands it to mHandler. It reports
 * handleConnectClosed when a read returns -1 or throws. mSocket is shared by the caller's thread
 * and the reader thread.
 */
package com.wellebex.message.net;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsMessageException;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class TcpConnection extends NetworkConnection {

	private InetSocketAddress mAddress;
	private Socket mSocket;
	private OutputStream mOutputStream;
	private InputStream mInputStream;

	private Thread mRecvThread;

	public TcpConnection(HSMessageFoctory focctory) {
		super(focctory);
	}

	@Override
	public boolean connnect() {

		boolean aConnectResult = false;
		// mSocket is replaced before the address check, so a call without an address still drops
		// the previous socket reference and returns false.
		mSocket = new Socket();

		if (mAddress == null) {
			return false;
		}

		try {
			//阻塞式调用，会有超时时间
			mSocket.connect(mAddress, mTimeout);

			mOutputStream = mSocket.getOutputStream();
			mInputStream = mSocket.getInputStream();

			// The connected callback fires only when connect returned normally; a timeout or other
			// exception is printed and false is returned.
			aConnectResult = mSocket.isConnected();

			//设置连接成功事件
			if (mHandler != null && aConnectResult)
				mHandler.handleConnected();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return aConnectResult;
	}

	/* 关闭当前连接
	 */
	@Override
	synchronized
            public boolean shutdown() {
		// A successful close returns true at once, so the thread branch below runs only when the
		// socket was never connected, was already closed, or close threw.
		if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed()) {
			try {
				mSocket.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mRecvThread != null && mRecvThread.isAlive() == true) {
			try {
				mRecvThread.stop();
				mRecvThread = null;
			} catch (Exception e) {
			}
		}

		return false;
	}

	@Override
	public boolean reConnnect() {
		return connnect();
	}

	@Override
	public boolean isConnected() {
		return (mSocket != null && mSocket.isConnected()
				&& !mSocket.isClosed() && !mSocket.isInputShutdown());
	}

	@Override
	public void setAddress(InetSocketAddress addr) {
		mAddress = addr;

	}

	/* 发送同步消息
	*/
	@Override
	public void send(byte[] data) {
		// Data passed before a successful connnect, or after the socket closed, is dropped without
		// notice.
		if (mSocket == null || mSocket.isConnected() == false || mSocket.isClosed()) {
			return;
		}

		try {
			//发送协议消息
			byte []nLengthBytes = Utils.intToLittleEndianBytes(data.length);
			nLengthBytes[3] = 
			(byte)(nLengthBytes[0] ^ nLengthBytes[1] ^ nLengthBytes[2]);

			mOutputStream.write(data);
			//网络数据读取线程
			if (mRecvThread != null && mRecvThread.isAlive() == true) {

			} else {
				startReadThread();
			}

		} catch (IOException e) {
			e.printStackTrace();

			if (mSocket != null) {
				try {
					mSocket.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}

	}

	/*
	* 返回值:
	* -1  出错
	* 正数  接收数据成功
	*/
	int recvDataForLength(byte []data, int begin, int length) throws IOException {
		// Reads until the requested count has arrived and returns it; a null socket, a read
		// timeout or end of stream returns -1, and end of stream also closes the socket. A 16-byte
		// header arriving as 10 then 6 bytes with begin 0 makes the second read ask for 6, and 16
		// is returned.
		int recvNowLen = 0;
		while (recvNowLen != length) 
		{
			int nReadLen = 0;
			if (null == mSocket)
			{
				recvNowLen = -1;
				break;
			}

			try 
			{
				nReadLen = mInputStream.read(data, begin, length - begin);
			}
			catch (SocketTimeoutException e) 
			{
				e.printStackTrace();
				return -1;
			}

			begin += nReadLen;
			if (nReadLen  == -1) 
			{
				mSocket.close();
				return nReadLen;
			}

			recvNowLen += nReadLen;
		}

		return recvNowLen;

	}

	//接收任务
	private Runnable mReadRunnable = new Runnable() {
		@Override
		public void run() {

			byte []aRecvByte = new byte[4096];
			byte []aHeadRecvBuf = new byte[mHeaderSize];
			// Captured at start so that, if mSocket has since been replaced, this thread's failure
			// does not clear the newer socket.
			Socket aSocket = mSocket;

			int aRecvLen = 0;
			try {
				while (true)
				{
					aRecvLen = recvDataForLength(aHeadRecvBuf, 0, mHeaderSize);

					if ( -1 == aRecvLen )
					{
						break;
					}

					try
					{
						aRecvByte = handleSdkMessage(aRecvByte, aHeadRecvBuf);
					} 
					catch (HsMessageException e) 
					{
						// A message that fails to parse is printed, and the loop goes on to the
						// next header.
						e.printStackTrace();
					}
				}

				onConnectClosed();
			} catch (IOException e1) {
				if (mSocket == aSocket) {
					mSocket = null;
					onConnectClosed();
				}
				e1.printStackTrace();
			}

		}
	};

	public void startReadThread() {
		mRecvThread = new Thread(mReadRunnable);
		mRecvThread.setName("QuoteL2RecvThread");
		mRecvThread.setDaemon(true);
		mRecvThread.start();
	}

	//处理SdkMessage
	private byte[] handleSdkMessage(byte[] aRecvByte, byte[] aHeadRecvBuf) throws HsMessageException, IOException {

		HsProtoHeader aProtoHeader = new HsProtoHeader(aHeadRecvBuf);
		HsSdkMessage aSdkMessage = new HsSdkMessage(mFoctory);
		aSdkMessage.setHeader(aProtoHeader);

		int bodyLen = aProtoHeader.getBodyLength();
		// Only body lengths from 1 to 16777215 are read; any other length delivers the message
		// with its header alone and reads no body bytes.
		if (bodyLen > 0 && bodyLen < 16777216) {
			aRecvByte = new byte[bodyLen];
			// If the body read fails, the message never reaches the handler.
			if (recvDataForLength(aRecvByte, 0, bodyLen) < 0) {
				return aRecvByte;
			}
			aSdkMessage.setMessage(aRecvByte);
		}

		if (mHandler != null)
		{
			mHandler.handleMessage(aSdkMessage);
		} else {
			System.out.println("mHandler is null");
		}

		return aRecvByte;
	}

	private void onConnectClosed() {
		if (mHandler != null)
			mHandler.handleConnectClosed();
	}

}
