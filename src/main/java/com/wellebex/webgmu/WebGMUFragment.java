/*
 * Hosts a hybrid web page inside a pull-to-refresh fragment. It builds a HybridView, tunes its
 * WebView (user agent, cookies, mixed content, back key) and loads each URL either from a locally
 * updated resource copy or from the network. Lifecycle messages from the hybrid view arrive
 * through onMessage, which stops refresh spinners, sets the header title, injects bridge scripts
 * from assets when the page config asks for it, and writes login cookies before each page starts.
 * Back presses make a round trip through JavaScript: onBackButtonClicked asks the page, and
 * handleBackButtonEvent acts on its answer on the view thread. Header buttons (close, share and a
 * page-defined custom button) follow config flags and addButton state, which onVisible reapplies.
 */
package com.wellebex.webgmu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.network.NetWorlStateCallBack;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.h5update.H5ResourceUpdateSessionManager;
import com.wellebex.hybrid.app.HybridView;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.page.BaseActivity;
import com.wellebex.sharegmu.manager.ShareManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebGMUFragment extends CommonWebFragment implements HybridView.IHybridViewListener{
	/**
	 * These are the two values of mLastNetWorkStat; onConnect compares the stored value against
	 * DISCONNECT to decide whether to reload.
	 */
	private static final int NEWCONNECT = 0;//网络连接
	private static final int DISCONNECT = 1;//网络断开连接

	private HybridView mHybridView;
	/**
	 * Set once the bridge scripts have been injected after a page finishes, and never cleared;
	 * onVisible and onInVisible only call LightJSBridge appear and disappear hooks when it is
	 * true.
	 */
	private boolean mInjectHybridJs = false;

	/**
	 * The custom right button's image, title and action are kept so restoreCustomButton can apply
	 * them again later; when both image and title are set, the image wins.
	 */
	private Bitmap mCustomButtonBitmap;
	private String mCustomButtonTitle;
	private String mCustomButtonAction;
	private boolean isShowAddButton = false;
	/**
	 * Starts as connected, so a connect callback that comes before any disconnect does not reload
	 * the page.
	 */
	private int mLastNetWorkStat = NEWCONNECT;
	/**
	 * 要注入的js
	 */
	String[] mJsToInject = {
			"www/res/hybrid-API.js",
			"www/res/lightJS.js"
	};
	@Override
	public Boolean computeScrollVerticalDistance() {
		return mHybridView.getWebView().getScrollY() <= 0 ? true : false;
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateContentView(inflater, container, savedInstanceState);

		/*
		 * 中心化cookie管理，使用light.auth作为key值，将需要同步的cookie写到{key="light.auth",value=...},的json里面
		 * 框架使用CookieManager管理cookie，因此只需要调用一次CookieManager.getInstance().setAcceptCookie(true);来打通本地和网页的cookie
		 */
		CookieManager.getInstance().setAcceptCookie(true);
		// The hybrid view becomes the refresh container's content and its WebView is stored in
		// mWebView; methods that use either field depend on this having run.
		mHybridView = new HybridView(getActivity());
		mHybridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mHybridView.setBackgroundColor(Color.WHITE);
		mHybridView.setHybirdViewListener(this);
		mXPullRefreshView.setContentView(mHybridView);
		mWebView = mHybridView.getWebView();

		// Exposes this fragment's @JavascriptInterface methods, handleBackButtonEvent and
		// setTitle, to page scripts as callnativemethod; the back-button script in
		// onBackButtonClicked relies on this name.
		mWebView.addJavascriptInterface(this, "callnativemethod");
		WebSettings settings = mWebView.getSettings();
		// Pins text zoom at 100% so the system font size does not rescale pages.
		settings.setTextZoom(100);
		// Appends the device model, OS name and version, device id, framework version and screen
		// size to the default agent; for a 1080 by 1920 display the last token is " rt/1080*1920".
		StringBuffer newUserAgent = new StringBuffer(settings.getUserAgentString());
		newUserAgent.append(" dev/" + android.os.Build.MODEL);
		newUserAgent.append(" sys/android");
		newUserAgent.append(" sysv/" + android.os.Build.VERSION.RELEASE);
		newUserAgent.append(" did/" + AppConfig.getDeviceUUID());
		newUserAgent.append(" fwv/" + "1.0.0");
		newUserAgent.append(" rt/" + getActivity().getWindowManager().getDefaultDisplay().getWidth()
				+ "*" + getActivity().getWindowManager().getDefaultDisplay().getHeight());
		settings.setUserAgentString(newUserAgent.toString());
		// Mixed content mode and third-party cookie acceptance exist only from API 21, so older
		// systems skip both.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView,true);
		}

		// Only the key-up of back is consumed and routed into the JavaScript round trip, and it is
		// consumed even when there is no header; the key-down returns false and passes on.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						if(getHeader() != null){
							onBackButtonClicked(getHeader().getBackBtn());
						}
						return true;
					}
				}
				return false;
			}
		});
		return rootView;
	}

	@Override
	public void loadUrl(String url) {
		// URLs ending in pdf or PDF go to donwloadpdf instead of being shown, and mUrl is left
		// unchanged.
		if(url.endsWith("PDF") || url.endsWith("pdf")){
			donwloadpdf(url);
		}else{
			mUrl = url;
			// A non-empty widget ID means the URL belongs to a resource package tracked by the
			// update session manager; any other URL loads as given.
			final String widgetID = H5ResourceUpdateSessionManager.getInstance().getWidgetIDFromMatchedURI(mUrl, H5ResourceUpdateSessionManager.urlMatchedHostString);
			if(!TextUtils.isEmpty(widgetID)){
				final String localURL = H5ResourceUpdateSessionManager.getInstance().verifyURLMatch(widgetID, url);
				if(!TextUtils.isEmpty(localURL)) {
					//加载本地资源的url
					//需要确保本地的resource url 和 网络资源的url一致
					mHybridView.loadUrl("file://" + localURL);
				}else {
					// With no local copy and no session already running for this widget, a new
					// thread starts the update task; Looper.prepare gives that thread a message
					// queue, and Looper.loop keeps it running after the task starts. The remote
					// URL still loads right away.
					if(!H5ResourceUpdateSessionManager.getInstance().isCorrespondingSessionInSessionManager(widgetID)){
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
					//兜底，下载不到本地资源就使用原本的url
					mHybridView.loadUrl(mUrl);
				}
			}else{
				mHybridView.loadUrl(mUrl);
			}
		}
	}

	@Override
	public void onBackButtonClicked(View v) {
		// Passes LightJSBridge.pageShouldBack() to handleBackButtonEvent. If the bridge is not
		// defined (ReferenceError), it answers 'true' so native back proceeds; any other error
		// answers 'false' and blocks it.
		mHybridView.getWebView().loadUrl("javascript:try{window.callnativemethod.handleBackButtonEvent(LightJSBridge.pageShouldBack());}catch(e){if(e instanceof ReferenceError){window.callnativemethod.handleBackButtonEvent('true');}else{window.callnativemethod.handleBackButtonEvent('false');}}");
	}

	@JavascriptInterface
	public void handleBackButtonEvent(final String result){
		Log.d("js返回结果", "js返回结果"+result);
		mHybridView.getWebView().post(new Runnable() {
			@Override
			public void run() {
				if(isVisible()) {
					if (result.equals("true")) {
						CordovaWebView webview = mHybridView.getWebView();
						// When the page has bound a Cordova backbutton handler, the event is fired
						// to the page. Otherwise the base class handles back; calling super
						// directly skips this class's override and avoids another JavaScript round
						// trip.
						if (webview.isBackButtonBound()) {
							webview.loadUrl("javascript:cordova.fireDocumentEvent('backbutton');");
						} else {
							if (getHeader() != null) {
								WebGMUFragment.super.onBackButtonClicked(getHeader().getBackBtn());
							}
						}
					} else if (result.equals("false")) {

					}
				}
			}
		});
	}
	/**
	 * 辅助方法，用来读取assets里面的js
	 * @param filePath assets下的js具体名字
	 * @return String 字符串内容
	 */
	private String readJs(String filePath) {
		// Returns an empty string when the asset cannot be opened, so the injection loop then runs
		// an empty script. The whole asset is read with a single read into a buffer sized by
		// available().
		String result = "";
		try
		{
			InputStream in = getActivity().getAssets().open(filePath);
			int length = in.available();
			byte [] buffer = new byte[length];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (IOException e){
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Once the fragment is detached, messages go straight to the base class, because the
		// handling below needs the activity and the header.
		if(!isAdded()){
			return super.onMessage(id, data);
		}
		if ("onPageFinished".equals(id)) {
			mXPullRefreshView.stopRefresh();
			mXPullRefreshView.stopLoadMore();  //防止下拉加载时 加载已经停止却依然有加载玩转的转圈
			WebView webView = mHybridView.getWebView();
			String titleNameString = webView.getTitle();
			// The page title is used only when it is non-empty, is not a substring of the current
			// URL, and no custom title is set.
			if(webView.getUrl() != null && !TextUtils.isEmpty(titleNameString) && !webView.getUrl().contains(titleNameString)){
			if(!isUseCustomTitle) {
				setTitle(titleNameString);
			}}
			try {
				// Scripts are run in array order, through evaluateJavascript from API 19 and
				// through a javascript: URL before that; the flag is set only when the config's
				// injectHybridJs is true.
				if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("injectHybridJs") && mGmuConfig.getConfig().getBoolean("injectHybridJs")) {
					for (int i = 0; i < mJsToInject.length; i++) {
						String scriptStr = readJs(mJsToInject[i]);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							webView.evaluateJavascript(scriptStr, null);
						} else {
							webView.loadUrl("javascript:" + scriptStr);
						}
					}
					mInjectHybridJs = true;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//判断是否在back栈中 并且不是gmu的第一个页面的时候显示住返回按钮
			if(webView != null && webView.canGoBack() || PageManager.getInstance().getPageCount() > 2){
				getHeader().getBackBtn().setVisibility(View.VISIBLE);
			}else{
				getHeader().getBackBtn().setVisibility(View.GONE);
			}
		} else if ("onPageStarted".equals(id)) {
			// 同步cookie到.portal.example域名下
			if(!AppConfig.checkLoginAuth(getActivity())){
				//未登录的情况下
				CookieManager.getInstance().setCookie(".portal.example", "device_uid=" + AppConfig.getDeviceUUID());
			}else{
				//添加device uid
				String keys[] = {"auth_id", "user_token", "device_uid"};
				String values[] = {AppConfig.getConfig("hsid"), AppConfig.getConfig("user_token"), AppConfig.getDeviceUUID()};
				JSONObject cookieJsonobject = CookieUtils.setCookie(keys, values);
				CookieManager.getInstance().setCookie(".portal.example", "light.auth=" + cookieJsonobject.toString());
			}
			
			// The redirect warning is checked only for a visible page inside a BaseActivity whose
			// config sets show3rdRedirectWarning to true.
			if(getActivity() instanceof BaseActivity && isVisible()) {
				try {
					if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("show3rdRedirectWarning") && mGmuConfig.getConfig().getBoolean("show3rdRedirectWarning") ) {
						show3rdRedirectWarning();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else if ("onReceivedError".equals(id)) {
			// On a load error both spinners are stopped, so neither keeps turning over an error
			// page.
			mXPullRefreshView.stopRefresh();
			mXPullRefreshView.stopLoadMore();
		} else if ("exit".equals(id)) {
			PageManager.getInstance().back(0);    //关闭webview
		} else if ("onReceivedTitle".equals(id)) {
			if(!isUseCustomTitle){
			setTitle((String) data);
			}
		}
		// Every branch falls through to here, so the base class also sees each message.
		return super.onMessage(id, data);
	}
	@JavascriptInterface
	public void setTitle(String title){
		// Null, the fixed not-found title, and titles that look like URLs are ignored, which keeps
		// the header's current title. Native code and page scripts both call this method.
		if(title == null || "找不到网页".equals(title)){

		}else if(title.startsWith("http") || title.startsWith("https")){

		}else{
				super.setTitle(title);
		}
	}




	/**
	 * The button label is set on every call before visibility is toggled; without a header,
	 * nothing happens.
	 */
	public void showCloseButton(boolean isShow){
		if(getHeader() != null){
			getHeader().getLeftBtn1().setText("关闭");
			if(isShow){
				getHeader().getLeftBtn1().setVisibility(View.VISIBLE);
			}else{
				getHeader().getLeftBtn1().setVisibility(View.GONE);
			}
		}
	}
	public void showShareButton(boolean isShow){
		if(getHeader() != null){
			getHeader().getRightBtn1().setText("分享");
			if(isShow){
				getHeader().getRightBtn1().setVisibility(View.VISIBLE);
			}else{
				getHeader().getRightBtn1().setVisibility(View.GONE);
			}
		}
	}
	public void show3rdRedirectWarning(){
		if(!NetworkManager.getInstance().isNetworkConnected()){
			//没有网络的情况下，不提示warning
		}else{
			//有网情况下，若在白名单，就不去提示，反之提示，不是输入三方白名单域名，就提示
			if(mGmuConfig != null && mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("3rdRedirectWhiteList")) {
				try {
					// The authority is taken from mUrl up to its first '['. The warning is skipped
					// when any whitelist entry is a substring of that authority, and parse or JSON
					// failures are only printed.
					URI uri = URI.create(mUrl.split("\\[")[0]);
					String authority = uri.getAuthority();
					JSONArray jsonArray = mGmuConfig.getInputParams().getJSONArray("3rdRedirectWhiteList");
					for (int i = 0; i < jsonArray.length(); i++) {
						if (!TextUtils.isEmpty(authority) && authority.contains(jsonArray.get(i).toString())) {
							return;
						}
					}
					Toast.makeText(getActivity(), "正在跳转第三方网站...", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}


	}

	@Override
	public void onLeft1ButtonClicked(View view) {
		PageManager.getInstance().back();
	}


	@Override
	public void onRight1ButtonClicked(View view) {//分享自定义
		// The share snapshot has the view's size; translating the canvas by the negative scroll
		// offset makes it capture the visible region instead of the top of the page.
		String title = getHeader().getTitle().toString();//从header取出页面的title
		String url = mHybridView.getWebView().getUrl();//从webview取出页面的url
		String desc = "";//如果没有分享内容，传“”
		Bitmap bmp = Bitmap.createBitmap(mHybridView.getWebView().getWidth(), mHybridView.getWebView().getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.translate(-mHybridView.getWebView().getScrollX(), -mHybridView.getWebView().getScrollY());
		mHybridView.getWebView().draw(c);

		ShareManager.getInstance().setShareParams(getActivity(), title, url, desc, bmp);
		ShareManager.getInstance().showShareDialog();


	}

	@Override
	protected void onInitPage() {
		super.onInitPage();
		// A reload happens only on a connect that follows a disconnect: disconnect then connect
		// reloads once, while repeated connects do nothing.
		NetworkManager.getInstance().setNetWorkStatWatcher(new NetWorlStateCallBack() {
			@Override
			public void onConnect(String info) {
				if(mLastNetWorkStat == DISCONNECT){
					mHybridView.getWebView().reload();
				}
				mLastNetWorkStat = NEWCONNECT;
			}

			@Override
			public void onDisConnect(String info) {
				mLastNetWorkStat = DISCONNECT;
			}
		});
	}


	@Override
	public void onVisible() {
		super.onVisible();
		if(getActivity() instanceof BaseActivity) {
			try {
				// The flags are read again on every appearance, and a missing or false flag hides
				// the button.
				if (mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("showCloseButton")
						&& mGmuConfig.getConfig().getBoolean("showCloseButton")) {
					showCloseButton(true);
				} else {
					showCloseButton(false);
				}
				if(mGmuConfig != null && mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("showShareButton")
						&& mGmuConfig.getConfig().getBoolean("showShareButton")){
					showShareButton(true);
				}else{
					showShareButton(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(!isUseCustomTitle) {
				setTitle(mWebView.getTitle());
			}
			if(mInjectHybridJs){
				// LightJSBridge.onPageAppear is called only when the bridge was injected and
				// isStartedActivity is false.
				if (getActivity() instanceof PageBaseActivity && !((PageBaseActivity) getActivity()).isStartedActivity()) {
					mHybridView.getWebView().loadUrl("javascript:LightJSBridge.onPageAppear();");
				}
			}
		}
		//解决返回按钮显示的问题
		if (mHybridView != null){
			// Repeats the back-button rule from onPageFinished, since history and the page count
			// may have changed while the page was hidden.
			if((mHybridView.getWebView() != null && mHybridView.getWebView().canGoBack()) || PageManager.getInstance().getPageCount() > 2){
				getHeader().getBackBtn().setVisibility(View.VISIBLE);
			}else{
				getHeader().getBackBtn().setVisibility(View.GONE);
			}
		}
		restoreCustomButton();

	}

	@Override
	public void onInVisible() {
		super.onInVisible();
		// The mirror of onVisible: onPageDisappear is sent only for pages that PageManager does
		// not report as hidden.
		if(getActivity() instanceof BaseActivity && ! PageManager.getInstance().isHiddenPage(this)) {
			if(mInjectHybridJs) {
				if (getActivity() instanceof PageBaseActivity && !((PageBaseActivity) getActivity()).isStartedActivity()) {
					mHybridView.getWebView().loadUrl("javascript:LightJSBridge.onPageDisappear();");
				}

			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result is forwarded to the hybrid view, and super is not called.
		mHybridView.onActivityResult(requestCode, resultCode, intent);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != mHybridView) {
			mHybridView.getWebView().handleDestroy();
		}
	}


	public void addButton(String title,Bitmap bitmap,String actionString){
		isShowAddButton = true;
		mCustomButtonTitle = title;
		mCustomButtonBitmap = bitmap;
		mCustomButtonAction = actionString;
		// Applied at once; if the header is not ready, restoreCustomButton swallows the exception
		// and onVisible applies the stored state later.
		restoreCustomButton();
	}
	private void restoreCustomButton(){
		if(isShowAddButton){//防止初始化的时候头还没创建出来就置位了flag，需要重新初始化一遍
			try{
				getHeader().getRightBtn2().setVisibility(View.VISIBLE);
				if(mCustomButtonBitmap != null){
					BitmapDrawable bitmapDrawable = new BitmapDrawable(mCustomButtonBitmap);
					// An image becomes the background and clears the text, while a title alone
					// clears the background; the action is stored as the view's tag for
					// onRight2ButtonClicked.
					getHeader().getRightBtn2().setBackgroundDrawable(bitmapDrawable);
					getHeader().getRightBtn2().setText(null);
				}else if(mCustomButtonTitle != null){
					getHeader().getRightBtn2().setText(mCustomButtonTitle);
					getHeader().getRightBtn2().setBackgroundDrawable(null);
				}
				getHeader().getRightBtn2().setTag(mCustomButtonAction);//缓存起来
			}catch (Exception e){

			}
		}

	}

	@Override
	public void onRight2ButtonClicked(View v) {
		String actionString = (String) v.getTag();//在这里处理对应的事件
		if(actionString != null){
			if(actionString.startsWith("http:") || actionString.startsWith("https://")){
				mHybridView.getWebView().loadUrl(actionString);
			}else if(actionString.startsWith("gmu://")){
				GmuManager.getInstance().openGmu(PageManager.getInstance().getCurrentActivity(), actionString,null,null);
			}else if(actionString.startsWith("javascript:")){
				mHybridView.getWebView().loadUrl(actionString);
			}
		}else{
			super.onRight2ButtonClicked(v);
		}
	}

	public void removeButton() {
		isShowAddButton = false;
		// INVISIBLE keeps the button's layout space, unlike GONE.
		getHeader().getRightBtn2().setVisibility(View.INVISIBLE);
		getHeader().getRightBtn2().setText(null);
		getHeader().getRightBtn2().setBackgroundDrawable(null);

	}

	public HybridView getHyBirdView() {
		return mHybridView;
	}

	@Override
	public WebView getWebView() {
		// Null until onCreateContentView has built the hybrid view.
		return mHybridView != null ? mHybridView.getWebView() : null;
	}

	@Override
	public Map<String,String> outputParams() {
		// Adds the current URL's query pairs to the base output. For "...?a=1&b=x%20y&c", it adds
		// a=1, b="x y" and c="". Only the text between the first and second '?' is read, and a
		// value keeps only the part before its next '='.
		Map<String, String> result = super.outputParams();
		String url = getWebView() != null ? getWebView().getUrl() : null;
		String[] arr = url != null ? url.split("\\?") : new String[0];
		if(arr.length > 1){
			String[] params = arr[1].split("&");
			for(String s:params){
				String[] kv = s.split("=");
				if(kv.length > 1){
					result.put(kv[0],URLDecoder.decode(kv[1]));
				}else{
					result.put(kv[0],"");
				}
			}
		}
		return result;
	}


}
