/*
 * Callback given to IH5Session.loginByUser; result keys are template field names, not ids.
 */
package com.wellebex.message.interfaces;

import java.util.HashMap;

/**
 * The login answer's fields by template name (for example "auth_string"), or null when it failed.
 */
public interface IUserOperationCallback {
	void onResponse(HashMap<String, String> result, IH5Session session);
}
