/*
 * Edits the list of chart indicators: their order, their checked state, the indicator-view switch
 * and the price-adjustment choice. editRefresh reads the list from the "gmu" SharedPreferences, or
 * uses the built-in defaults when nothing is stored. It then builds the adapter that the list view
 * displays. onPause writes the adapter's current order and checks back as "<>"-joined strings,
 * commits them and sends a local broadcast. map links each indicator name to its original index,
 * so the index travels with the name through any reordering.
 */
package com.wellebex.quotationgmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.widget.GMUBaseFragment;
import com.wellebex.quotationbase.QuoteGmuUtils;
import com.wellebex.quotationgmu.adapter.EditKlineListAdapter;
import com.wellebex.quotewidget.widget.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;

public class EditKlineFragment extends GMUBaseFragment {
	private QiiEditKlineListView MyklineEditList;// 指标编辑页面的列表控件
	EditKlineListAdapter iconAdapter = null;// 指标编辑页面的列表适配器
	private ArrayList<String> mKline;// 指标名称列表
	private Context mContext;
	/**
	 * Static, so it is shared by every instance; it is written only in onPause, from the adapter.
	 */
	private static HashMap<Integer, Boolean> isSelected;// 用来控制CheckBox的选中状况一
	/**
	 * Maps an indicator name to its index string; it is rebuilt in each editRefresh, and onPause
	 * looks up each name in it to write the index list.
	 */
	private HashMap<String , String> map;
	private TextView mDeletetv;
	/**
	 * The stored checked-state string, passed as-is to the adapter; once a cached list exists, its
	 * leading "<>" is removed first.
	 */
	private String mKlineListBoolean;
	private QuoteGmuUtils mQuoteGmuUtils;
	private TextView selectAll;
	private SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	SwitchView kline_view_switch;
	private ImageView kline_set;
	TextView text_bufuquan;
	TextView text_qianfuquan;

	// 更新数据刷新界面
	private void loadListView(String[] mKlineTbaView) {
		// Each call builds a new adapter that replaces the previous one, and re-attaches the
		// reorder listener.
		loadMyKline(mKlineTbaView);
		iconAdapter = new EditKlineListAdapter(getActivity(), mKline, mDeletetv,
				selectAll,mGmuConfig,mKlineListBoolean);
		MyklineEditList.setAdapter(iconAdapter);// 把适配器添加到自定义的拖动控件里
		iconAdapter.setOnExchangeOrderListener(exchangeorder);
	}

	private void loadTheme() {
		int mkline_list_bgcolores = mGmuConfig.getStyleColor(
				"backgroundColor");
		// Integer.MIN_VALUE means no color is configured, so the list keeps its layout background.
		if (mkline_list_bgcolores!=Integer.MIN_VALUE)
			MyklineEditList.setBackgroundColor(mkline_list_bgcolores);
	}

	// 切换排序以后刷新界面
	EditKlineListAdapter.onExchangeOrderListener exchangeorder = new EditKlineExchangeOrderListener(this);

	// 界面刷新适配器
	public void editRefresh() {
		// The switch listener is registered again on every call.
		kline_view_switch.setOnStateChangedListener(new KlineSwitchListener(this));
		String mkline = sharedPreferences.getString("mKlineList", "");//Kline字符串	
		String mklineIndex = sharedPreferences.getString("mKlineListIndex", "");//数据key值

		mKlineListBoolean = sharedPreferences.getString("mKlineListBoolean", "");//选中状态
		// 如果没有缓存把这里初始化
		if ("".equals(mkline)) {
			String[] mKlineTbaView = { "成交量", "MACD", "KDJ", "RSI",
					"BOLL", "W%R", "BIAS", "ASI","VR","DMA","PSY","OBV","CCI" };
			map = new HashMap<String , String>();
			for(int i=0;i<mKlineTbaView.length;i++){
				
				map.put(mKlineTbaView[i], String.valueOf(i));
			}
			
			if (mKlineTbaView == null || mKlineTbaView.length == 0) {
				
			} else {
				loadListView(mKlineTbaView);
			}
		} // 否则进行取来的数据再进行解析
		else {
			// Stored strings look like "<>MACD<>KDJ". Dropping the first two characters and
			// splitting gives ["MACD", "KDJ"]. The index string must have at least as many parts
			// as the name string, because each name i reads mKlineIndex[i].
			String[] mKlineTbaView = mkline.substring(2, mkline.length()).split("<>");//得到kline字符串数组
			
			String[] mKlineIndex = mklineIndex.substring(2, mklineIndex.length()).split("<>");//得到数据key值字符串数组
			
			mKlineListBoolean = mKlineListBoolean.substring(2, mKlineListBoolean.length());
			String[] mKlineBooolean = mKlineListBoolean.split("<>");//得到选中状态字符串数组
			
			map = new HashMap<String , String>();
			for(int i=0;i<mKlineTbaView.length;i++){
				
				map.put(mKlineTbaView[i], mKlineIndex[i]);
			}
			if (mKlineTbaView.length > 0) {
				loadListView(mKlineTbaView);
			}
		}
		// 得到颜色值
		int evenColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(),
				"tableCellBackgroundColor");
		int oddColor = GmuConfig.getGmuStyleColorValue(mGmuConfig.getStyle(),
				"tableCellHighlightedColor");

