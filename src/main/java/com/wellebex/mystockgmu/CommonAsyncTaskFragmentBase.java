/*
 * Base fragment for pages that fetch text on an AsyncTask and hand it to overridable hooks.
 * Subclasses supply parameters through getRequestHashmapParam and receive results through
 * getResponse or parserInfoResponse. GetDataAsyncTask picks the path from its type argument:
 * "getData" sends mRequestFuncNum and the parameters to the service URL, while "getInfomation"
 * sends a GET with the parameters joined as a query string. The task overwrites the enclosing
 * fragment's mFragment, mAct and mHandler from its arguments on every run.
 */
package com.wellebex.mystockgmu;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.HttpManager;
import com.wellebex.gmubase.network.HttpRequestManager;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.quotationbase.datacenter.ConnectionManager;
import com.wellebex.quotationbase.utils.QIINotificationHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class CommonAsyncTaskFragmentBase extends GMUBaseFragment {
	
	/**
	 * 服务号
	 */
	protected  String mRequestFuncNum;
	/**
	 * 请求参数
	 */
	private   HashMap<String, Object>  mRequestMapParam;
	private PageBaseFragment mFragment;
	/**
	 * Replaced by the task's third argument, then passed to HttpManager in sendRequest.
	 */
	private android.os.Handler mHandler = new android.os.Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private static Gson mGoson = new GsonBuilder().create();//create gson instance only once;
	private Activity mAct;
	
	public CommonAsyncTaskFragmentBase() {}


	public Activity getmAct() {
		
		// Falls back to getActivity only while no activity has been set through setmAct or by the
		// task.
		if(mAct==null)
			mAct = getActivity();
		
		return mAct;
	}
	
	public void setmAct(Activity mAct) {
		this.mAct = mAct;
	}
	
	
	public String sendInfomationRequest(Activity act,String urls){
		
		mRequestMapParam = getRequestHashmapParam();
		
		String reqParam = buildRequestParam(mRequestMapParam);
		return HttpRequestManager.sendGet(urls, reqParam,ConnectionManager.AC_AUTHORIZATION);
	}
	
	private String buildRequestParam(HashMap<String , Object> paramMap){
		// Entries a=1 and b=x become "a=1&b=x" with the trailing & cut off. HashMap order decides
		// the parameter order, and a null or empty map gives "".
		String s = "";
		//拼接参数
		if(paramMap!=null){
			Set<Map.Entry<String, Object>> entrys =paramMap.entrySet();
			for (Iterator<Map.Entry<String, Object>> iterator = entrys.iterator(); iterator
					.hasNext();) {
				Map.Entry<String, Object> entry = iterator.next();
				s+=entry.getKey()+"="+entry.getValue()+"&";
				
			}
			
			if(!TextUtils.isEmpty(s) && s.contains("&")){
				s = s.substring(0, s.lastIndexOf("&"));
			}
		}
		return s;
		
	}
	/**
	 * 直接从这里分发不同类型请求返回的结果
	 * @param result
	 */
	public void getInfomationResponse(Object result){
		
		// The result here comes from sendInfomationRequest, so it is a String or null.
		parserInfoResponse((String)result , true);
		
	}
	/**
	 * 从信息接口获取到数据之后,再将数据做后续的解析
	 * @param result
	 * @param isRequest
	 */
	public void parserInfoResponse(String result ,boolean isRequest){
		//继承的类自行处理
		}
	
	public class GetDataAsyncTask extends AsyncTask<Object, Object, Object>{
		String mType = "";
		private int splitePage_ =1;
		private int mPageCount_=5;
		private String mUrl = "";
		//默认初始化
		public GetDataAsyncTask(){}
		
		/**
		 * Built without a fragment, mFragmentBase stays null, so the progress dialog is always
		 * shown and dismissed.
		 */
		public GetDataAsyncTask(PageBaseFragment fragmentBase){
			mFragmentBase = fragmentBase;
		};
		private PageBaseFragment mFragmentBase;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mFragmentBase instanceof MyStockFragment){//关注不显示刷新
				
			}else{
				QIINotificationHelper.showProgressDilalog(getmAct(),null,false);
			}
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected Object doInBackground(Object... params) {
		
			// Runs off the UI thread. Arguments are the page fragment, activity, handler and type;
			// "getInfomation" also needs the page number and page count as Integer and the URL at
			// positions 4 to 6.
			mFragment = (PageBaseFragment) params[0];
			mAct = (Activity) params[1];
			mHandler = (Handler) params[2];
			mType = (String) params[3];
		
		if(!TextUtils.isEmpty(mType)){
			if(mType.equals("getData")){
				return sendRequest();
			}
			else if(mType.equals("getInfomation")){
				mFragment = (PageBaseFragment) params[0];
				mAct = (Activity) params[1];
				mHandler = (Handler) params[2];
				mType = (String) params[3];
				splitePage_ = (Integer) params[4];
				mPageCount_ =(Integer) params[5];
				mUrl =(String) params[6];
				return sendInfomationRequest(mAct,mUrl);
			}
		}
		
			// An empty or unknown type returns null; onPostExecute then calls no hook but still
			// dismisses any dialog.
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(!TextUtils.isEmpty(mType)){
				if(mType.equals("getData")){
					// This path always passes flag 1.
					getResponse(result,1);
				}else if(mType.equals("getInfomation")){
					
					getInfomationResponse(result);
				}
				
			}
			
			if(mFragmentBase instanceof MyStockFragment){//关注不显示刷新
				
			}else{	
				QIINotificationHelper.dismissProgressDialog();
			}
		}
	}
	
	/**
	 * 发送请求之后解析返回的结果
	 * @param result
	 */
	public void getResponse(Object result,int flag){}
	/**
	 * 发送关注请求到服务器,返回请求得到的结果，由子类处理
	 * @return
	 */
	public  String sendRequest(){
		
		String results = "";
		String url = AppConfig.QII_SERVER_ROOT+"service";
		mRequestMapParam = getRequestHashmapParam();
		try {
			// Any exception is printed and "" is returned.
			results = HttpManager.sendJsonRequestToService_(url, this.mRequestFuncNum, "", mRequestMapParam,mHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return results ;
	}
	/**
	 * 获取请求服务器需要的参数,此方法由子类在不同的场景下自行实现
	 * @return
	 */
	public HashMap<String,Object> getRequestHashmapParam(){

		// The default null makes sendInfomationRequest send an empty parameter string and
		// sendRequest pass null.
		return null;
	}
		
}
