/*
 * The whole file is read once in the constructor, and the CRC32 is computed over the raw bytes
 * before parsing, so it matches the file byte for byte. Parsing keeps a current business map and
 * fills it line by line. A read error is printed and leaves no businesses and a CRC of 0. An id
 * that is not a number makes Integer.valueOf throw NumberFormatException out of the constructor.
 */
package com.wellebex.message.template;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.CRC32;

/**
 * Reads a protocol template as the server sends it on template sync: lines "biz <id>" start a
 * business, the lines after it name its fields as "<field id> <name>" with " seq" after the name of
 * a field that holds a list of records. "#" starts a comment. A missing file gives no businesses.
 */
public class TemplateParser {

	public static class Field {
		public final String name;
		public final boolean sequence;

		Field(String name, boolean sequence) {
			this.name = name;
			this.sequence = sequence;
		}
	}

	private final HashMap<Integer, HashMap<Integer, Field>> mBizs = new HashMap<Integer, HashMap<Integer, Field>>();
	private long mCrc;

	public TemplateParser(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			CRC32 crc = new CRC32();
			crc.update(data);
			mCrc = crc.getValue();
			HashMap<Integer, Field> fields = null;
			for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
				// Strips the comment, then splits on runs of whitespace. A blank line yields one
				// empty part and is skipped by the length check. For example, "12 price seq #
				// note" gives ["12", "price", "seq"].
				String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
				if (parts.length < 2) {
					continue;
				}
				// A repeated "biz" id replaces the earlier field map. Field lines before any biz
				// line are ignored because fields is still null.
				if ("biz".equals(parts[0])) {
					fields = new HashMap<Integer, Field>();
					mBizs.put(Integer.valueOf(parts[1]), fields);
				} else if (fields != null) {
					fields.put(Integer.valueOf(parts[0]), new Field(parts[1], parts.length > 2 && "seq".equals(parts[2])));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Business id to its fields by id. */
	public HashMap<Integer, HashMap<Integer, Field>> getBizs() {
		return mBizs;
	}

	/** CRC32 of the template file, 0 when there is none. */
	public long getCrc() {
		return mCrc;
	}
}
