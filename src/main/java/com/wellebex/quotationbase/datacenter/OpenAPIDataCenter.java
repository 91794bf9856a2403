/*
 * Fetches JSON from an HTTP URL on a background AsyncTask and delivers it to a caller's Handler. A
 * bearer token is fetched once through HttpManager and then cached in a static field that every
 * task reads. getDataFromUrl starts a task. The task's constructor stores the authorization string
 * in a static field, and doInBackground uses it to fetch the token if none is cached. The task
 * then issues a GET request and parses the body. onPostExecute wraps the parsed object, or an
 * error object, in a QiiDataCenterMessage that carries the caller's message id and user info.
 */
package com.wellebex.quotationbase.datacenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.gmubase.network.HttpManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @description: 直接访问OPENAPI通道 
 */
public class OpenAPIDataCenter {
	private static OpenAPIDataCenter instance;
	private static Context mContext;
	/**
	 * Once this holds a non-empty token, every later request reuses it; nothing in this class
	 * clears it.
	 */
	private static String sToken;
	/**
	 * All tasks share this field: each task's constructor overwrites it, and doInBackground reads
	 * whatever value is current when it runs.
	 */
	private static String sAuthorization;
	
	private OpenAPIDataCenter(){
		
	}
	
	/**
	 * Only the context from the first call is kept; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static OpenAPIDataCenter getInstance(Context context){
		if(instance == null){
			mContext = context;
			instance = new OpenAPIDataCenter();
		}
		return instance;
	}

	/**
	 * HttpManager is asked for a token only while the cached one is empty; after that the argument
	 * is ignored and the cached token is returned.
	 */
	public String getToken(String authorization){
		if(TextUtils.isEmpty(sToken)){
			HttpManager.requestToken(authorization);
			sToken = HttpManager.getToken(authorization);
		}
		return sToken;
	}
	
	/**
	 * Returns at once; the result arrives later as a Handler message whose what field equals
	 * msgId.
	 */
	public void getDataFromUrl(Handler handler,int msgId, Object userInfo, String requestUrl,
			String authorization){
		
		OpenAPIAsyncTask task = new OpenAPIAsyncTask(handler, msgId,
				userInfo, requestUrl,authorization);
		task.execute();
	}
	
	/**
	 * Raw AsyncTask: the object returned by doInBackground on the worker thread is handed to
	 * onPostExecute on the main thread.
	 */
	public class OpenAPIAsyncTask extends AsyncTask {
		Object mUserInfo;
		Handler mHandler;
		int mMessageId;
		String mUrl;
		public OpenAPIAsyncTask(Handler handler, int msgId, Object userInfo, String requestUrl,
				String authorization) {
			mUserInfo = userInfo;
			mHandler = handler;
			mMessageId = msgId;
			mUrl = requestUrl;
			sAuthorization = authorization;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			JSONObject resultObject = null;
			BufferedReader in = null;
			HttpURLConnection connection = null;
			// The token is fetched here, on the worker thread, the first time any task runs
			// without a cached one.
			if(TextUtils.isEmpty(sToken)){
				getToken(sAuthorization);
			}
			try {
				URL realUrl = new URL(mUrl);
				connection = (HttpURLConnection) realUrl.openConnection();
				// 设置通用的请求属性
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Authorization", String.format("Bearer %s", sToken));

				// Connecting and reading each get 15000 ms before a timeout exception sends
				// control to the error branch.
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				// 建立实际的连接
				connection.connect();
				// 定义 BufferedReader输入流来读取URL的响应
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				// Only the first line of the body is read, so the JSON must arrive on a single
				// line; otherwise the JSONObject constructor throws and the error object is
				// returned.
				String result = in.readLine();
				resultObject = new JSONObject(result);
			}catch (Exception e) {
				// Any failure lands here, including HTTP error statuses, because getInputStream
				// throws an IOException for 4xx and 5xx responses.
				resultObject = getExceptionResult(resultObject);
				e.printStackTrace();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (connection != null) {
						connection.disconnect();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
			return resultObject;
		}

		/**
		 * Ignores the value passed in and always builds a new object holding the single
		 * RequestNetworkException key.
		 */
		private JSONObject getExceptionResult(JSONObject resultObject) {
			try {
				resultObject = new JSONObject();
				resultObject.put("RequestNetworkException", "请检查,网络异常");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultObject;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			// With a null handler the result is dropped silently.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				QiiDataCenterMessage messageInfo = new QiiDataCenterMessage();
				messageInfo.setUserInfo(mUserInfo);
				messageInfo.setMessageData(object);
				msg.obj = messageInfo;
				msg.what = mMessageId;
				mHandler.sendMessage(msg);
			}
		}

	}
	
	
}
