/*
 * Bridges JavaScript calls from a Cordova web view to the native hybrid app. execute picks a
 * branch by action name and hands the work to the HybridApplication singleton (navigation,
 * encrypted values, config and data-set storage), to a tab click on the UI thread, or to the
 * broadcast singleton. It can also reflect into the current Activity or page to run a
 * String-argument method marked @JavascriptInterface. After the try/catch, one PluginResult is
 * sent back. URLs that carry a template parameter are turned into page opens.
 */
package com.wellebex.hybrid.plugins;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.wellebex.hybrid.app.HybridBroadCast;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.utils.JsonUtils;
import com.wellebex.hybrid.utils.LogUtils;
import com.wellebex.hybrid.utils.ResUtil;
import com.wellebex.hybrid.utils.StringUtil;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共模块Plugin
 */
public class CorePlugin extends CordovaPlugin {

	/**
	 * 执行JS调用Java的方法
	 */
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
	{	
		callbackContext.getCallbackId();
		HybridApplication app = HybridApplication.getInstance();
		// Branches that build no result of their own (overrideBackbutton, back, switchToTab, empty
		// ones) end up sending a payload-free OK result at the end.
		PluginResult.Status status = PluginResult.Status.OK;
		PluginResult plugin_result = null;
		try {
			if("openPage".equals(action))
			{
				/* 打开新Page
				 * args[0]:页面模板id
				 * args[1]:页面参数信息
				 */
				String templateId = args.getString(0);
				JSONObject argsJson = args.getJSONObject(1);
				app.openPage(templateId, argsJson);
				status = PluginResult.Status.NO_RESULT;
			}
			else if("overrideBackbutton".equals(action))
			{
				//重写返回按钮，按原生返回键时执行JS
				if(webView!=null)
				{
					webView.bindButton(true);
				}
			}
			else if("back".equals(action))
			{
				/*
				 * 返回到上一页面
				 */
				Object stepObj = null;
				// The step argument is optional; a JSON null in the first slot arrives as
				// JSONObject.NULL, so step becomes the text "null" rather than null.
				if(args.length()>0)
				{
					stepObj = args.get(0);
				}
				String step = null;
				if(stepObj!=null)
				{
					step = stepObj.toString();
				}
				app.back(step);
			}			
			else if("execMethod".equals(action))
			{
				// NO_RESULT makes the helper throw away the invoked method's return value; the
				// execMethodForResult action passes OK so that value reaches JS.
				plugin_result = execMethodForResult(app, args, PluginResult.Status.NO_RESULT);
			}
			else if("changeTheme".equals(action))
			{
				
			}
			else if("switchToTab".equals(action))
			{
				// The index is read before posting, so a bad argument raises JSONException here;
				// the OK result is sent before the click runs on the UI thread.
				final int index = args.getInt(0);
				final Activity activity = cordova.getActivity();
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View tab_host = activity.findViewById(ResUtil.getID(activity, "framework_tab_bar"));
						if(tab_host!=null)
						{
							if(ViewGroup.class.isInstance(tab_host))
							{
								ViewGroup tab_host_vg = ViewGroup.class.cast(tab_host);
								// Out-of-range indexes do nothing, e.g. with 4 tabs an index of 4
								// or -1 is ignored.
								if(index>-1 && index<tab_host_vg.getChildCount())
								{
									View tab_fragment = tab_host_vg.getChildAt(index);	
									if(tab_fragment!=null)
									{	
										tab_fragment.performClick();
									}
								}
							}
						}
					}
				});
			}
			else if("getThemes".equals(action))
			{

			}
			else if("getCurrentTheme".equals(action))
			{

			}
			else if("getEncryptValue".equals(action))
			{
				String obj = app.getEncryptValue(args.getString(0), args.getString(1));
				plugin_result = new PluginResult(status, obj);
			}
			else if("saveEncryptValue".equals(action))
			{
				String obj = app.saveEncryptValue(args.getString(0), args.getString(1), args.getString(2));
				plugin_result = new PluginResult(status, obj);
			}
			else if("setEncryptKey1".equals(action))
			{
				app.setEncryptKey1(args.getString(0));
				plugin_result = new PluginResult(status);
			}
			else if("setEncryptKey2".equals(action))
			{
				app.setEncryptKey2(args.getString(0));
				plugin_result = new PluginResult(status);
			}
			else if("readConfig".equals(action))
			{
				String obj = app.readConfig(args.getString(0));
				plugin_result = new PluginResult(status, obj);
			}
			else if("writeConfig".equals(action))
			{
				app.writeConfig(args.getString(0), args.getString(1));
				plugin_result = new PluginResult(status);
			}
			else if("readDataSet".equals(action))
			{
				Object obj = app.readDataSet(args.getString(0), args.getString(1));
				// String.valueOf sends a null data set to JS as the text "null".
				plugin_result = new PluginResult(status, String.valueOf(obj));
			}
			else if("writeDataSet".equals(action))
			{
				app.writeDataSet(args.getString(0), args.getString(1), args.getString(2));
				plugin_result = new PluginResult(status);
			}
			else if("execMethodForResult".equals(action))
			{
				plugin_result = execMethodForResult(app,args,PluginResult.Status.OK);
			}
			else if("sendHybridBroadcast".equals(action))
			{
				plugin_result = sendHybridBroadcast(args);
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			// Any other exception leaves status as it was, so JS still sees OK.
			status = PluginResult.Status.JSON_EXCEPTION;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        // Only a branch that built its own result overrides the status chosen above.
        if(plugin_result == null) plugin_result = new PluginResult(status);
        callbackContext.sendPluginResult(plugin_result);
        return true;
	}

	/**
	 * 发送Hybrid广播
	 */
	private PluginResult sendHybridBroadcast(JSONArray args) {
		HybridBroadCast broadCast = HybridBroadCast.getInstance();
		try {
			JSONObject msg = null;
			// The message object is optional and only read when a second argument exists.
			if(args.length()>1)
			{
				msg = args.getJSONObject(1);
			}
			broadCast.sendHybridBroadcast(args.getString(0), msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// OK is returned even when the arguments could not be parsed.
		return new PluginResult(PluginResult.Status.OK);
	}

	/**
	 * 反射方法，用于反射当前Activity或当前Activity下Fragment的方法， 目前支持传一个字符串参数、标有 @JavascriptInterface 的方法
	 *
	 * @param target：反射目标对象
	 * @param func：    方法名称
	 * @return 找到的方法，未找到时为null
	 */
	private Method reflectMethod(Object target, String func) {
		Method m = null;
		if (func != null && target != null) {
			try {
				Class<?> clz = target.getClass();
				// getMethod only finds public methods, inherited ones included, taking exactly one
				// String.
				m = clz.getMethod(func, new Class[]{String.class});
				// Requiring the annotation limits reflection to methods that opted in to being
				// called from JS.
				if (!m.isAnnotationPresent(JavascriptInterface.class)) {
					m = null;
				} else {
					m.setAccessible(true);
				}
			} catch (Exception e) {
				// A missing method ends up here and the method stays null.
				LogUtils.d(CorePlugin.class.getName(), String.format(" method '%s' not found in %s.", func, target.getClass().getName()));
			}
		}
		return m;
	}

	/**
	 * 执行JS调用Java的方法，并返回JS调用结果
	 */
	private PluginResult execMethodForResult(HybridApplication app, JSONArray args, PluginResult.Status status) {
		PluginResult result;
		try {
			Object obj = null;
			String method = args.getString(0);
			String strJsonPara = args.getString(1);
			Object jsInvokerForAndroid = cordova.getActivity();//直接调用到Activity的方法
			Method m = null;
			m = reflectMethod(jsInvokerForAndroid, method);   //反射Activity自身的方法
			// When the Activity has no such method, the current page from the page manager is
			// tried instead.
			if(m==null && jsInvokerForAndroid instanceof Activity) //支持Activity包含Fragment的情况下，直接调用Fragment中的Jsinvoker方法
			{
				jsInvokerForAndroid = app.getPageManager().getCurrentPage();
				m = reflectMethod(jsInvokerForAndroid, method);  
			}
			if (m != null) {
				try {	
					// Errors thrown by the invoked method are printed and swallowed, leaving obj
					// null.
					obj = m.invoke(jsInvokerForAndroid, strJsonPara);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (status == PluginResult.Status.NO_RESULT) {
				result = new PluginResult(status);
			}
			else {
				// A JSONObject goes back as an object, anything else as its text, e.g. an Integer
				// 5 becomes "5" and null gives a null message.
				result = obj instanceof JSONObject ? new PluginResult(status, (JSONObject) obj) : new PluginResult(status, obj == null ? null : obj.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Missing method name or parameter yields an empty result with the caller's status.
			result = new PluginResult(status);
		}
		return result;
	}

	/**
	 * web页面打开方法
	 */
	@Override
	public boolean onOverrideUrlLoading(String urlString) {
		boolean handel = false;
		JSONObject jsonObj = StringUtil.urlToJSON(urlString);
		if(jsonObj!=null)
		{
			String template_id = JsonUtils.getStr(jsonObj, "template");
			// Only URLs whose parsed form has a template value are intercepted; the args object is
			// passed on as found.
			if(template_id!=null)
			{
				//页面模板id
				JSONObject args = JsonUtils.getJSON(jsonObj,"args");
				//跳转到目标页面
				HybridApplication.getInstance().openPage(template_id, args);
				// Returning true tells Cordova the URL was handled, so the web view does not load
				// it.
				handel = true;
			}
		}
		return handel;
	}
	
	public boolean isSynch(String action)
	{
    	// Seven actions are listed; the encryption, tab, broadcast and execMethodForResult actions
    	// fall through to false.
    	if("execMethod".equals(action) || "openPage".equals(action) || "back".equals(action) || "readConfig".equals(action) || "readDataSet".equals(action) || "writeConfig".equals(action) || "writeDataSet".equals(action))
    	{
			return true;
    	}
    	return false;
	}
}