		if (iconAdapter != null) {
			iconAdapter.setCellColors(evenColor, oddColor);
		}
	}

	// 用指标名称初始化列表数据
	public void loadMyKline(String[] mkline) {
		// Always starts a new list, so a null or empty array leaves mKline empty rather than
		// keeping the old names.
		mKline = new ArrayList<String>();
		if (mkline == null || mkline.length <= 0) {
			return;
		} else {
			for (int i = 0; i < mkline.length; i++) {
				mKline.add(mkline[i]);
			}
		}
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();

		return View.inflate(getActivity(),
				R.layout.hlqg_edit_kline_fragment, null);
	}

	@Override
	public void onInVisible() {
		super.onInVisible();
	}

	@Override
	protected void onInitPage() {
		Activity activity = getActivity();
		// This private "gmu" file holds the same keys that onPause writes.
		sharedPreferences = getActivity().getSharedPreferences("gmu",Context.MODE_PRIVATE); 
		editor = sharedPreferences.edit();
		mQuoteGmuUtils = new QuoteGmuUtils(activity);
		setTitle("指标设置");
		MyklineEditList = (QiiEditKlineListView) findViewById(R.id.MyklineEditList);
		mDeletetv = (TextView) findViewById(R.id.my_stock_edit_delete);
		selectAll = (TextView) findViewById(R.id.selectall);
		kline_view_switch = (SwitchView) findViewById(R.id.kline_view_switch);
		kline_set = (ImageView) findViewById(R.id.kline_set);
		text_qianfuquan = (TextView) findViewById(R.id.text_qianfuquan);
		text_bufuquan = (TextView) findViewById(R.id.text_bufuquan);
		// An unset "qianfuquan" reads as "1", so the first option is highlighted by default. The
		// chosen button gets the filled background and white text.
		if(sharedPreferences.getString("qianfuquan", "1").equals("1")){//前复权
			text_qianfuquan.setBackgroundResource(R.drawable.btn_bg_item1);
			text_bufuquan.setBackgroundResource(R.drawable.btn_bg_item2_un);
			text_qianfuquan.setTextColor(Color.parseColor("#ffffff"));
			text_bufuquan.setTextColor(Color.parseColor("#fa5d5d"));
		}else{//不复权
			text_qianfuquan.setBackgroundResource(R.drawable.btn_bg_item1_un);
			text_bufuquan.setBackgroundResource(R.drawable.btn_bg_item2);
			text_qianfuquan.setTextColor(Color.parseColor("#fa5d5d"));
			text_bufuquan.setTextColor(Color.parseColor("#ffffff"));
		}
		text_qianfuquan.setOnClickListener(new PreAdjustClickListener(this));
		text_bufuquan.setOnClickListener(new NoAdjustClickListener(this));
		// The switch starts open when the stored value is "on" or has never been set.
		if(sharedPreferences.getString("mKlineOnOrOff", "").equals("on") || sharedPreferences.getString("mKlineOnOrOff", "").equals("")){
			kline_view_switch.setOpened(true);
		}else{
			kline_view_switch.setOpened(false);
		}
		kline_set.setOnClickListener(new KlineMaClickListener(this));
		loadTheme();
		editRefresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reads the order after any drag in the adapter, so the saved list follows what the user
		// sees.
		mKline = iconAdapter.getNames();
		// 用来存键值
		isSelected = iconAdapter.getCheckedPositions();// 得到控制checkbox
		// 存新的状态
		StringBuffer stringbuffer = new StringBuffer();// 指标缓存字符串
		StringBuffer stringbufferIndex = new StringBuffer();// 指标序号缓存字符串
		StringBuffer stringbufferBoolean = new StringBuffer();// 选中状态缓存字符串
		// 把按键的数据存入文件
		for (int i = 0; i < mKline.size(); i++) {
			// 存数据
			stringbuffer.append("<>" + mKline.get(i));// 指标缓存字符串
			stringbufferIndex.append("<>" + map.get(mKline.get(i)));
			stringbufferBoolean.append("<>"
					+ String.valueOf(isSelected.get(i)));

		}
		String storageStr = stringbuffer.toString();
		String storageIndex = stringbufferIndex.toString();
		String storageBoolean = stringbufferBoolean.toString();
		// 把新的缓存数据存入文件
		editor.putString("mKlineList", storageStr);
		editor.putString("mKlineListIndex", storageIndex);
		editor.putString("mKlineListBoolean", storageBoolean);
		// commit writes synchronously, so the values are already saved when the broadcast below is
		// sent.
		editor.commit();
		
		Intent intent=new Intent();
		intent.setAction("qii.change.my.kline.list.Action");
		// The broadcast stays inside this app's process.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onVisible() {
		super.onVisible();
		// The title is set again each time the page becomes visible.
		setTitle("指标设置");
	}

}
