package com.wellebex.webgmu;

import android.os.Looper;
import android.text.TextUtils;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.manager.HybridApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class WebGMUPlugin extends CordovaPlugin{
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) { 
		// Every action is reported as handled, without using its arguments or the callback.
		return true;
	}


	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public boolean onOverrideUrlLoading(String url) {
		boolean result = false;
		if (url != null && url.startsWith("gmu://")){
			GmuManager.getInstance().openGmu(HybridApplication.getInstance().getPageManager().getCurrentActivity(), url);
			// Returning true tells Cordova the URL was handled, so the web view does not load it
			// itself.
			result = true;
		}else{
			if (url.startsWith("http")){
				final String widgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(url, H5ResourceUpdateSessionManager.urlMatchedHostString);
				if(!TextUtils.isEmpty(widgetID)){
					String localURL = H5ResourceUpdateSessionManager.getInstance().verifyURLMatch(widgetID, url);
					if(!TextUtils.isEmpty(localURL)){
						//加载本地资源
						webView.loadUrl("file://" + localURL);
						result = true;
					}
					//本地资源不存在且没有对应的更新会话时，在后台启动资源更新
					if(TextUtils.isEmpty(localURL) && !H5ResourceUpdateSessionManager.getInstance().isCorrespondingSessionInSessionManager(widgetID)){
						Thread eventThread = new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								H5ResourceUpdateSessionManager.getInstance().getNewH5ResourceUpdateSession(widgetID).startH5ResourceUpdateTask();
								Looper.loop();
							}
						});
						eventThread.start();
					}
				}
			}
		}
		return result;
	}


}
