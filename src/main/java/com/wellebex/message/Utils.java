package com.wellebex.message;

/**
 * Little-endian helpers for the protocol's integers.
 */
public class Utils {

	public static byte[] intToLittleEndianBytes(int value) {
		// E.g. 258 gives 02 01 00 00; each cast keeps the low eight bits of its shift.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	public static int littleEndianBytesToInt(byte[] data, int offset) {
		// Masking with 0xff stops a negative byte from setting all higher bits.
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
				| (data[offset + 3] & 0xff) << 24;
	}
}
