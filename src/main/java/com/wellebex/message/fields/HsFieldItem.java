/*
 * An immutable pair of field id and value bytes; the array is kept as given, not copied, so
 * changing it afterwards changes the field.
 */
package com.wellebex.message.fields;

/**
 * One field of a record: its id and its value bytes (numbers travel as decimal text).
 */
public class HsFieldItem {
	protected final int mFieldId;
	protected final byte[] mValue;

	public HsFieldItem(int fieldId, byte[] value) {
		mFieldId = fieldId;
		mValue = value;
	}

	public int getFieldId() {
		return mFieldId;
	}

	public byte[] getValue() {
		return mValue;
	}
}
