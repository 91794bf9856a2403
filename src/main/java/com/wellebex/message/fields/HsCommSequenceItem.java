/*
 * Holds a list field's records in insertion order; its value is null, and records are added only
 * through newRecord, which returns the empty record to fill.
 */
package com.wellebex.message.fields;

import com.wellebex.message.HsCommRecord;

import java.util.ArrayList;

/**
 * A field whose value is a list of records.
 */
public class HsCommSequenceItem extends HsFieldItem {
	private final ArrayList<HsCommRecord> mRecords = new ArrayList<HsCommRecord>();

	public HsCommSequenceItem(int fieldId) {
		super(fieldId, null);
	}

	public HsCommRecord newRecord() {
		HsCommRecord record = new HsCommRecord();
		mRecords.add(record);
		return record;
	}

	public int getRecordCount() {
		return mRecords.size();
	}

	public HsCommRecord getRecord(int index) {
		return mRecords.get(index);
	}
}
