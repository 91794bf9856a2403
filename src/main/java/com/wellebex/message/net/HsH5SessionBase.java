/*
 * Keeps a request and reply session over a NetworkConnection. Each outgoing HsCommMessage is
 * wrapped in an HsSdkMessage frame, recorded in an HsSdkMessageQueue by sequence number and then
 * written to the connection. Incoming frames arrive through mRecvCallback and pass to the
 * dispatcher thread. There they are matched against the queue and handed to the request's
 * INetworkResponse, or to the push listener for server pushes. The shared HsSessionTimer calls
 * onTimer, which lets the queue resend or time out pending messages and sends heartbeats while the
 * session is INITIATED. mConnection is never assigned in this class, so it stays null until a
 * subclass sets it.
 */
package com.wellebex.message.net;

import com.wellebex.message.HSMessageFoctory;
import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.interfaces.IH5Session;
import com.wellebex.message.interfaces.IH5SessionSettings;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.INetworkServerPush;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.template.TemplateParser;
import com.wellebex.message.utils.HsWatchTimeUtil;

/**
 * Extends the message factory so it can build heartbeat messages with createMessage, and registers
 * as a timer callback so onTimer runs on the shared session timer.
 */
abstract class HsH5SessionBase extends HSMessageFoctory implements  IH5Session , HsSessionTimer.ITimerCallback{

	public static final int H5SDK_MSG_PACKAGE_REQUEST = 0;
	public static final int H5SDK_MSG_PACKAGE_ANSWER = 1;
	/**
	 * dispatchMessage compares the reply's package type only with this push value; any other type
	 * is treated as an answer to a request sent earlier.
	 */
	public static final int H5SDK_MSG_PACKAGE_PUSH = 4;
	public static final int H5SDK_MSG_LOGIN = 1001;//H5初始化时登陆
	public static final int H5SDK_MSG_LOGOUT = 1002;//销毁H5时的登出
	public static final int H5SDK_MSG_HEARTBEAT = 1003;
	public static final int H5SDK_MSG_CHANGE_USER_INFO = 1007;
	public static final String H5_PROTOCOL_TEMPLATE = "h5_protocol_template" ;
	
	protected static final String TEMPLATE_VERSION = "template_version_";
	protected static final String TEMPLATE_CRC = "template_crc_";
	
	/**
	 * Serves as the default maximum send count per message and, in handleConnectClosed, as the
	 * limit on reconnect attempts.
	 */
	protected  static final int RESEND_TIMES = 3;
	/**
	 * Set true when a closed connection triggers another initiate attempt, and false once the
	 * attempts are used up.
	 */
	protected boolean isReconnect;
	protected SessionSettings mSettings;
	protected IH5Session.SessionStatus mStatus;
	
	protected NetworkConnection mConnection; 
	protected IOnSessionEvent mSessionReadyListener;
	protected INetworkServerPush mPushCallbackListener;
	/**
	 * Index into the settings address list; getHostAndPort returns an empty string when it is past
	 * the end.
	 */
	protected int mCurrentNetworkAddressIndex;
	
	
	/**
	 * Copied into header record field 8 of every message that goes through the five-argument
	 * sendMessage.
	 */
	protected byte[] mServerSessionId; 
	protected long mHeartbeatSequenceNo;
	/**
	 * Starts at zero, so the first non-forced heartbeat check already finds ten seconds elapsed.
	 */
	protected long mLastHeartbeatSendedTime;
	
	/**
	 * Pending requests awaiting a reply; the session also locks it when adding or removing.
	 */
	protected final HsSdkMessageQueue mQueue;
	
	/**
	 * Worker that resends timed-out messages through the send callback.
	 */
	protected HsMessageThread mSenderHandler;
	
	/**
	 * Worker that receives frames from the connection and dispatches them in arrival order.
	 */
	protected HsMessageThread mDispatchHandler;
	
	protected String mSessionId;
	
