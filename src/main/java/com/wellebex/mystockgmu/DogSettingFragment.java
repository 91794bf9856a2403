/*
 * Shows a picker of eleven rows, each tied to a fixed key string. Picking a row highlights it,
 * shows its label and commits the key to the "gmu" preferences under "selected". openGMU creates
 * the fragment through GmuManager and commits a transaction that either adds and shows it or
 * replaces it. onInitPage wires the rows, then posts user_id to getSignal.json in the background
 * and selects the returned index_pattern, or "kdj". onVisible re-applies the stored key and takes
 * over the navigation back button, and onInVisible posts the stored key to setSignal.json on a new
 * thread.
 */
package com.wellebex.mystockgmu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.gmubase.widget.NavigationFragment;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DogSettingFragment extends GMUBaseFragment{

	private static boolean isInNavigationFragment = false;

	/**
	 * Static, so it is shared by every instance. openGMU overwrites it only when config carries
	 * the key, so otherwise it keeps the value from an earlier call. onVisible uses it to look up
	 * the navigation page.
	 */
	private static String mNaviPageId;
	/**
	 * Reset to false when config lacks the key, but left as it was when config itself is null.
	 */
	private static boolean isNeedCache = false;

	private Button slide_btn;
	private RelativeLayout rela_1;
	private RelativeLayout rela_2;
	private RelativeLayout rela_3;
	private RelativeLayout rela_4;
	private RelativeLayout rela_5;
	private RelativeLayout rela_6;
	private RelativeLayout rela_7;
	private RelativeLayout rela_8;
	private RelativeLayout rela_9;
	private RelativeLayout rela_10;
	private RelativeLayout rela_11;
	private SharedPreferences sharedPreferences;
	private android.content.SharedPreferences.Editor editor;
	/**
	 * Index i holds row rela_(i+1). Selected relies on exactly 11 entries in this order, so adding
	 * a row means changing the array size and every loop bound.
	 */
	private RelativeLayout[] mLabels;
	/**
	 * Written by doPost(String) on the background thread and read in onPostExecute. It starts
	 * empty, so a skipped or failed request ends in the "kdj" fallback.
	 */
	private String index_pattern = "";
	/**
	 * Stays null if the asset cannot be opened.
	 */
	private Drawable mBackDrawable;
	private TextView text_selected;
	/**
	 * Captured in onCreateContentView so the background request code can read the server-root
	 * string resource.
	 */
	private Context mContext;

	public static boolean openGMU(Context mContext, JSONObject param, Bundle config) {
		boolean isSuccess = false;
		// A null param returns false without touching the static fields or committing anything.
		if (param != null) {
			if (config != null) {
				if (config.containsKey("bundle_key_navi_pageid")) {
					// 设置 naviPageId
					mNaviPageId = config.getString("bundle_key_navi_pageid");
				}

				if (config.containsKey("bundle_key_need_cache")) {
					isNeedCache = config.getBoolean("bundle_key_need_cache");
				} else {
					isNeedCache = false;
				}
			}

			GmuManager gmuManager = GmuManager.getInstance();
			@SuppressWarnings("unchecked")
			Fragment fragment = gmuManager.createFragmentGMUPage((Class) DogSettingFragment.class, mContext, param, config);
			// The context must be an Activity; any other Context makes this cast throw
			// ClassCastException.
			FragmentManager fm = ((Activity)mContext).getFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// optInt yields 0 when "containerId" is missing.
			int containerId = param.optInt("containerId");

			if (isNeedCache) {
				// A cached fragment that already has a view is only shown again, so it is not
				// added to the container a second time.
				if (fragment.getView() == null) {
					transaction.add(containerId, fragment);
				}
				transaction.show(fragment);
			} else {
				// Without caching the fragment replaces whatever is in the container, so hideGmu
				// detaches it rather than hiding it.
				transaction.replace(containerId, fragment);
				transaction.attach(fragment);
			}
			transaction.commit();
			// 返回true，并不代表开启成功，代表GMU框架提交fragmentTransaction事务成功，真正开启成功为 onInitPage 生命周期
			isSuccess = true;
		}

		return isSuccess;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.mContext = inflater.getContext();
		// The layout is inflated with a null root, so it is not attached here; the base class
		// places the returned view.
		return View.inflate(getActivity(), R.layout.dog_set, null);
	}
	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onInitPage() {
		sharedPreferences = getActivity().getSharedPreferences("gmu", Activity.MODE_PRIVATE);
		// One editor is kept for the fragment's lifetime and reused by every Selected call, which
		// commits after each put.
		editor = sharedPreferences.edit();

		mLabels = new RelativeLayout[11];

		rela_1 = (RelativeLayout) findViewById(R.id.relas_1);
		rela_2 = (RelativeLayout) findViewById(R.id.relas_2);
		rela_3 =  (RelativeLayout) findViewById(R.id.relas_3);
		rela_4 = (RelativeLayout) findViewById(R.id.relas_4);
		rela_5 = (RelativeLayout) findViewById(R.id.relas_5);
		rela_6 = (RelativeLayout) findViewById(R.id.relas_6);
		rela_7 = (RelativeLayout) findViewById(R.id.relas_7);
		rela_8 = (RelativeLayout) findViewById(R.id.relas_8);
		rela_9 = (RelativeLayout) findViewById(R.id.relas_9);
		rela_10 = (RelativeLayout) findViewById(R.id.relas_10);
		rela_11 = (RelativeLayout) findViewById(R.id.relas_11);
		text_selected = (TextView) findViewById(R.id.text_selected);

		mLabels[0] = rela_1;
		mLabels[1] = rela_2;
		mLabels[2] = rela_3;
		mLabels[3] = rela_4;
		mLabels[4] = rela_5;
		mLabels[5] = rela_6;
		mLabels[6] = rela_7;
		mLabels[7] = rela_8;
		mLabels[8] = rela_9;
		mLabels[9] = rela_10;
		mLabels[10] = rela_11;
		
		// Each listener passes a key whose case in Selected highlights the matching mLabels index.
		// Here rela_1 is index 0 with "kdj", and the remaining rows follow in order up to rela_11
		// with "szwy".
		rela_1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Selected("kdj");
			}	
		});

		rela_2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Selected("macd");
			}
			
		});
		
		rela_3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Selected("rsi");
			}
			
		});
		
		rela_4.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Selected("ma");
			}
			
		});
		
		rela_5.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Selected("boll");
			}
			
		});
		
		rela_6.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Selected("zczx");
			}
			
		});
		
		rela_7.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Selected("sgcx");
			}

		});
		
		rela_8.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Selected("hsb");

			}
			
		});
		
		rela_9.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Selected("hhzx");
			}
			
		});
		
		rela_10.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Selected("wygd");

			}
			
		});
		
		rela_11.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Selected("szwy");
			}
			
		});
		
		try {
			// If this throws, the error is only printed and mBackDrawable stays null for
			// onVisible.
			InputStream is = getActivity().getApplicationContext().getAssets().open("gmu/gmu_icon/top_back.png");
			mBackDrawable = new BitmapDrawable(BitmapFactory.decodeStream(is));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// doInBackground runs off the main thread for the network call. onPostExecute runs back on
		// the main thread, where Selected may touch views.
		new AsyncTask<String,Void,Void>(){

			@Override
			protected Void doInBackground(String... params) {

				// With no stored user_id the request is skipped, index_pattern stays "" and
				// onPostExecute falls back to "kdj".
				if(!sharedPreferences.getString("user_id", "").equals("")){
					// The base URL comes from the "url" preference, or from the string resource
					// when that preference is absent.
					doPost(sharedPreferences.getString("url", mContext.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root))+"/fstock/analytics/getSignal.json");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// A JSON null from the server arrives through getString as the text "null", so it
				// is treated like an empty reply.
				if(index_pattern.equals("null")||index_pattern.equals("")){
					Selected("kdj");
				}else{
					Selected(index_pattern);
				}	
			}
		}.execute("");
	}

	@Override
	public void onInVisible() {
		super.onInVisible();
		// Hides the header back button when the page leaves view; onVisible makes the navigation
		// one visible again.
		getHeader().getBackBtn().setVisibility(View.GONE);
		// The network call needs a worker thread because Android forbids network access on the
		// main thread.
		new Thread(){
			@Override
			public void run(){
				String url = sharedPreferences.getString("url", mContext.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root))+"/fstock/analytics/setSignal.json";
				// Reads the last key committed by Selected rather than a field. If nothing was
				// ever committed, "kdj" is sent.
				String selected = sharedPreferences.getString("selected", "kdj");
				doPost(url,selected);
			}
		}.start();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// Both branches amount to Selected with the stored key, defaulting to "kdj". This
		// re-highlights that row and commits the same value again.
		if(!sharedPreferences.getString("selected", "kdj").equals("kdj")){
			Selected(sharedPreferences.getString("selected", "kdj"));
		}else{
			Selected("kdj");
		}
		// The fragment's own header is hidden because the navigation fragment's back button is
		// used instead.
		getHeader().setVisibility(View.GONE);
		// 获取 naviFragment 中的返回按钮
		PageManager pageManager = HybridCore.getInstance().getPageManager();
		NavigationFragment navigationFragment = (NavigationFragment) pageManager.getPage(mNaviPageId);
		// If no page is registered under mNaviPageId, the back button is left untouched.
		if (navigationFragment != null) {
			slide_btn = navigationFragment.getBackBtn();
			if(null != slide_btn) {
				slide_btn.setVisibility(View.VISIBLE);
				slide_btn.setBackgroundDrawable(mBackDrawable);
				slide_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						PageManager.getInstance().back();
					}
				});
			}
		}
	}

	/**
	 * An unknown key matches no case and changes nothing, including the preferences; a null key
	 * makes the switch throw NullPointerException. For example, "rsi" gives index 2 the selected
	 * background and the other ten rela_bg_un, shows "RSI" and commits selected=rsi.
	 */
	public void Selected(String id){
		switch(id){
		case "kdj":
			text_selected.setText("KDJ");
			editor.putString("selected", "kdj");
			// commit writes synchronously on the calling thread, so the key is on disk before
			// onInVisible reads it.
			editor.commit();
			for(int i = 0;i<11;i++){
				if(i==0){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected);	
				}else{

					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);
				}

			}
			break;

		case "macd":
			for(int i = 0;i<11;i++){
				if(i==1){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected);	

				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);
				}	
			}
			text_selected.setText("MACD");
			editor.putString("selected", "macd");
			editor.commit();
			break;
		case "rsi":
			for(int i = 0;i<11;i++){
				if(i==2){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected);	

				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);
				}	
			}
			text_selected.setText("RSI");
			editor.putString("selected", "rsi");
			editor.commit();
			break;
		case "ma":
			for(int i = 0;i<11;i++){
				if(i==3){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected);	

				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);
				}	
			}
			text_selected.setText("MA");
			editor.putString("selected", "ma");
			editor.commit();
			break;
		case "boll":
			for(int i = 0;i<11;i++){
				if(i==4){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected);		
				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);
				}	
			}
			text_selected.setText("BOLL");
			editor.putString("selected", "boll");
			editor.commit();
			break;
		// Indices 5 to 10 use the second selected drawable, while indices 0 to 4 use
		// rela_img_selected.
		case "zczx":
			for(int i = 0;i<11;i++){
				if(i==5){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected_2);		
				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);

				}
			}
			text_selected.setText("早晨之星");
			editor.putString("selected", "zczx");
			editor.commit();
			break;
		case "sgcx":
			for(int i = 0;i<11;i++){
				if(i==6){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected_2);		

				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);

				}
			}
			text_selected.setText("曙光初现");
			editor.putString("selected", "sgcx");
			editor.commit();
			break;
		case "hsb":
			for(int i = 0;i<11;i++){
				if(i==7){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected_2);		

				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);

				}
			}
			text_selected.setText("红三兵");
			editor.putString("selected", "hsb");
			editor.commit();
			break;
		case "hhzx":
			for(int i = 0;i<11;i++){
				if(i==8){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected_2);		

				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);

				}
			}
			text_selected.setText("黄昏之星");
			editor.putString("selected", "hhzx");
			editor.commit();
			break;
		case "wygd":
			for(int i = 0;i<11;i++){
				if(i==9){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected_2);		

				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);

				}
			}
			text_selected.setText("乌云盖顶");
			editor.putString("selected", "wygd");
			editor.commit();
			break;
		case "szwy":
			for(int i = 0;i<11;i++){
				if(i==10){
					mLabels[i].setBackgroundResource(R.drawable.rela_img_selected_2);		
				}else{
					mLabels[i].setBackgroundResource(R.drawable.rela_bg_un);

				}
			}
			text_selected.setText("三只乌鸦");
			editor.putString("selected", "szwy");
			editor.commit();
			break;
		}
	}

	@Override
	public void hideGmu() {
		FragmentManager fm = getFragmentManager();
		if (null != fm) {
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// This mirrors openGMU: a cached page is hidden so its view survives, and any other
			// page is detached.
			if (isCached()) {
				transaction.hide(this);
			} else {
				transaction.detach(this);
			}
			transaction.commit();
		}
	}

	/*
	 * 拼装提交数据
	 */
	public void doPost(String uri,String index_pattern) { 

		
		// The index_pattern parameter shadows the field, so this overload sends the given value
		// and never changes the field.
		HttpPost httpPost = new HttpPost(uri); 
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("user_id",sharedPreferences.getString("user_id", ""))); 
        params.add(new BasicNameValuePair("index_pattern", index_pattern)); 
        try { 
            httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8)); 
            // Each call builds a new client and blocks until the response arrives, so callers must
            // run it off the main thread.
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost); 
            // Any status other than 200 is dropped without reading the body.
            if (httpResponse.getStatusLine().getStatusCode() == 200) { 
                    String result = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject jsonObject = new JSONObject(result);
    				// A reply without "success" throws JSONException, which is caught below.
    				String res = jsonObject.getString("success"); 
    				boolean boo = "true".equals(res) ? true:false;
            }
        } catch (ClientProtocolException e) { 
            e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace(); 
        } catch (JSONException e) {
			e.printStackTrace();
		}
    }
	/*
	 * 拼装提交数据
	 */
	public void doPost(String uri) { 

		HttpPost httpPost = new HttpPost(uri); 
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		// Only user_id is sent; the server's reply supplies the stored pattern.
		params.add(new BasicNameValuePair("user_id",sharedPreferences.getString("user_id", ""))); 
        try { 
            httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8)); 
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost); 
            if (httpResponse.getStatusLine().getStatusCode() == 200) { 
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jObj = new JSONObject(result);
                String res = jObj.getString("success"); 
				// The comparison uses the text form, so either a boolean true or the string "true"
				// passes.
				if("true".equals(res)){
					// A missing "data" object or "index_pattern" throws JSONException, which is
					// caught below and leaves the field unchanged.
					JSONObject object = jObj.getJSONObject("data");
					// This write happens in doInBackground, and AsyncTask makes it visible to
					// onPostExecute, which reads the field next.
					index_pattern = object.getString("index_pattern");
				}
            }
        } catch (ClientProtocolException e) { 
            e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace(); 
        } catch (JSONException e) {
			e.printStackTrace();
		}
    }
}
