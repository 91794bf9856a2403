/*
 * Holds one record as field id to value, in insertion order, and converts it to and from the wire
 * form; sequence fields nest further records of the same form. Reading needs the template field
 * map, since the bytes alone can't tell a list from a length, while writing decides from the item
 * type. Absent fields read as empty text or 0 rather than null.
 */
package com.wellebex.message;

import com.wellebex.message.fields.HsCommSequenceItem;
import com.wellebex.message.fields.HsFieldItem;
import com.wellebex.message.fields.HsNoneItem;
import com.wellebex.message.template.TemplateParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Field id to value. On the wire: field count, then per field its id and either the value's length
 * and bytes or, for a sequence field (as the protocol template names them), the record count and
 * the records. All integers are 4-byte little-endian.
 */
public class HsCommRecord {
	/**
	 * LinkedHashMap keeps the order fields were first set, which is the order write emits;
	 * re-setting a field keeps its place.
	 */
	private final LinkedHashMap<Integer, HsFieldItem> mFields = new LinkedHashMap<Integer, HsFieldItem>();

	/** A null value drops the field. */
	public void setFieldValue(int fieldId, byte[] value) {
		if (value == null) {
			mFields.remove(fieldId);
		} else {
			mFields.put(fieldId, new HsFieldItem(fieldId, value));
		}
	}

	/**
	 * Replaces any field with this id; the caller fills the returned item through newRecord.
	 */
	public HsCommSequenceItem newSequenceField(int fieldId) {
		HsCommSequenceItem item = new HsCommSequenceItem(fieldId);
		mFields.put(fieldId, item);
		return item;
	}

	public HsFieldItem getItemByFieldId(int fieldId) {
		HsFieldItem item = mFields.get(fieldId);
		// Never null: absent fields map to the shared HsNoneItem.
		return item == null ? HsNoneItem.NoneItem : item;
	}

	public Set<Integer> getFieldIds() {
		return mFields.keySet();
	}

	/** The value as text, "" when the field is absent. */
	public String getStringValue(int fieldId) {
		byte[] value = getItemByFieldId(fieldId).getValue();
		// A sequence field holds a null value, so it also reads as "".
		return value == null ? "" : new String(value, StandardCharsets.UTF_8);
	}

	/** The value as a number, 0 when the field is absent or not a number. */
	public int getIntValue(int fieldId) {
		try {
			// Trimmed first, so " 12 " gives 12, while "" or "abc" throw and give 0.
			return Integer.parseInt(getStringValue(fieldId).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	void write(ByteArrayOutputStream out) {
		// Example: one field 2 with value "7" writes 01 00 00 00, 02 00 00 00, 01 00 00 00, 37, 13
		// bytes in all.
		out.write(Utils.intToLittleEndianBytes(mFields.size()), 0, 4);
		for (HsFieldItem item : mFields.values()) {
			out.write(Utils.intToLittleEndianBytes(item.getFieldId()), 0, 4);
			if (item instanceof HsCommSequenceItem) {
				HsCommSequenceItem seq = (HsCommSequenceItem) item;
				out.write(Utils.intToLittleEndianBytes(seq.getRecordCount()), 0, 4);
				for (int i = 0; i < seq.getRecordCount(); i++) {
					seq.getRecord(i).write(out);
				}
			} else {
				out.write(Utils.intToLittleEndianBytes(item.getValue().length), 0, 4);
				out.write(item.getValue(), 0, item.getValue().length);
			}
		}
	}

	/** Reads the record at pos[0] into this one and moves pos[0] past it. */
	void read(byte[] data, int[] pos, Map<Integer, TemplateParser.Field> fields) {
		int count = readInt(data, pos);
		for (int f = 0; f < count; f++) {
			int fieldId = readInt(data, pos);
			TemplateParser.Field field = fields == null ? null : fields.get(fieldId);
			if (field != null && field.sequence) {
				HsCommSequenceItem seq = newSequenceField(fieldId);
				int records = readInt(data, pos);
				for (int r = 0; r < records; r++) {
					// Nested records use the same field map, so a field id means the same thing at
					// every depth.
					seq.newRecord().read(data, pos, fields);
				}
			} else {
				int length = readInt(data, pos);
				byte[] value = new byte[length];
				System.arraycopy(data, pos[0], value, 0, length);
				pos[0] += length;
				// A repeated field id keeps the last value, in its first position.
				setFieldValue(fieldId, value);
			}
		}
	}

	private static int readInt(byte[] data, int[] pos) {
		int value = Utils.littleEndianBytesToInt(data, pos[0]);
		pos[0] += 4;
		return value;
	}
}
