/*
 * Opens a URL in an external app by starting an ACTION_VIEW intent from the page manager's current
 * activity. Success or failure goes back to JavaScript through the callback, which the bridge sets
 * before it calls openURL.
 */
package com.wellebex.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.HybridApplication;

import org.json.JSONObject;

public class SystemJSAPI {
	
	private IPluginCallback mPluginCallback = null;
	public void setPluginCallback(IPluginCallback callback) {
		this.mPluginCallback = callback;		
	}

	public SystemJSAPI() {		
	}
	/**
	 * 打开系统浏览器
	 * @param params
	 *            
	 *            params.url                  String  需要打开的链接
	 *            
	 **/
	public void openURL(JSONObject params){
		try {
			// A missing "url" key fails with 10005. A key that is present but empty fails with
			// 10000.
			if (!params.has("url")) {
				//参数错误
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10005", "Param error, see doc for more info");
				}
				return;
			}

			String url = params.getString("url");
			if (TextUtils.isEmpty(url)) {
				//参数错误
				if (mPluginCallback != null) {
					mPluginCallback.sendFailInfoJavascript(null, "10000", "Param error, see doc for more info");
				}
				return;
			}
			// Uri.parse accepts any string. If starting the activity throws, for example because
			// no app can handle the URI, the catch below reports 20204 with the exception message.
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			HybridApplication.getInstance().getPageManager().getCurrentActivity().startActivity(intent);
			
			JSONObject resultObject = new JSONObject();
			resultObject.put("result", "success");
			mPluginCallback.sendSuccessInfoJavascript(resultObject);

		} catch (Exception e) {
			e.printStackTrace();
			mPluginCallback.sendFailInfoJavascript(null, "20204", e.getMessage());
		}
	}
}
