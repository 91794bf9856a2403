/*
 * Checked exception raised by the parsing constructor of HsProtoHeader.
 */
package com.wellebex.message;

/**
 * Thrown when received bytes are not a message of this protocol.
 */
public class HsMessageException extends Exception {
	public HsMessageException(String message) {
		super(message);
	}
}
