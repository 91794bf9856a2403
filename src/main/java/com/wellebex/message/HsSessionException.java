/*
 * Checked exception carrying only a message text.
 */
package com.wellebex.message;

/**
 * Thrown when a session cannot be created.
 */
public class HsSessionException extends Exception {
	public HsSessionException(String message) {
		super(message);
	}
}
