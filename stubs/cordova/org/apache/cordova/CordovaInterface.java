/*
 * Stand-in of the Cordova 3.x API (org.apache.cordova, Apache-2.0): only the members this app calls.
 * The host of a CordovaWebView: its activity, and the messages no plugin answered.
 */
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();

    Object onMessage(String id, Object data);
}
