/*
 * Builds and parses the fixed header: an outgoing one takes the next number from a counter shared
 * by all headers, a received one is decoded from bytes 0 to 14, and serialize writes the same
 * offsets back.
 */
package com.wellebex.message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The 15-byte header in front of every message, little-endian: proto flag (1), body length (4),
 * message attribute (2), message id (4), sequence number (4). A reply carries the sequence number of
 * its request.
 */
public class HsProtoHeader {
	public static final int HEADER_SIZE = 15;
	/**
	 * Process-wide and atomic, so concurrent senders get distinct numbers; the first is 1, and
	 * after Integer.MAX_VALUE it wraps to negative.
	 */
	private static final AtomicInteger sSequence = new AtomicInteger();

	private byte mProtoFlag;
	private int mBodyLength;
	private short mMessageAttr;
	private int mMessageId;
	private int mSequenceNo;

	/** A header for an outgoing message, with the next sequence number. */
	public HsProtoHeader() {
		// Flag, length, attribute and id stay 0 until set, so HsSdkMessage treats the header as
		// neither kind until setProtoFlag runs.
		mSequenceNo = sSequence.incrementAndGet();
	}

	public HsProtoHeader(byte[] data) throws HsMessageException {
		if (data.length < HEADER_SIZE || (data[0] != HsSdkMessage.SDK_MSG && data[0] != HsSdkMessage.SYN_MSG)) {
			throw new HsMessageException("not a message header");
		}
		mProtoFlag = data[0];
		mBodyLength = Utils.littleEndianBytesToInt(data, 1);
		// Two bytes, low first: 0x34 then 0x12 give 0x1234.
		mMessageAttr = (short) ((data[5] & 0xff) | (data[6] & 0xff) << 8);
		mMessageId = Utils.littleEndianBytesToInt(data, 7);
		mSequenceNo = Utils.littleEndianBytesToInt(data, 11);
	}

	public byte[] serialize() {
		byte[] data = new byte[HEADER_SIZE];
		data[0] = mProtoFlag;
		// mBodyLength is written as set; nothing here derives it from a body.
		System.arraycopy(Utils.intToLittleEndianBytes(mBodyLength), 0, data, 1, 4);
		data[5] = (byte) mMessageAttr;
		data[6] = (byte) (mMessageAttr >> 8);
		System.arraycopy(Utils.intToLittleEndianBytes(mMessageId), 0, data, 7, 4);
		System.arraycopy(Utils.intToLittleEndianBytes(mSequenceNo), 0, data, 11, 4);
		return data;
	}

	public void setProtoFlag(byte flag) {
		mProtoFlag = flag;
	}

	public byte getProtoFlag() {
		return mProtoFlag;
	}

	public void setmBodyLength(int length) {
		mBodyLength = length;
	}

	public int getBodyLength() {
		return mBodyLength;
	}

	public void setMessageAttr(short attr) {
		mMessageAttr = attr;
	}

	public void setMessageId(int id) {
		mMessageId = id;
	}

	public int getSequenceNo() {
		return mSequenceNo;
	}
}
