/*
 * Plain holder filled by a blocking send. mErrors tells how the call ended and mMessage holds the
 * reply; both stay null until their setters are called.
 */
package com.wellebex.message.net;

import com.wellebex.message.HsCommMessage;
import com.wellebex.message.interfaces.IH5Session;

/**
 * The outcome of a blocking send.
 */
public class HsSyncMessage {
	private IH5Session.MessageErrors mErrors;
	private HsCommMessage mMessage;

	public IH5Session.MessageErrors getErrors() {
		return mErrors;
	}

	public void setErrors(IH5Session.MessageErrors errors) {
		mErrors = errors;
	}

	public HsCommMessage getMessage() {
		return mMessage;
	}

	public void setMessage(HsCommMessage message) {
		mMessage = message;
	}
}
