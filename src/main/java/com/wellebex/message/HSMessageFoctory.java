/*
 * Builds outgoing messages and parses received bodies: the header record is read without a
 * template, then the body with the field template of the header's business id, so only body fields
 * can be lists.
 */
package com.wellebex.message;

import com.wellebex.message.template.TemplateParser;

import java.util.HashMap;

/**
 * Builds messages and reads received bodies; the protocol template (mBizs) tells which body fields
 * hold lists of records.
 */
public abstract class HSMessageFoctory {
	protected HashMap<Integer, HashMap<Integer, TemplateParser.Field>> mBizs = new HashMap<Integer, HashMap<Integer, TemplateParser.Field>>();

	public HsCommMessage createMessage(int biz, int funcId, int packageType) {
		return new HsCommMessage(biz, funcId, packageType);
	}

	public HsCommMessage parseMessage(byte[] data) {
		// One shared cursor, so the body read starts exactly where the header ended.
		int[] pos = { 0 };
		HsCommRecord header = new HsCommRecord();
		header.read(data, pos, null);
		HsCommRecord body = new HsCommRecord();
		// An unknown business id gives null, and every body field is then read as plain bytes.
		body.read(data, pos, mBizs.get(header.getIntValue(HsCommMessage.FIELD_BIZ_ID)));
		return new HsCommMessage(header, body, data);
	}
}