	/**
	 * Runs the asynchronous sendMessage overloads so callers return before any network write.
	 */
	protected HsThreadPool mHsThreadPool;
	
	
	@Override
	public void init(){
		// The path joins the configured template directory, the fixed template name and the
		// current host and port, so each server address has its own template file.
		TemplateParser tpl = new TemplateParser(this.getTemplateFilePath());
		mBizs = tpl.getBizs();
	}
	
	/**
	 * Registers with the timer and starts both worker threads before the constructor returns, so a
	 * session is running as soon as it exists, in state NEW.
	 */
	protected HsH5SessionBase(){
		mStatus = IH5Session.SessionStatus.NEW;
		mSettings = new SessionSettings();
		mQueue = new HsSdkMessageQueue(this);
		HsSessionTimer.regester(this);
		startThreads();
		
	}
	@Override
	public IH5SessionSettings getSessionSettings() {
		return this.mSettings;
	}

	/**
	 * Here this only stores the listener; sendMessage, resume and the reconnect path call it again
	 * with the stored listener.
	 */
	@Override
	public void initiate(IOnSessionEvent resp) {
		mSessionReadyListener = resp;
	}
	
	private synchronized void  startThreads() {
		mHsThreadPool = new HsThreadPool();
		mSenderHandler = new HsMessageThread("sender", mSendMessageCallback);
		mSenderHandler.start();
		mDispatchHandler = new HsMessageThread("Dispatcher", mDispatchMessageCallback);
		mDispatchHandler.start();
	}

	/**
	 * The null checks let this run more than once. HsMessageThread.stop only sets a flag, so each
	 * worker ends after its current wait of up to one second.
	 */
	protected synchronized void stopThreads() {
		if(mHsThreadPool != null ){
			mHsThreadPool.shutdownNow();
			mHsThreadPool = null;
		}
		if(null != mSenderHandler){
			mSenderHandler.stop();
			mSenderHandler = null;
		}
		if(null != mDispatchHandler){
			mDispatchHandler.stop();
			mDispatchHandler = null;
		}
	}
	
	
	/**
	 * Only the body's length is taken from data; the attribute is fixed at 1 and the message id is
	 * the function id.
	 */
	protected HsProtoHeader createHeader(byte flag,int funcId ,byte[] data){
		HsProtoHeader header = new HsProtoHeader();
		header.setProtoFlag(flag);
		header.setmBodyLength(data.length);
		header.setMessageAttr((short) 1);
		header.setMessageId(funcId);
		return header;
	}
	
	
	
	protected HsSdkMessage createSdkMessage(byte[] data,HsProtoHeader header){
		HsSdkMessage sdkMessgage = new HsSdkMessage(this);
		sdkMessgage.setHeader(header);
		sdkMessgage.setMessage(data);
		return sdkMessgage;
	}
	
	/**
	 * The message is serialized once only to size the header; the frame keeps the message object
	 * itself.
	 */
	private HsSdkMessage createSdkMessage(HsCommMessage msg) {
		HsSdkMessage sdkMessgage = new HsSdkMessage(this);
		HsProtoHeader header = createHeader(HsSdkMessage.SDK_MSG, msg.getFuncId(), msg.serialize());
		sdkMessgage.setHeader(header);
		sdkMessgage.setMessage(msg);
		return sdkMessgage;
	}
	
	
	/**
	 * Used for resends. When there is no live connection it returns true without sending, and the
	 * message stays in mQueue, so the timer decides later whether to retry it or time it out.
	 */
	private final HsMessageThread.Callback mSendMessageCallback = new HsMessageThread.Callback() {
		
		@Override
		public boolean handleMessage(HsSdkMessage sdkMsg) {
			if (sdkMsg == null){
				return false;
			}
			if(mConnection == null || !mConnection.isConnected()){
				return true;
			}
			send(sdkMsg);
			return true;		
		}	
	};
	
