/*
 * Wraps one header and its body for the link, keeping the body as bytes and parsing it into an
 * HsCommMessage only on demand. The header must be set before the flag, sequence or serialize
 * methods are used.
 */
package com.wellebex.message;

import com.wellebex.message.interfaces.INetworkResponse;

/**
 * What travels on the link: the 15-byte header and a body. SDK_MSG bodies are protocol messages,
 * SYN_MSG bodies carry the template sync.
 */
public class HsSdkMessage {
	public static final byte SDK_MSG = 1;
	public static final byte SYN_MSG = 2;

	public Object extra;
	public int maxSendTimes;
	/** Milliseconds. */
	public long timeout;
	public INetworkResponse callback;
	public int sendedTimes;

	private final HSMessageFoctory mFoctory;
	private HsProtoHeader mHeader;
	private byte[] mBody = new byte[0];
	private HsCommMessage mCommMessage;
	private long mSendTime;

	public HsSdkMessage(HSMessageFoctory foctory) {
		mFoctory = foctory;
	}

	public void setHeader(HsProtoHeader header) {
		mHeader = header;
	}

	public void setMessage(byte[] body) {
		mBody = body;
		// Cleared so getCommMessage parses the new bytes instead of returning a stale message.
		mCommMessage = null;
	}

	public void setMessage(HsCommMessage message) {
		mCommMessage = message;
		// Serialized now; later changes to the message don't reach the body.
		mBody = message.serialize();
	}

	public byte[] getBody() {
		return mBody;
	}

	/** The body read as a protocol message. */
	public HsCommMessage getCommMessage() {
		// Parsed at most once, and only for SDK_MSG; SYN_MSG bodies give null.
		if (mCommMessage == null && isMessage()) {
			mCommMessage = mFoctory.parseMessage(mBody);
		}
		return mCommMessage;
	}

	public long getSequenceNo() {
		return mHeader.getSequenceNo();
	}

	public boolean isMessage() {
		return mHeader.getProtoFlag() == SDK_MSG;
	}

	public boolean isSyn() {
		return mHeader.getProtoFlag() == SYN_MSG;
	}

	public byte[] serialize() {
		byte[] header = mHeader.serialize();
		byte[] data = new byte[header.length + mBody.length];
		System.arraycopy(header, 0, data, 0, header.length);
		System.arraycopy(mBody, 0, data, header.length, mBody.length);
		return data;
	}

	public void setSendTime(long time) {
		mSendTime = time;
	}

	public long getIntervalTime() {
		// Before setSendTime this is the whole current time in milliseconds, since mSendTime
		// starts at 0.
		return System.currentTimeMillis() - mSendTime;
	}
}
