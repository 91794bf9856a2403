/*
 * Shows a user's stock history as rows grouped under date headers. openGMU builds the page through
 * GmuManager and either adds and shows it or replaces the container's content, depending on a
 * cache flag from the bundle. onInitPage reads the server root and user id from the "gmu" shared
 * preferences and runs doPost on an AsyncTask. doPost fills list with SECTION headers and ITEM
 * rows; back on the UI thread the list goes to a DogHistoryAdapter, or the empty-state layout is
 * shown. onVisible hides the page header and points the navigation page's back button at
 * PageManager back.
 */
package com.wellebex.mystockgmu;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.gmubase.widget.NavigationFragment;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.quotewidget.widget.PinnedSectionListView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DogHistoryFragment extends GMUBaseFragment{
	private String his_url;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private PinnedSectionListView listview;
	
	private Context mContext;
	private Drawable mBackDrawable;
	/**
	 * Row kinds stored in each Bean, telling DogHistoryAdapter a record row from a date header.
	 */
	public static final int ITEM = 0;
	public static final int SECTION = 1;
	/**
	 * Filled on the background thread in doPost and read on the UI thread in onPostExecute after
	 * doInBackground finishes.
	 */
	ArrayList<Bean> list = new ArrayList<Bean>() ;
	/**
	 * Holds user records only, sorted with sortClass before headers are built from them.
	 */
	List userList=new ArrayList();
	DogHistoryAdapter adapter;
	RelativeLayout rela_dog_null;
	private Button slide_btn;
    /**
     * Static, so openGMU sets them before the fragment exists and every instance shares them. With
     * a null bundle both keep their old values; with a bundle, a missing cache key resets
     * isNeedCache to false but a missing page id leaves mNaviPageId unchanged.
     */
    private static boolean isNeedCache = false;
    private static String mNaviPageId;
    
    public static boolean openGMU(Context context, JSONObject config,
            Bundle bundle) {

        boolean isOpenSuccess = false;
        // A null config returns false without touching the fragment manager; context must be an
        // Activity for the cast below.
        if (config != null) {
            if (bundle != null) {
                if (bundle.containsKey("bundle_key_navi_pageid")) {

                    mNaviPageId = bundle
                            .getString("bundle_key_navi_pageid");

                }
                if (bundle.containsKey("bundle_key_need_cache")) {
                    isNeedCache = bundle.getBoolean("bundle_key_need_cache");
                } else {
                    isNeedCache = false;
                }
            }

            Fragment fragment = GmuManager.getInstance()
                    .createFragmentGMUPage((Class) DogHistoryFragment.class, context, config,
                            bundle);

            FragmentManager fm = ((Activity) context).getFragmentManager();

            FragmentTransaction trans = fm.beginTransaction();
            // optInt gives 0 when the config has no containerId.
            int containerId = config.optInt("containerId");

            // When cached, the fragment is added only while it has no view, then shown; otherwise
            // it replaces whatever the container holds.
            if (isNeedCache) {

                if (fragment.getView() == null) {

                    trans.add(containerId, fragment);
                }
                trans.show(fragment);

            } else {

                trans.replace(containerId, fragment);
                trans.attach(fragment);
            }

            trans.commit();

            isOpenSuccess = true;
        }
        return isOpenSuccess;
    }
	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for onInitPage, which needs it for the default URL and the progress dialog, so this
		// must run first.
		mContext = inflater.getContext();
		return View.inflate(getActivity(), R.layout.dog_history, null);
	}

	@Override
	protected void onInitPage() {
		getActivity();
		sharedPreferences = getActivity().getSharedPreferences("gmu",
				Activity.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// A stored "url" overrides the string resource, and the fixed JSON path is appended to
		// whichever root is used.
		String root_url=sharedPreferences.getString("url", mContext.getString(com.wellebex.whly.pro.R.string.hlms_dog_server_root));
		his_url = root_url+"/fstock/analytics/getPiStock.json";
		
		rela_dog_null=(RelativeLayout)findViewById(R.id.rela_dog_null);
		listview = (PinnedSectionListView) findViewById(R.id.list);
		
		new AsyncTask<String, Void, Void>() {
			 ProgressDialog progressDialog = null;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(
						mContext, "", "获取数据中...", true);
			}
			@Override
			protected Void doInBackground(String... params) {
				// With no stored user id no request is made, list stays empty, and the empty-state
				// layout is shown.
				if(!sharedPreferences.getString("user_id", "").equals(""))
					doPost(his_url);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The dialog is closed before the list is checked, so it goes away whether or not
				// rows came back.
				progressDialog.dismiss();
				if(list.size()>0){
					adapter=new DogHistoryAdapter(getActivity(), list );
					listview.setAdapter(adapter);
					rela_dog_null.setVisibility(View.GONE);
				}else 
					rela_dog_null.setVisibility(View.VISIBLE);

			}
		}.execute("");
		
		try {
			// Loaded once here; if the asset cannot be opened, mBackDrawable stays null and
			// onVisible sets the back button's background to null.
			InputStream inputStream = getActivity().getApplicationContext().getAssets().open("gmu/gmu_icon/top_back.png");
			mBackDrawable = new BitmapDrawable(BitmapFactory.decodeStream(inputStream));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    public void onInVisible() {
        super.onInVisible();
        this.getHeader().getBackBtn().setVisibility(View.GONE);
    }
    public void onVisible() {
        super.onVisible();
    	// The whole page header is hidden; the back button used instead belongs to the navigation
    	// page found by the static mNaviPageId.
    	this.getHeader().setVisibility(View.GONE);
        //获取对象,并进行修改
        PageManager pageManager = HybridCore.getInstance().getPageManager();
        NavigationFragment naviPage = (NavigationFragment) pageManager.getPage(mNaviPageId);
        if(naviPage != null){
        	slide_btn = naviPage.getBackBtn();
        	if(slide_btn!=null){
        		slide_btn.setVisibility(View.VISIBLE);
        		slide_btn.setBackgroundDrawable(mBackDrawable);
        		slide_btn.setText("");
        		slide_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A click goes back through the PageManager singleton rather than the
						// pageManager looked up above.
						PageManager.getInstance().back();
					}
				});
        	}
        }
    }
    
    public void hideGmu(){
        FragmentManager fm = getFragmentManager();
        if(fm != null){
            FragmentTransaction trans = getFragmentManager().beginTransaction();
            // Mirrors openGMU: a cached page is only hidden, so its view survives; other pages are
            // detached.
            if (isCached()) {
                trans.hide(this);
            } else {
                trans.detach(this);
            }
            trans.commit();
        }
    }
	
	public  void doPost(String der_url) { 
	     HttpPost httpPost = new HttpPost(der_url);
	     List<NameValuePair> params = new ArrayList<NameValuePair>();
	         // The stored user id is sent as a UTF-8 form field.
	         params.add(new BasicNameValuePair("user_id",sharedPreferences.getString("user_id", "")));
	    try {
	        httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
	        HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
	        // A status other than 200 leaves both lists untouched and builds no rows.
	        if (httpResponse.getStatusLine().getStatusCode() == 200) {
	            String result = EntityUtils.toString(httpResponse.getEntity());
	            JSONObject jObj=new JSONObject(result);
	            String success=jObj.getString("success");
	            // The lists are cleared and refilled only when the success field reads "true".
	            if("true".equals(success)){
	            list.clear();
	            userList.clear();
	            JSONArray dataarray = jObj.getJSONArray("data");
	            for(int i=0;i<dataarray.length();i++){
	            	 JSONObject data = dataarray.getJSONObject(i);
	            	 // These two values are discarded, but a missing key still throws
	            	 // JSONException, which is printed and ends the parsing.
	            	 data.getString("stock_code");
	            	 data.getString("code_type");
	            	 String stock_name=data.getString("stock_name");
	            	 String index_pattern=data.getString("index_pattern");
	            	 String entrust_bs=data.getString("entrust_bs");
	            	 String create_date=data.getString("create_date");
	            	 // Entries whose pattern is "ctxt" are left out.
	            	 if(!index_pattern.equals("ctxt")){
	            		 // An empty entrust_bs becomes the literal text "null", so stock X with
	            		 // pattern P is stored as "X<>P<>null"; otherwise it is "X<>P<>B" for
	            		 // value B.
	            		 if("".equals(entrust_bs)||entrust_bs==null){
	            			 userList.add(new user(stock_name+"<>"+index_pattern+"<>"+"null",create_date));
	            		 }else{
	            			 userList.add(new user(stock_name+"<>"+index_pattern+"<>"+entrust_bs,create_date)); 
	            		 }
	            	 }
	            }
	            }
	            
	           
			//对集合进行排序
	        sortClass sort=new sortClass();
			// Grouping below compares each row's date only with the row before it, so a new header
			// appears each time the date changes in this sorted order.
			Collections.sort(userList,sort);
			
			for(int i=0 ; i<userList.size();i++){
				user temp=(user) userList.get(i);
				// Row 0 always gets a header; a later row gets one only when its date differs from
				// the previous row's.
				if (i>0) {
					if (temp.getDate().equals(((user)userList.get(i-1)).getDate())) {
					
					}else{
						// Dates in yyyyMMdd form are shown as yyyy-MM-dd. A string that fails to
						// parse is printed and shown as received.
						SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
						SimpleDateFormat sdf2= new SimpleDateFormat("yyyy-MM-dd");
						Date d = null;
						try {
							d = sdf1.parse(temp.getDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A header matching GetNowDate reads "今天" instead of the date.
						if(GetNowDate().equals(d == null ? temp.getDate() : sdf2.format(d))){
							list.add(new Bean(SECTION, "今天")); 
						}else{
							list.add(new Bean(SECTION, d == null ? temp.getDate() : sdf2.format(d))); 
						}
					}
				}else{
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
					SimpleDateFormat sdf2= new SimpleDateFormat("yyyy-MM-dd");
					Date d = null;
					try {
						d = sdf1.parse(temp.getDate());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(GetNowDate().equals(d == null ? temp.getDate() : sdf2.format(d))){
						list.add(new Bean(SECTION, "今天")); 
					}else{
						list.add(new Bean(SECTION, d == null ? temp.getDate() : sdf2.format(d))); 
					}
				}
               		// Every record adds one ITEM, so a run of three same-date records yields one
               		// SECTION followed by three ITEM rows.
               		list.add(new Bean(ITEM, temp.getItem()));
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
	
	/**
	 * Formats the current device date in the same yyyy-MM-dd pattern used for headers, so the two
	 * strings can be compared directly.
	 */
	public String GetNowDate(){
		
		 String temp_str="";
		 Date dt = new Date();
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		 temp_str=sdf.format(dt);
		
		return temp_str;
		}
	}