	/**
	 * The matching request is removed from the queue before dispatching, so the timer can no
	 * longer time it out. A push has no match and yields null.
	 */
	private final HsMessageThread.Callback mDispatchMessageCallback = new HsMessageThread.Callback() {
		
		@Override
		public boolean handleMessage(HsSdkMessage sdkMessage) {
			if (sdkMessage == null){
				return false;
			}
			HsSdkMessage sendedmsg = removeSdkMessageFromQueue(sdkMessage);
			if(sdkMessage.isMessage()){
				dispatchMessage(sdkMessage,sendedmsg);
			} else if( sdkMessage.isSyn()){
				processSync(sdkMessage);
			} 
			return true;
		}
	};
	
	protected void processSync(HsSdkMessage sdkMessage) {
		

	}
	
	/**
	 * A reply with an error number reports MSG_PARSE_FAIL, otherwise MSG_SUCCESS. Pushes go to
	 * mPushCallbackListener and answers to the callback of the matched request; exceptions,
	 * including those from callbacks, are printed and swallowed.
	 */
	protected void dispatchMessage(HsSdkMessage recvMsg,HsSdkMessage senndedMsg)
	{
		try{
			HsCommMessage commMessage =  recvMsg.getCommMessage();
			int packageType = commMessage.getPackageType();
			long errorNo = commMessage.getErrorNo();
			// an error number of Integer.MIN_VALUE means the reply carries no error
			if(errorNo != Integer.MIN_VALUE){
				String s = String.format(" ErrorNo: %d  , ErrorInfo: %s",errorNo,commMessage.getErrorInfo());
				System.out.println(s);
				if(H5SDK_MSG_PACKAGE_PUSH == packageType){
					if (mPushCallbackListener != null) {
						mPushCallbackListener.handleMessage(IH5Session.MessageErrors.MSG_PARSE_FAIL,commMessage, this);
					}
				}
				else{
					if (senndedMsg != null && senndedMsg.callback != null) {
						senndedMsg.callback.handleMessage(IH5Session.MessageErrors.MSG_PARSE_FAIL,commMessage);
					}
				}
					
			}else{
				if(H5SDK_MSG_PACKAGE_PUSH == packageType){
					if (mPushCallbackListener != null) {
						mPushCallbackListener.handleMessage(IH5Session.MessageErrors.MSG_SUCCESS,commMessage, this);
					}
				}
				else{
					if (senndedMsg != null && senndedMsg.callback != null) {
						senndedMsg.callback.handleMessage(IH5Session.MessageErrors.MSG_SUCCESS,commMessage);
					}
					
				}
				
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	protected HsSdkMessage removeSdkMessageFromQueue(HsSdkMessage sdkMessage) {
		if(sdkMessage == null){
			
			return null;
		}
		synchronized(mQueue){
			return mQueue.removeMessage(sdkMessage.getSequenceNo());
		}
	}
	
	/**
	 * Uses the settings timeout and RESEND_TIMES, and runs the send on the pool thread.
	 */
	@Override
	public void sendMessage(final HsCommMessage msg, final INetworkResponse resp) {
		mHsThreadPool.getThreadPoolInstance().execute(new Runnable() {
			@Override
			public void run() {
				HsH5SessionBase.this.sendMessage(msg, resp, null,  HsH5SessionBase.this.mSettings.getTimeout(), RESEND_TIMES);
			}
		});
	}
	
	@Override
	public void sendMessage(final HsCommMessage msg, final INetworkResponse resp, final Object userinfo) {
		mHsThreadPool.getThreadPoolInstance().execute(new Runnable() {
			@Override
			public void run() {
				HsH5SessionBase.this.sendMessage(msg, resp, userinfo, HsH5SessionBase.this.mSettings.getTimeout(), RESEND_TIMES);
			}
		});
	}
	/**
	 * The timeout is given in seconds and stored in milliseconds, so 10 becomes 10000. If there is
	 * no live connection, initiate is called and the message is still queued and sent. When send
	 * then finds no connection, the queued message is left to the timer's resend and timeout
	 * handling.
	 */
	@Override
	public void sendMessage(HsCommMessage msg,INetworkResponse handler,Object userinfo,int timeout,int resendTimes){
		
		
		msg.getHeaderRecord().setFieldValue(8,mServerSessionId);
		
		HsSdkMessage sdkMsg = createSdkMessage(msg);
		sdkMsg.extra = userinfo;
		sdkMsg.maxSendTimes = resendTimes;
		sdkMsg.timeout = timeout * 1000;
		
		sdkMsg.callback = handler;
		if((mConnection != null && !mConnection.isConnected()) || mConnection == null ){
			initiate(mSessionReadyListener);
			
		}
		// The message is queued before it is sent, so even a fast reply finds its request.
		synchronized(mQueue){
			mQueue.addSdkMessage(sdkMsg);
		}
		send(sdkMsg);
	}

	/**
	 * Writes only when connected. The send time and count are updated after the write, and
	 * checkMessageTimeout compares against them.
	 */
	private void send(HsSdkMessage sdkMsg) {
		if(mConnection != null && mConnection.isConnected()){
			mConnection.send(sdkMsg.serialize());
			sdkMsg.setSendTime(System.currentTimeMillis());
			sdkMsg.sendedTimes++;
		}	
		
	}
	
	/**
	 * Blocks the calling thread for up to timeout seconds. The response handler stores the result
	 * and notifies. A result that still has no error after the wait is reported as MSG_TIMEOUT,
	 * carrying the request message. On interrupt the result is returned as it stands, and its
	 * errors may still be null.
	 */
	public HsSyncMessage sendMessagesync(HsCommMessage msg,Object userinfo, int timeout, int resendTimes){
		final HsSyncMessage result = new HsSyncMessage();
		INetworkResponse tHandler = new INetworkResponse() {
			public void handleMessage(IH5Session.MessageErrors errors,HsCommMessage msg) {
				result.setErrors(errors);
				result.setMessage(msg);
				synchronized(result){
					result.notify();
				}
			}
		};
		sendMessage(msg, tHandler, userinfo,timeout, resendTimes );
		try {
			synchronized(result){
				result.wait(timeout*1000);
				if(result.getErrors()==null){
					result.setErrors(IH5Session.MessageErrors.MSG_TIMEOUT);
					result.setMessage(msg);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return result;	
	}
	/**
	 * Hands the message to the sender thread, whose callback calls send and so raises sendedTimes.
	 */
	protected void reSendMessage(HsSdkMessage sdkMsg){
		this.mSenderHandler.sendMessage(sdkMsg);	
	}
	
	@Override
	public SessionStatus getStatus() {
		return mStatus;
	}

	@Override
	public boolean setPushCallback(INetworkServerPush handler) {
		mPushCallbackListener = handler;
		return true;
	}

	/**
	 * Moving back to NEW stops onTimer from sending heartbeats. The HsThreadPool object is kept,
	 * so the next asynchronous send builds a fresh executor on it.
	 */
	@Override
	public IH5Session.SessionErrors pause() {
		mStatus = IH5Session.SessionStatus.NEW;
		if (mConnection != null) {
			mConnection.shutdown();
			mConnection = null;
			mHsThreadPool.shutdownNow();
		}
		return SessionErrors.SUCCESS;
	}

	@Override
	public IH5Session.SessionErrors resume() {
		initiate(mSessionReadyListener);
		return SessionErrors.SUCCESS;
	}

	/**
	 * Unlike pause, this discards the pool and workers and unregisters the session from both the
	 * timer and the session manager.
	 */
	@Override
	public IH5Session.SessionErrors destroy() {
		if (mConnection != null) {
			mConnection.shutdown();
			mConnection = null;
		}
		stopThreads();
		HsSessionTimer.remove(this);
		mStatus = IH5Session.SessionStatus.DESTROY;
		HsSessionManager.removeSession(mSessionId);
		return SessionErrors.SUCCESS;
	}
	
	/**
	 * A heartbeat is sent only when connected, and either forced or at least ten seconds after the
	 * last one. For example, with the last send at 1000 and now at 11000, time is 0 and a
	 * heartbeat goes out. It has no callback, so its own timeout is never reported.
	 */
	public void sendHeartbeatMessage(boolean forceSend) {
		if (mConnection != null && mConnection.isConnected()) {
			long timeout = 10 * 1000;
			long now = System.currentTimeMillis();
			long time = now - mLastHeartbeatSendedTime - timeout;
			if (forceSend || time >= 0) {
				HsCommMessage heartbeatMsg = createMessage(3,
						H5SDK_MSG_HEARTBEAT,  0);
				this.sendMessage(heartbeatMsg, null);
				mLastHeartbeatSendedTime = now;
			}
		}
	}
    static class TempCls{
    	public HsCommMessage message;
    }
	/**
	 * Runs on the timer's schedule. The queue is checked in every state, but heartbeats are sent
	 * only once the session is INITIATED.
	 */
	@Override
	public void onTimer() {
		this.mQueue.checkMessageTimeout();
		if (mStatus == IH5Session.SessionStatus.INITIATED) {
			sendHeartbeatMessage(false);
		} 
		
	}

	
	/**
	 * Called by the queue while it holds its own lock. The callback receives MSG_TIMEOUT together
	 * with the original request message.
	 */
	void onMessageTimeout(HsSdkMessage hsSdkMessage) {
		if(hsSdkMessage != null && hsSdkMessage.callback != null ){
			hsSdkMessage.callback.handleMessage(IH5Session.MessageErrors.MSG_TIMEOUT,hsSdkMessage.getCommMessage());	
		}
		
	}

	void onSyncTimeout(HsSdkMessage hsSdkMessage) {
		hsSdkMessage.getSequenceNo();
	}
	
	/**
	 * Joins IP and port with no separator; the result is only used as part of the template file
	 * name.
	 */
	protected String getHostAndPort(){
		int addressCount = mSettings.getNetworkAddrList().size();
		int i = this.mCurrentNetworkAddressIndex;
		String s = "";
		if(addressCount>i){
			NetworkAddr addr = this.mSettings.getNetworkAddr(mCurrentNetworkAddressIndex);
			s =   addr.getServerIP() + addr.getServerPort();
		}
		
		return s;
	}
	
	protected String getTemplateFilePath() {
		return mSettings.getTemplatePath() + H5_PROTOCOL_TEMPLATE + getHostAndPort();
	}
	
	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String sessionId) {
		this.mSessionId = sessionId;
	}
	/**
	 * Connection events for this session. Frames go to the dispatcher thread so parsing and
	 * callbacks stay off the network thread. mTryCount counts reconnects and is reset on each
	 * successful connect.
	 */
	protected NetworkConnection.IConnectResponse mRecvCallback = new NetworkConnection.IConnectResponse() {
		private int mTryCount = 0;
		public void handleMessage(HsSdkMessage msg) {
			if(mDispatchHandler != null){
				mDispatchHandler.sendMessage(msg);		
			}
			
		}

		public void handleConnected() {
			HsWatchTimeUtil.printMessage("HsH5Session handleConnected");
			mTryCount = 0;
		}

		public void handleTimeout(HsSdkMessage msg) {
			
		}

		// Acts only in the INITIATED state. Each close up to RESEND_TIMES starts another initiate;
		// with RESEND_TIMES at 3, the fourth close without a connect in between reports
		// CONNECTED_FAIL instead.
		@Override
		public void handleConnectClosed() {
			
			HsWatchTimeUtil.printMessage("HsH5Session handleConnectClosed  " + mStatus);
			if(mStatus == IH5Session.SessionStatus.INITIATED){
			
				if(mTryCount < RESEND_TIMES){
					mTryCount++;
					isReconnect = true;
					initiate(mSessionReadyListener);
				}else{
					isReconnect = false;
					mSessionReadyListener.onEvent(SessionEvents.CONNECTED_FAIL, null, HsH5SessionBase.this);
				}
			}
			
		}
	};

	
	

	
}
