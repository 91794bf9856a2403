/*
 * Routes each Cordova action to a handler class that is loaded by name through ClassManager,
 * choosing it by the action's prefix. For every call it creates a new handler instance and gives
 * it a callback bound to this call's callback id and the webView. It then invokes the method named
 * by the action's last dot segment, passing the first argument as a JSONObject.
 */
package com.wellebex.plugin;

import android.text.TextUtils;

import com.wellebex.JSAPI.ClassManager;
import com.wellebex.JSAPI.IPluginCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LightJSBridge 插件。集中对外开放的API接口
 * 
 */

public class LightJSBridgePlugin extends CordovaPlugin {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		
		// An empty or null action returns false, which Cordova treats as an action this plugin
		// does not handle.
		if (TextUtils.isEmpty(action)) {
			return false;
		}
		String className = null;
		if (action.startsWith("qrcode.")) {
			className = "com.wellebex.scanninggmu.JSAPI.LightJSAPI";
		} else if (action.startsWith("quote.")) {
			className  = "com.wellebex.quotationbase.JSAPI.LightJSAPI";
		} else if (action.equals("native.chooseImage")) { // 选择图片
			className = "com.wellebex.imageacquisition.JSAPI.LightJSAPI";
		} else if (action.startsWith("native.")) {
			className = "com.wellebex.frameworkgmu.JSAPI.NativeJSAPI";
		} else if (action.startsWith("media.audio.")) {
			className = "com.wellebex.plugin.MediaJSAPI";
		} else if (action.startsWith("msbanksct.")) {
			className = "com.wellebex.supportsct.LightJSAPI";
		} else if (action.equals("social.share")) {
			className = "com.wellebex.sharegmu.JSAPI.LightJSAPI";
		} else if (action.startsWith("head.")) {
			className = "com.wellebex.webgmu.JSAPI.HeadJSAPI";
		} else if (action.startsWith("system.")) {
			className = "com.wellebex.plugin.SystemJSAPI";
		} else if (action.startsWith("trade.")) {
			className = "com.wellebex.paygmu.JSAPI.PayJSAPI";
		} else if (action.startsWith("push.")) {
			className = "com.wellebex.pushgmu.JSAPI.PushJSAPI";
		} else if (action.startsWith("user")) {
			className = "com.wellebex.logingmu.JSAPI.LightJSAPI";
		} else if (action.startsWith("face.")) {
            className = "com.wellebex.view.JSAPI.LightJSAPI";
        } else if (action.startsWith("analytics.")) {
            className = "com.wellebex.analytics.JSAPI.LightJSAPI";
        }

		if (className != null) {
			Class clazz = ClassManager.getClass(className);
			Object instance = ClassManager.newInstance(clazz);

			ClassManager.invoke(instance, "setPluginCallback", new Object[] { new LightJSPluginCallback(callbackContext.getCallbackId(), webView) }, new Class[] { IPluginCallback.class });
			JSONObject jsObject = null;
			// If args is empty or its first element is not an object, jsObject stays null and the
			// handler method receives null.
			try {
				jsObject = args.getJSONObject(0);
			} catch (JSONException e) {

			}
			String methodName = null;
			// For example, "media.audio.play" gives "play". An action with no dot gives
			// lastIndexOf -1, so the whole action becomes the method name.
			methodName = action.substring(action.lastIndexOf(".") + 1);
			ClassManager.invoke(instance, methodName, new Object[] { jsObject }, new Class[] { JSONObject.class });
		}

		// Any non-empty action returns true, even when no prefix matched and no callback is ever
		// sent.
		return true;
	}

}
