/*
 * Pairs a header record with a body record; outgoing messages are built from business, function
 * and package ids, received ones also keep the bytes they came from. Header numbers are stored as
 * decimal text and read back through HsCommRecord.getIntValue, so an absent or non-numeric field
 * reads as 0.
 */
package com.wellebex.message;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A protocol message: a header record (package type, business id, function id, error number and
 * text, server session id in field 8) followed by the body record.
 */
public class HsCommMessage {
	public static final int FIELD_PACKAGE_TYPE = 1;
	public static final int FIELD_BIZ_ID = 2;
	public static final int FIELD_FUNC_ID = 3;
	public static final int FIELD_ERROR_NO = 5;
	public static final int FIELD_ERROR_INFO = 6;

	private final HsCommRecord mHeaderRecord;
	private final HsCommRecord mBodyRecord;
	private byte[] mMessageBuffer;

	public HsCommMessage(int biz, int funcId, int packageType) {
		mHeaderRecord = new HsCommRecord();
		mBodyRecord = new HsCommRecord();
		mHeaderRecord.setFieldValue(FIELD_PACKAGE_TYPE, text(packageType));
		mHeaderRecord.setFieldValue(FIELD_BIZ_ID, text(biz));
		mHeaderRecord.setFieldValue(FIELD_FUNC_ID, text(funcId));
	}

	HsCommMessage(HsCommRecord header, HsCommRecord body, byte[] buffer) {
		mHeaderRecord = header;
		mBodyRecord = body;
		mMessageBuffer = buffer;
	}

	/**
	 * Decimal text, e.g. 1001 becomes the four bytes of "1001".
	 */
	private static byte[] text(int value) {
		return String.valueOf(value).getBytes(StandardCharsets.UTF_8);
	}

	public int getFuncId() {
		return mHeaderRecord.getIntValue(FIELD_FUNC_ID);
	}

	public int getPackageType() {
		return mHeaderRecord.getIntValue(FIELD_PACKAGE_TYPE);
	}

	/** Integer.MIN_VALUE when the message carries no error. */
	public long getErrorNo() {
		// Checked first because getIntValue returns 0 for a missing field, which would look like
		// error number 0.
		if (mHeaderRecord.getFieldIds().contains(FIELD_ERROR_NO)) {
			return mHeaderRecord.getIntValue(FIELD_ERROR_NO);
		}
		return Integer.MIN_VALUE;
	}

	public String getErrorInfo() {
		return mHeaderRecord.getStringValue(FIELD_ERROR_INFO);
	}

	public HsCommRecord getHeaderRecord() {
		return mHeaderRecord;
	}

	public HsCommRecord getBodyRecord() {
		return mBodyRecord;
	}

	/** The bytes a received message was read from, or its serialized form. */
	public byte[] getMessageBuffer() {
		// Without a received buffer this serializes anew on every call; nothing is cached.
		return mMessageBuffer != null ? mMessageBuffer : serialize();
	}

	public byte[] serialize() {
		// Header first, then body, each in the HsCommRecord wire form.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		mHeaderRecord.write(out);
		mBodyRecord.write(out);
		return out.toByteArray();
	}
}
