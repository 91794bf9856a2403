/*
 * Connection work runs on a separate thread started by initiate. mConnecting is guarded by the
 * session monitor, and together with the DESTROY status it decides whether an attempt starts and
 * whether a finished socket is kept. After connecting, the template sync request goes through the
 * resend queue and its reply is handled in processSync, which reports TEMPLATE_SYNC_SUCCESS.
 * loginByUser then sends the login, and its reply is mapped to field names through business 3 of
 * the template.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.HsCommRecord;
import com.wellebex.message.HsProtoHeader;
import com.wellebex.message.HsSdkMessage;
import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.interfaces.INetworkResponse;
import com.wellebex.message.interfaces.IOnSessionEvent;
import com.wellebex.message.interfaces.IUserOperationCallback;
import com.wellebex.message.template.TemplateParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * The session HsSessionManager hands out: connects over TCP, syncs the protocol template (SYN_MSG
 * carrying the CRC of the cached template; the answer holds the new template, or nothing when the
 * cached one is current), then logs in with func 1001.
 */
class HsH5Session extends HsH5SessionBase {
	/**
	 * Field ids inside the login records. FIELD_SESSION_ID is read from the reply; the others are
	 * written into the request.
	 */
	static final int FIELD_SESSION_ID = 8;
	static final int FIELD_USER_NAME = 20;
	static final int FIELD_PASSWORD = 21;
	static final int FIELD_APP_KEY = 22;
	static final int FIELD_APP_SECRET = 23;
	static final int FIELD_CLIENT_TYPE = 24;

	private boolean mConnecting;

	@Override
	public void initiate(IOnSessionEvent resp) {
		super.initiate(resp);
		synchronized (this) {
			// Returns without starting a thread when an attempt is already in flight or the
			// session is destroyed. The flag is set under the same lock, so two concurrent calls
			// cannot both pass.
			if (mConnecting || mStatus == SessionStatus.DESTROY) {
				return;
			}
			mConnecting = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		}, "H5Connect").start();
	}

	private void connect() {
		init();
		// getNetworkAddr throws IndexOutOfBoundsException when the settings hold no address at
		// mCurrentNetworkAddressIndex.
		NetworkAddr addr = mSettings.getNetworkAddr(mCurrentNetworkAddressIndex);
		TcpConnection connection = new TcpConnection(this);
		connection.setHandler(mRecvCallback);
		connection.setAddress(new InetSocketAddress(addr.getServerIP(), addr.getServerPort()));
		// The connect blocks outside the lock, so destroy can run meanwhile.
		boolean connected = connection.connnect();
		synchronized (this) {
			mConnecting = false;
			// The destroy check comes after the blocking connect, so a session destroyed during it
			// closes the new socket instead of keeping it.
			if (mStatus == SessionStatus.DESTROY) {
				connection.shutdown();
				return;
			}
			if (connected) {
				mConnection = connection;
			}
		}
		// A failed reconnect goes through the normal close handling, while a first attempt reports
		// CONNECTED_FAIL to the listener.
		if (!connected) {
			if (isReconnect) {
				mRecvCallback.handleConnectClosed();
			} else if (mSessionReadyListener != null) {
				mSessionReadyListener.onEvent(SessionEvents.CONNECTED_FAIL, null, this);
			}
			return;
		}
		// The CRC is sent as decimal text. With no cached template TemplateParser reports 0, so
		// the request body is "0".
		byte[] crc = String.valueOf(new TemplateParser(getTemplateFilePath()).getCrc()).getBytes(StandardCharsets.UTF_8);
		HsProtoHeader header = createHeader(HsSdkMessage.SYN_MSG, 0, crc);
		HsSdkMessage sync = createSdkMessage(crc, header);
		// The setting is in seconds; for example, 10 becomes 10000 ms.
		sync.timeout = mSettings.getTimeout() * 1000L;
		sync.maxSendTimes = RESEND_TIMES;
		mQueue.addSdkMessage(sync);
		reSendMessage(sync);
	}

	@Override
	protected void processSync(HsSdkMessage sdkMessage) {
		byte[] template = sdkMessage.getBody();
		if (template.length > 0) {
			// FileOutputStream truncates the existing file, so the received template replaces it
			// completely.
			try (FileOutputStream out = new FileOutputStream(getTemplateFilePath())) {
				out.write(template);
			} catch (IOException e) {
				e.printStackTrace();
				if (mSessionReadyListener != null) {
					mSessionReadyListener.onEvent(SessionEvents.CONNECTED_FAIL, null, this);
				}
				return;
			}
			// Reloads the session's template state from the file just written.
			init();
		}
		if (mSessionReadyListener != null) {
			mSessionReadyListener.onEvent(SessionEvents.TEMPLATE_SYNC_SUCCESS, null, this);
		}
	}

	@Override
	public void loginByUser(String user, String password, final IUserOperationCallback callback) {
		// Business id 3 is also the key used in the reply handler to look up field names in mBizs.
		HsCommMessage login = createMessage(3, H5SDK_MSG_LOGIN, H5SDK_MSG_PACKAGE_REQUEST);
		HsCommRecord body = login.getBodyRecord();
		body.setFieldValue(FIELD_USER_NAME, user.getBytes(StandardCharsets.UTF_8));
		body.setFieldValue(FIELD_PASSWORD, password.getBytes(StandardCharsets.UTF_8));
		body.setFieldValue(FIELD_APP_KEY, mSettings.getAppKey().getBytes(StandardCharsets.UTF_8));
		body.setFieldValue(FIELD_APP_SECRET, mSettings.getAppSecret().getBytes(StandardCharsets.UTF_8));
		body.setFieldValue(FIELD_CLIENT_TYPE, mSettings.getClientType().getBytes(StandardCharsets.UTF_8));
		sendMessage(login, new INetworkResponse() {
			@Override
			public void handleMessage(MessageErrors errors, HsCommMessage msg) {
				// result stays null on any error, so the callback receives null instead of a map.
				HashMap<String, String> result = null;
				if (errors == MessageErrors.MSG_SUCCESS) {
					result = new HashMap<String, String>();
					HashMap<Integer, TemplateParser.Field> fields = mBizs.get(3);
					HsCommRecord answer = msg.getBodyRecord();
					for (int id : answer.getFieldIds()) {
						TemplateParser.Field field = fields == null ? null : fields.get(id);
						// Sequence items are skipped. Every other field becomes a string keyed by
						// its template name, or by its number when the template lacks it; for
						// example, field 8 without an entry is keyed "8".
						if (!(answer.getItemByFieldId(id) instanceof HsCommSequenceItem)) {
							result.put(field == null ? String.valueOf(id) : field.name, answer.getStringValue(id));
						}
					}
					// The status becomes INITIATED before listeners hear LOGIN_SUCCESS.
					mServerSessionId = answer.getItemByFieldId(FIELD_SESSION_ID).getValue();
					mStatus = SessionStatus.INITIATED;
					if (mSessionReadyListener != null) {
						mSessionReadyListener.onEvent(SessionEvents.LOGIN_SUCCESS, null, HsH5Session.this);
					}
				}
				if (callback != null) {
					callback.onResponse(result, HsH5Session.this);
				}
			}
		});
	}
}
