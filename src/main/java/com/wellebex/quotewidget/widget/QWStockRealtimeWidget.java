/*
 * Shows a live quote panel: last price, change and change percent, a block of up to six
 * label/value pairs, a grid of fields and a collapsible table of up to eleven pairs. The
 * constructor stores the key arrays and then looks up and lays out the child views.
 * initTextValueAndColor must run next: it builds the view arrays that later updates write into and
 * fills every slot with "--". Each setRealtimeViewModel call then formats the new model into all
 * three areas. Each area turns a display key into text through getContent, and getFieldValue maps
 * English field names to those keys.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.quotewidget.R;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.stockdetail.StockDetailAdapter;
import com.wellebex.quotewidget.utils.QWColorUtils;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QWStockRealtimeWidget extends RelativeLayout {

	//-------------------------------------默认数据-------------------------------------
	public static final String EMPTYSTRING = "";
	/**
	 * These Chinese labels serve both as the text shown beside each value and as the keys that
	 * getContent matches with equals, so a key array entry must equal one of them exactly to get a
	 * value.
	 */
	public final static String PREMIUM = "溢价"; //溢价
	public final static String PREMIUMRATE = "溢价率"; //溢价率
	public final static String VOLUMERATIO = "量比";
	public final static String AVERAGEPRICEKEY = "均价";
	public final static String WEIGHTAVERAGEDPRICEKEY = "加权均价";
	public final static String VOLUMEKEY = "成交量";
	public final static String TOTALMONEYKEY = "成交额";
	public final static String HIGHPRICEKEY = "最高";
	public final static String LOWPRICEKEY = "最低";
	public final static String OPENPRICEKEY = "开盘";
	public final static String UPLIMITPRICEKEY = "涨停";
	public final static String DOWNLIMITPRICEKEY = "跌停";
	public final static String PREVCLOSEPRICEKEY = "昨收";
	public final static String TOTALSTOCKSKEY = "总股本";
	public final static String CIRCULATIONSTOCKSKEY = "流通股";
	public final static String CIRCULATIONVALUEKEY = "流通市值";
	public final static String TOTALVALUEKEY = "总市值";
	public final static String RISECOUNTKEY = "涨家数";
	public final static String FALLCOUNTKEY = "跌家数";
	public final static String UNCHANGEDCOUNTKEY = "平家数";
	public final static String AMPLITUDEKEY = "振幅";
	public final static String TURNOVERRATEKEY = "换手率";
	public final static String PEKEY = "市盈率";
	public final static String EPSKEY = "每股收益";
	public final static String WEEK52HIGHKEY = "52周最高";
	public final static String WEEK52LOWKEY = "52周最低";
	public final static String CITYNETRATEKEY = "市净率";
	public static final String PERHAND = "每手";
	public final static String PRESETTLEMENT = "昨结"; // 期货特有：昨结
	public final static String HOLDAMOUNT = "持仓量";  // 期货持仓量
	public final static String AMOUNT = "持仓";  // 期货特有：持仓
	public final static String DAYAMOUNTDELTA = "日增仓";  // 期货特有：日增仓
	public final static String IOPV = "净值";
	public static final String CURRENTAMOUNT = "现手";
	public static final String INSIDE = "内盘";
	public static final String OUTSIDE = "外盘";
	public static final String AMOUNTDELTA = "日增";

	/**
	 * Keys for order-book ratio and difference, bond fund value and total count, also resolved by
	 * getContent.
	 */
	public static final String ENTRUSTRATIOKEY = "委比";
	public static final String ENTRUSTDIFFKEY = "委差";
	public static final String DEBTFUNDVALUE = "国债净值";
	public static final String TOTALCOUNT = "总家数";

	private ImageView arrowIcon = null;
	/**
	 * Eleven name views filled in initViews in id order; pair k of the collapsible table is
	 * nameViews[k] and valueViews[k].
	 */
	private TextView[] nameViews = null;
	private TextView[] valueViews = null;
	/**
	 * Keys for the upper block; at most the first six are shown, one per label/value pair.
	 */
	private String[] upKeys;
	/**
	 * Keys for the grid; their count also fixes the grid height computed in initViews.
	 */
	private String[] downKeys;
	/**
	 * Keys for the collapsible table; may be null, in which case that table is left untouched, and
	 * at most eleven are used.
	 */
	private String[] downDownKeys;
	private LinearLayout collapsibleLayout = null;
	private GridView gridView = null;
	private StockDetailAdapter gridAdapter = null;
	/**
	 * Rows handed to StockDetailAdapter, each a map with "key" and "value" entries; rebuilt on
	 * every update.
	 */
	private List<HashMap<String, String>> gridData = new ArrayList<HashMap<String, String>>();
	private Context context;
	private LinearLayout topLayout= null;//折叠栏顶层
	//表格列数，为0时按三列显示
    private int columns ;

	/**
	 * Boxed flag that initViews unboxes in its if test, so it must be non-null; it is also passed
	 * to every StockDetailAdapter.
	 */
	private Boolean inflateLayout = false;

	private boolean openOnClick = false;

	/**
	 * Integer.MIN_VALUE marks "no custom color", in which case resource colors are used instead.
	 */
	private int nameColor = Integer.MIN_VALUE;
	private int valueColor = Integer.MIN_VALUE;

	/**
	 * Built by initTextValueAndColor; until then these are null, so setRealtimeViewModel must not
	 * be called before it.
	 */
	TextView[] upInfoViews;
	TextView[] downDownInfoViews;


	//-------------------------------------外部设定-------------------------------------
	public QWStockRealtimeWidget(Context context, String[] upKeys, String[] downKeys, String[] downDownKeys,int columns,boolean openOnClick, Boolean inflateLayout) {
		// Delegates with null attributes.
		this(context, null, upKeys, downKeys, downDownKeys,columns,openOnClick,inflateLayout);
	}
	public QWStockRealtimeWidget(Context context, AttributeSet attrs, String[] upKeys, String[] downKeys, String[] downDownKeys,int columns,boolean openOnClick,Boolean inflateLayout) {
		super(context, attrs);
		this.context        = context;
		this.inflateLayout  = inflateLayout;
		this.openOnClick    = openOnClick;
		// Keys and column count must be stored before initViews, because initViews reads downKeys
		// and columns to size the grid.
		setDisplayProperty(upKeys, downKeys, downDownKeys,columns);
		initViews(context,openOnClick);
	}
	/**
	 * 相关版块按钮
	 */
	private LinearLayout relatedBlockBtnLayout                  = null;

	public LinearLayout getStockRelatedBlockBtnLayout() {
		return relatedBlockBtnLayout;
	}

	/**
	 * Later calls change which keys are shown on the next update, but the grid's column count and
	 * height stay as computed from the values given at construction.
	 */
	public void setDisplayProperty(String[] upKeys, String[] downKeys, String[] downDownKeys,int columns) {
		this.upKeys                          = upKeys;
		this.downKeys                        = downKeys;
		this.downDownKeys                    = downDownKeys;
		this.columns                         = columns;
	}

	private LinearLayout lineLayout;
	private RelativeLayout rootLayout;
	private TextView b1LabelView;
	private QiiAutoTextSizeView b2ValueView;
	private TextView b3LabelView;
	private QiiAutoTextSizeView b4ValueView;
	private TextView c1LabelView;
	private QiiAutoTextSizeView c2ValueView;
	private TextView c3LabelView;
	private QiiAutoTextSizeView c4ValueView;
	private TextView e1LabelView;
	private QiiAutoTextSizeView e2ValueView;
	private TextView e3LabelView;
	private QiiAutoTextSizeView e4ValueView;
	/**
	 * 初始化组件
	 */
	private void initViews(Context context, boolean openOnClick){
		// Running index into nameViews and valueViews, advanced by pre-increment below.
		int temp = 0;
		if(inflateLayout){
			// Inflating with this widget as root attaches the layout and returns the widget
			// itself, so rootLayout refers to this view; every rootLayout lookup below depends on
			// this assignment.
			rootLayout = (RelativeLayout) View.inflate(context, R.layout.hlsdb_gridview_layout_parent, this);
		}

		// Eleven pairs match the 22 entries of downDownInfoViews built in initTextValueAndColor.
		nameViews = new TextView[11];
		valueViews = new TextView[11];

		//停牌信息
		tradingHaltView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.tingpai);

		lastPriceView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_quote_last);
		upDownView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_quote_updown);
		upDownPercentView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_quote_updown_percent);

		lineLayout = (LinearLayout) rootLayout.findViewById(R.id.linearline);
		b1LabelView = (TextView) rootLayout.findViewById(R.id.hlsdb_B1);
		b2ValueView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_B2);
		b3LabelView = (TextView) rootLayout.findViewById(R.id.hlsdb_B3);
		b4ValueView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_B4);
		c1LabelView = (TextView) rootLayout.findViewById(R.id.hlsdb_C1);

		c2ValueView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_C2);
		c3LabelView = (TextView) rootLayout.findViewById(R.id.hlsdb_C3);
		c4ValueView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_C4);
		e1LabelView = (TextView) rootLayout.findViewById(R.id.hlsdb_E1);
		e2ValueView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_E2);
		e3LabelView = (TextView) rootLayout.findViewById(R.id.hlsdb_E3);
		e4ValueView = (QiiAutoTextSizeView) rootLayout.findViewById(R.id.hlsdb_E4);
		/**
		 * ====================================================================
		 */
		nameViews[temp] = (TextView) findViewById(R.id.gridview_textname_1);
		// Pre-increment advances temp before each store, so the eleven ids land in slots 0 through
		// 10.
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_2);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_3);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_4);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_5);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_6);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_7);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_8);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_9);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_10);
		nameViews[++temp] = (TextView) findViewById(R.id.gridview_textname_11);
		// Reset so the value views start again at slot 0.
		temp = 0;
		valueViews[temp] = (TextView) findViewById(R.id.gridview_text_1);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_2);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_3);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_4);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_5);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_6);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_7);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_8);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_9);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_10);
		valueViews[++temp] = (TextView) findViewById(R.id.gridview_text_11);
		temp = 0;

		// The section shown or hidden by both click listeners below.
		collapsibleLayout = (LinearLayout) findViewById(R.id.lineardown);
		relatedBlockBtnLayout                              = (LinearLayout) rootLayout.findViewById(R.id.hlsdb_stock_related_block_icon_layout);
		arrowIcon = (ImageView)rootLayout.findViewById(R.id.hlsdb_stock_related_block_icon);
		topLayout = (LinearLayout) rootLayout.findViewById(R.id.linear_qii_nb_top);

		// The related-block button opens the related blocks when a callback is set; otherwise it,
		// like the top bar, toggles the collapsible table. The arrow points down when collapsed
		// and up when expanded.
		relatedBlockBtnLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A set callback takes precedence, so with a callback this button never toggles
				// the table.
				if (stockRelatedBlockI != null) {
					stockRelatedBlockI.goToStockRelatedBlock();
				} else if (collapsibleLayout.getVisibility() == VISIBLE) {
					arrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nb_arrow_down));
					collapsibleLayout.setVisibility(GONE); // Collapse the table
				} else {
					arrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nb_arrow_up));
					collapsibleLayout.setVisibility(VISIBLE); // Expand the table
				}
			}
		});
		// The top bar always toggles, but only while clickable, which depends on openOnClick
		// below.
		topLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (collapsibleLayout.getVisibility() == VISIBLE) {
					arrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nb_arrow_down));
					collapsibleLayout.setVisibility(GONE); // Collapse the table
				} else {
					arrowIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.nb_arrow_up));
					collapsibleLayout.setVisibility(VISIBLE); // Expand the table
				}
			}
		});

		relatedBlockBtnLayout.setVisibility(GONE);
		//========================================
		if (openOnClick) {
			lineLayout.setVisibility(VISIBLE);
			relatedBlockBtnLayout.setVisibility(VISIBLE);
			topLayout.setClickable(true);
		} else {
			// setOnClickListener makes a view clickable, so clickable must be cleared after the
			// listener is set for taps on the top bar to be ignored.
			topLayout.setClickable(false);
			lineLayout.setVisibility(GONE);
			relatedBlockBtnLayout.setVisibility(GONE);
		}
		/**
		 * ====================================================================
		 */
		gridView                                = (GridView)rootLayout.findViewById(R.id.hlsdb_myGridView);
		// Disabled so the grid cells do not react to touches.
		gridView.setEnabled(false);
		// Writes the field, so 0 becomes three columns for the grid and for the height below.
		columns= columns == 0?3:columns;
		gridView.setNumColumns(columns);
		RelativeLayout.LayoutParams params      = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		int itemCount                       = downKeys.length; // 信息条目数
		int rowHeight                     = context.getResources().getDimensionPixelSize(R.dimen.hlsdb_gridView_oneLine_Height);
		// Height is the row count rounded up times the row height, plus 14 px; e.g. 7 keys in 3
		// columns gives 7%3=1, so 7/3+1=3 rows and a height of 3*rowHeight+14.
		params.height                           = (itemCount%columns==0?itemCount/columns:itemCount/columns + 1)
												* rowHeight +14;
		gridView.setLayoutParams(params);
	}

	private QiiAutoTextSizeView lastPriceView;
	private QiiAutoTextSizeView upDownView;
	private QiiAutoTextSizeView upDownPercentView;
	private QiiAutoTextSizeView tradingHaltView;
	/**
	 * 初始化组件显示内容，在页面初始化完毕后调用，传入空的实时数据。
	 */
	public void initTextValueAndColor(){
		//最新价
		lastPriceView.setText("--");

		upDownView.setText("--");
		upDownPercentView.setText("--");

		lastPriceView.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
		upDownView.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
		upDownPercentView.setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));

		// Key index j maps to pair (2j, 2j+1), so keys fill b1/b2, c1/c2, e1/e2, then b3/b4,
		// c3/c4, e3/e4.
		upInfoViews = new TextView[]{b1LabelView,b2ValueView,c1LabelView,c2ValueView,e1LabelView,e2ValueView,
				b3LabelView,b4ValueView,c3LabelView,c4ValueView,e3LabelView,e4ValueView};

		// Names and values alternate, so table pair k occupies entries 2k and 2k+1.
		downDownInfoViews = new TextView[]{nameViews[0], valueViews[0], nameViews[1], valueViews[1]
				, nameViews[2],  valueViews[2],  nameViews[3], valueViews[3], nameViews[4],  valueViews[4]
				,nameViews[5], valueViews[5],  nameViews[6], valueViews[6], nameViews[7], valueViews[7]
				,nameViews[8], valueViews[8],  nameViews[9], valueViews[9], nameViews[10], valueViews[10]};
		// Init passes with a null model only set labels, colors and "--"; the grid adapter
		// receives the null model.
		disposeUpInfomation(null, upInfoViews, true);
		disposeDownInfomation(null,true);
		disposeDownDownInfomation(null, downDownInfoViews, true);
	}
	private int resolveColor(int resId) {
		return getContext().getResources().getColor(resId);
	}


	/**
	 * 更新页面显示内容
	 */
	public void setRealtimeViewModel(ViewModel viewModel){
		// Null or other ViewModel types are ignored, leaving the previous display in place.
		if(viewModel!=null && viewModel instanceof RealtimeViewModel){
			RealtimeViewModel model = (RealtimeViewModel) viewModel;
			Stock stock=model.getStock();
			String lastPrice = QWFormatUtils.formatPrice(stock,model.getNewPrice());
			// Only the exact string "0.00" is replaced, so a zero price shows as "--".
			if (lastPrice.equals("0.00")) {
				lastPrice = "--";
			}

			// The separate halt view is hidden on every update; a halt is shown in the last price
			// view instead.
			tradingHaltView.setVisibility(View.GONE);
			// 交易状态为7或21时显示停牌
			if(7 == model.getTradeStatus() || 21 == model.getTradeStatus()){
				lastPriceView.setText("停牌");
			}else {
				lastPriceView.setText(lastPrice);
			}

			// Change sign and color are judged against the previous close, or against the previous
			// settlement for futures.
			double newPrice = model.getNewPrice();
			double preClosePrice = model.getPreClosePrice();
			if(viewModel.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE))//期货涨跌使用昨结算，股票涨跌使用昨收
			{
				preClosePrice = model.getFuturesPrevSettlement();
			}
			// "+" is added only when newPrice is strictly above the reference; equal or lower
			// prices use the formatted change as is. getPriceChange must parse as a float,
			// otherwise NumberFormatException leaves this update unfinished.
			String updownValue= newPrice>preClosePrice? "+"+ QWFormatUtils.formatPrice(stock.getCodeType(),Float.parseFloat(model.getPriceChange())): QWFormatUtils.formatPrice(stock.getCodeType(),Float.parseFloat(model.getPriceChange()));
			String updownPercentValue=newPrice>preClosePrice?"+"+model.getPriceChangePercent():model.getPriceChangePercent();
			upDownView.setText(updownValue);
			upDownPercentView.setText(updownPercentValue);

			// One color, chosen from the price versus the reference, is shared by price, change
			// and percent.
			int newPriceColor = QWColorUtils.getColor(newPrice, preClosePrice);
			upDownView.setTextColor(newPriceColor);
			upDownPercentView.setTextColor(newPriceColor);
			//填充最新价格值
			lastPriceView.setTextColor(newPriceColor);
			// These arrays come from initTextValueAndColor and must already exist.
			disposeUpInfomation(model, upInfoViews, false);
			disposeDownInfomation(model,false);
			disposeDownDownInfomation(model, downDownInfoViews, false);
		}
	}
	/**
	 * Fills the grid: the init pass shows "--" per key, and an update replaces every row with
	 * model values and installs a new adapter.
	 */
	public void disposeDownInfomation(RealtimeViewModel model,boolean isInitView){

		if(isInitView){
			for(int i=0 ;i< downKeys.length ; i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", downKeys[i]);
				// TextUtils.isEmpty also covers null, so blank or null keys get an empty value
				// rather than "--".
				if(TextUtils.isEmpty(downKeys[i])){
					map.put("value", "");
				}else{
					map.put("value", "--");
				}
				gridData.add(map);
			}
			// The adapter holds gridData itself, so its rows are the ones later cleared and
			// refilled.
			gridAdapter = new StockDetailAdapter(context, gridData,nameColor,valueColor,inflateLayout,model);
			gridView.setAdapter(gridAdapter);
		}else{
			// Cleared first so repeated updates replace rows instead of appending; keys must be
			// non-null here since equals is called on them.
			gridData.clear();
			for(int i=0 ;i< downKeys.length ; i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", downKeys[i]);
				// A 均价 key displays the weighted average price, not the plain average.
				if(downKeys[i].equals(AVERAGEPRICEKEY)){
					map.put("value",getContent(WEIGHTAVERAGEDPRICEKEY, model));
				}else{
					map.put("value", getContent(downKeys[i], model));
				}

				gridData.add(map);
			}
			// A fresh adapter is created with the current model on every update.
			gridAdapter = new StockDetailAdapter(context, gridData,nameColor,valueColor,inflateLayout,model);
			gridView.setAdapter(gridAdapter);
		}
	}
	/**
	 * Loops i over odd indices 1, 3, 5… with j counting keys, stopping at the last key or after
	 * six; e.g. 4 keys give i = 1, 3, 5, 7 and fill pairs (0,1) through (6,7).
	 */
	public void disposeUpInfomation(RealtimeViewModel model, TextView[] upInfoViews, boolean isInitView){
		if(isInitView){
			//初始化上半部的列表
			for(int i = 1 , j =0; i <= upKeys.length * 2 - 1 && j < 6; i+=2,++j){
				// Without a custom color the label takes its resource color; the value color below
				// is chosen the same way.
				if (nameColor == Integer.MIN_VALUE) {
					upInfoViews[i - 1].setTextColor(resolveColor(R.color.hlsdb_QW_quote_label));
				}else{
					upInfoViews[i - 1].setTextColor(nameColor);
				}
				if (valueColor == Integer.MIN_VALUE) {
					upInfoViews[i].setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
				}else{
					upInfoViews[i].setTextColor(valueColor);
				}
				upInfoViews[i-1].setText(upKeys[j]);
				upInfoViews[i].setText("--");
			}
		}else{
			// Updates rewrite labels too, so new keys from setDisplayProperty take effect here.
			for(int i = 1 , j =0; i <= upKeys.length * 2 - 1 && j < 6; i+=2,++j){
				upInfoViews[i-1].setText(upKeys[j]);
				upInfoViews[i].setText(getContent(upKeys[j], model));
			}
		}
	}
	/**
	 * Fills the collapsible table of up to eleven pairs; at init it also hides unused rows, and on
	 * update it colors highs, lows and rise/fall counts.
	 */
	public void disposeDownDownInfomation(RealtimeViewModel model, TextView[] downDownInfoViews, boolean isInitView){
		if(isInitView){
			if(downDownKeys != null){
				// With five keys or fewer, only the first five pairs are used.
				if(downDownKeys.length <= 5){
					for(int i = 1 ,j =0 ; i <= downDownKeys.length * 2 - 1 && j < 5; i+=2,++j){
						if (nameColor == Integer.MIN_VALUE) {
							downDownInfoViews[i - 1].setTextColor(resolveColor(R.color.hlsdb_QW_quote_label));
						}else{
							downDownInfoViews[i - 1].setTextColor(nameColor);
						}
						if (valueColor == Integer.MIN_VALUE) {
							downDownInfoViews[i].setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
						}else{
							downDownInfoViews[i].setTextColor(valueColor);
						}
						downDownInfoViews[i - 1].setText(downDownKeys[j]);
						downDownInfoViews[i].setText("--");
					}
					// Entries 10 to 21 are pairs six through eleven, all hidden in this case.
					for(int k = 10; k <= 21; ++k){
						downDownInfoViews[k].setVisibility(View.GONE);
					}
				}else{
					// With more than five keys, up to eleven pairs are filled.
					for(int i = 1 ,j =0 ; i <= downDownKeys.length * 2 - 1 && j < 11; i+=2,++j){
						if (nameColor == Integer.MIN_VALUE) {
							downDownInfoViews[i - 1].setTextColor(resolveColor(R.color.hlsdb_QW_quote_label));
						}else{
							downDownInfoViews[i - 1].setTextColor(nameColor);
						}
						if (valueColor == Integer.MIN_VALUE) {
							downDownInfoViews[i].setTextColor(resolveColor(R.color.hlsdb_QW_quote_nomal_text_color));
						}else{
							downDownInfoViews[i].setTextColor(valueColor);
						}
						downDownInfoViews[i - 1].setText(downDownKeys[j]);
						downDownInfoViews[i].setText("--");
						// Fewer than eleven keys hides only the eleventh pair, entries 20 and 21.
						if(downDownKeys.length < 11){
							downDownInfoViews[20].setVisibility(View.GONE);
							downDownInfoViews[21].setVisibility(View.GONE);
						}
					}
				}
			}
		}else{
			if(downDownKeys != null){
				// Updates fill up to eleven pairs whatever branch init took.
				for(int i = 1 , j =0; i <= downDownKeys.length * 2 - 1 && j < 11; i+=2,++j){
					downDownInfoViews[i-1].setText(downDownKeys[j]);
					// An empty result or the literal text "null" is shown as "--".
					if("".equals(getContent(downDownKeys[j], model)) || "null".equals(getContent(downDownKeys[j], model))){
						downDownInfoViews[i].setText("--");
					}else{
						downDownInfoViews[i].setText(getContent(downDownKeys[j], model));
					}
					// Any exception while coloring, such as a model without a stock, is swallowed
					// and leaves that value's color unchanged.
					try{
						// "最高" equals HIGHPRICEKEY; futures compare the high with the previous
						// settlement, other products with the previous close.
						if(downDownKeys[j].equals("最高")){
							//期货高低字段以昨结算为基准着色
							if(model.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE))
							{
								downDownInfoViews[i].setTextColor(QWColorUtils.getColor(model.getHighPrice(), model.getFuturesPrevSettlement()));
							}else {
								downDownInfoViews[i].setTextColor(QWColorUtils.getColor(model.getHighPrice(), model.getPreClosePrice()));
							}
						}else if(downDownKeys[j].equals("最低")){
							//期货高低字段以昨结算为基准着色
							if(model.getStock().getProductType().equals(Stock.ProductType.PRODUCT_FURTURE))
							{
								downDownInfoViews[i].setTextColor(QWColorUtils.getColor(model.getLowPrice(), model.getFuturesPrevSettlement()));
							}else {
								downDownInfoViews[i].setTextColor(QWColorUtils.getColor(model.getLowPrice(), model.getPreClosePrice()));
							}
						}else if(downDownKeys[j].equals(QWStockRealtimeWidget.RISECOUNTKEY)){
							// Rise and fall counts get fixed colors regardless of price.
							downDownInfoViews[i].setTextColor(QWColorUtils.COLOR_RED);
						}else if(downDownKeys[j].equals(QWStockRealtimeWidget.FALLCOUNTKEY)){
							downDownInfoViews[i].setTextColor(QWColorUtils.COLOR_GREEN);
						}
					}catch(Exception e){

					}
				}
			}
		}

	}

	/**
	 * 按字段名取对应的显示数据
	 */
	public static String getContent(String content, RealtimeViewModel model){
		// An unmatched key yields this empty string.
		String result ="";
		// The model is dereferenced before any check, so it must be non-null even when the key is
		// null.
		Stock stock=model.getStock();
		if (content == null){
			return result;
		}
		if(content.equals(OPENPRICEKEY)){
			result=QWFormatUtils.formatPrice(stock,model.getOpenPrice());
		}  else if(content.equals(PERHAND)){
			// US stocks show the per-hand face amount; others show shares per hand.
			if(QWQuoteBase.isUsStock(stock)){
				result=QWFormatUtils.formatPrice(stock,model.getPerHandAmount());//获取每手面额
			}else {
				result=QWFormatUtils.formatPrice(stock,model.getStocksPerHand());//获取每手股数
			}
		} else if(content.equals(PREVCLOSEPRICEKEY)){
			result=QWFormatUtils.formatPrice(stock,model.getPreClosePrice());
		}else if(content.equals(VOLUMEKEY)){
			result=model.getTotalVolumeStr();
		}else if(content.equals(TOTALVALUEKEY)){
			result=model.getTotalMarketValue();
		}else if(content.equals(HIGHPRICEKEY)){
			result=QWFormatUtils.formatPrice(stock,model.getHighPrice());
		}else if(content.equals(LOWPRICEKEY)){
			result=QWFormatUtils.formatPrice(stock,model.getLowPrice());
		}else if(content.equals(PEKEY)){
			result=model.getPE();
		} else if(content.equals(EPSKEY)){
			result=model.getEPS();
		} else if(content.equals(WEEK52HIGHKEY)){
			result=QWFormatUtils.formatPrice(stock,model.get52WeekHighPrice());
		}else if(content.equals(WEEK52LOWKEY)){
			result=QWFormatUtils.formatPrice(stock,model.get52WeekLowPrice());
		}else if(content.equals(TURNOVERRATEKEY)){
			result=model.getChangedHandRatio();
		}else if(content.equals(CIRCULATIONVALUEKEY)){
			result=model.getCirculationMarketValue();
		} else if(content.equals(TOTALMONEYKEY)){
			result=model.getTotalMoneyStr();
		}else if(content.equals(AMPLITUDEKEY)){
			result=model.getAmplitude();
		}else if(content.equals(RISECOUNTKEY)){
			result=model.getRiseCount();
		} else if(content.equals(UNCHANGEDCOUNTKEY)){
			result=model.getFlatCount();
		}else if(content.equals(FALLCOUNTKEY)){
			result=model.getFallCount();
		}else if(content.equals(INSIDE)){
			result=model.getInside();
		}else if(content.equals(OUTSIDE)){
			result=model.getOutside();
		}else if(content.equals(CURRENTAMOUNT)){
			result=model.getCurrent();
		}else if(content.equals(AMOUNTDELTA)||content.equals(DAYAMOUNTDELTA)){
			//期货日增仓
			result=model.getFuturesAmountDelta();
		}else if(content.equals(PRESETTLEMENT)){
			//期货昨结
			result=QWFormatUtils.formatPrice(stock,model.getFuturesPrevSettlement());
		}else if(content.equals(AMOUNT) || content.equals(HOLDAMOUNT)){
			//期货持仓
			result=model.getFuturesAmount();
		}else if(content.equals(TOTALCOUNT)){
			// Total count of stocks, taken as the model returns it.
			result = model.getStockTotalCount();
		}else if(content.equals(AMOUNT) || content.equals(HOLDAMOUNT)){
			result = model.getFuturesAmount();
		}else if(content.equals(QWStockRealtimeWidget.VOLUMERATIO)){
			// A volume ratio of exactly "0.00" is shown as "--".
			result = "0.00".equals(model.getVolumeRatio())?"--":model.getVolumeRatio();
		}else if(content.equals(QWStockRealtimeWidget.UPLIMITPRICEKEY)){
			//涨停
			result = QWFormatUtils.formatPrice(stock,model.getUpperLimitPrice());
		}else if(content.equals(QWStockRealtimeWidget.DOWNLIMITPRICEKEY)){
			//跌停
			result = QWFormatUtils.formatPrice(stock,model.getLowerLimitPrice());
		}else if(content.equals(QWStockRealtimeWidget.AVERAGEPRICEKEY)){
			//均价
			result = QWFormatUtils.formatPrice(stock,model.getAveragePrice());
		}else if(content.equals(QWStockRealtimeWidget.WEIGHTAVERAGEDPRICEKEY)){
			//加权均价
			result = QWFormatUtils.formatPrice(stock,model.getWeightAveragedPrice());
		}else if(content.equals(QWStockRealtimeWidget.ENTRUSTRATIOKEY)){
			//委比
			result = model.getEntrustRatio();
		}else if(content.equals(QWStockRealtimeWidget.ENTRUSTDIFFKEY)){
			//委差
			result = model.getEntrustDifference();
		}else if(content.equals("流通股")){
			//流通股
			result = model.getCirculationShares();
		}else if(content.equals(QWStockRealtimeWidget.TOTALSTOCKSKEY)){
			//总股本
			result = model.getTotalShares();
		}else if(content.equals(QWStockRealtimeWidget.CITYNETRATEKEY)){
			//市净率
			result = model.getPBRate();
		}else if(content.equals(QWStockRealtimeWidget.DEBTFUNDVALUE)){
			//国债净值
			result = model.getFundValue();
		}else if(content.equals(QWStockRealtimeWidget.IOPV)){
			// Net value key resolves to the model's IOPV.
			result = model.getIOPV();
		}else if(content.equals(QWStockRealtimeWidget.PREMIUM)){
		    //溢价
		    result = model.getPremium();
        }else if(content.equals(QWStockRealtimeWidget.PREMIUMRATE)){
            //溢价率
            result = model.getPremiumRate();
        }
		// Keys with no branch, such as the empty string, return "".
		return result;
	}

	/**
	 *   将英文字段名转换为对应的中文字段名
	 */
	public static String getFieldValue(String fliedEn) {
		// Maps an English field name to its display key for use in the key arrays; fliedEn must be
		// non-null.
		String temp = "";
		// Matching ignores case, and most branches accept both a short name and a COL_ form.
		if (fliedEn.equalsIgnoreCase("OpenPrice")||fliedEn.equalsIgnoreCase("COL_OPEN_PRICE")){
			temp=QWStockRealtimeWidget.OPENPRICEKEY;
		}else if(fliedEn.equalsIgnoreCase("PrevClosePrice")||fliedEn.equalsIgnoreCase("COL_PRE_CLOSE_PRICE")){
			temp=QWStockRealtimeWidget.PREVCLOSEPRICEKEY;
		}else if(fliedEn.equalsIgnoreCase("Volume")||fliedEn.equalsIgnoreCase("COL_TOTAL_VOLUME")){
			temp=QWStockRealtimeWidget.VOLUMEKEY;
		}else if(fliedEn.equalsIgnoreCase("TotalValue")||fliedEn.equalsIgnoreCase("COL_MARKET_VALUE")){
			temp=QWStockRealtimeWidget.TOTALVALUEKEY;
		}else if(fliedEn.equalsIgnoreCase("HighPrice")||fliedEn.equalsIgnoreCase("COL_HIGH_PRICE")){
			temp=QWStockRealtimeWidget.HIGHPRICEKEY;
		}else if(fliedEn.equalsIgnoreCase("LowPrice")||fliedEn.equalsIgnoreCase("COL_LOW_PRICE")){
			temp=QWStockRealtimeWidget.LOWPRICEKEY;
		} else if(fliedEn.equalsIgnoreCase("PE")||fliedEn.equalsIgnoreCase("COL_PE_RATIO")){
			temp=QWStockRealtimeWidget.PEKEY;
		}else if(fliedEn.equalsIgnoreCase("EPS")){
			temp=QWStockRealtimeWidget.EPSKEY;
		}else if(fliedEn.equalsIgnoreCase("52WeekHigh")){
			temp=QWStockRealtimeWidget.WEEK52HIGHKEY;
		} else if(fliedEn.equalsIgnoreCase("52WeekLow")){
			temp=QWStockRealtimeWidget.WEEK52LOWKEY;
		} else if(fliedEn.equalsIgnoreCase("TurnoverRate")||fliedEn.equalsIgnoreCase("COL_CHANGE_HAND_RATIO")){
			temp=QWStockRealtimeWidget.TURNOVERRATEKEY;
		}else if(fliedEn.equalsIgnoreCase("CirculationValue")||fliedEn.equalsIgnoreCase("COL_CIRCULATION_VALUE")){
			temp=QWStockRealtimeWidget.CIRCULATIONVALUEKEY;
		}else if(fliedEn.equalsIgnoreCase("CirculationAmount")){
			temp=QWStockRealtimeWidget.CIRCULATIONSTOCKSKEY;
		}else if(fliedEn.equalsIgnoreCase("TotalMoney")||fliedEn.equalsIgnoreCase("COL_TOTAL_MONEY")){
			temp=QWStockRealtimeWidget.TOTALMONEYKEY;
		}else if(fliedEn.equalsIgnoreCase("Amplitude")||fliedEn.equalsIgnoreCase("COL_AMPLITUDE")){
			temp=QWStockRealtimeWidget.AMPLITUDEKEY;
		}else if(fliedEn.equalsIgnoreCase("RiseCount")){
			temp=QWStockRealtimeWidget.RISECOUNTKEY;
		}else if(fliedEn.equalsIgnoreCase("StableCount")){
			temp=QWStockRealtimeWidget.UNCHANGEDCOUNTKEY;
		}else if(fliedEn.equalsIgnoreCase("FallCount")){
			temp=QWStockRealtimeWidget.FALLCOUNTKEY;
		}else if(fliedEn.equalsIgnoreCase("Inside") ||fliedEn.equalsIgnoreCase("COL_INSIDE")){
			temp=QWStockRealtimeWidget.INSIDE;
		}else if(fliedEn.equalsIgnoreCase("Outside")||fliedEn.equalsIgnoreCase("COL_OUTSIDE")){
			temp=QWStockRealtimeWidget.OUTSIDE;
		}else if(fliedEn.equalsIgnoreCase("CurrentAmount")||fliedEn.equalsIgnoreCase("COL_CURRENT")){
			temp=QWStockRealtimeWidget.CURRENTAMOUNT;
		}else if(fliedEn.equalsIgnoreCase("AmountDelta")||fliedEn.equalsIgnoreCase("COL_FUTURESAMOUNTDELTA")){
			//期货日增仓
			temp=QWStockRealtimeWidget.AMOUNTDELTA;
		}else if(fliedEn.equalsIgnoreCase("Amount")||fliedEn.equalsIgnoreCase("COL_FUTURESAMOUNT")){
			//期货持仓
			temp=QWStockRealtimeWidget.AMOUNT;
		}else if(fliedEn.equalsIgnoreCase("PrevSettlement")||fliedEn.equalsIgnoreCase("COL_PREV_SETTLEMENT")){
			//期货昨结
			temp=QWStockRealtimeWidget.PRESETTLEMENT;
		}else if(fliedEn.equalsIgnoreCase("DebtFundValue")|| fliedEn.equalsIgnoreCase("COL_NETVALUE")){
			// COL_NETVALUE is matched here first, so it always yields the bond fund value key and
			// never IOPV.
			temp=QWStockRealtimeWidget.DEBTFUNDVALUE;
		}else if(fliedEn.equalsIgnoreCase("IOPV")|| fliedEn.equalsIgnoreCase("COL_NETVALUE")){
			temp=QWStockRealtimeWidget.IOPV;
        }else if(fliedEn.equalsIgnoreCase("Premium")){
            temp=QWStockRealtimeWidget.PREMIUM;
        }else if(fliedEn.equalsIgnoreCase("PremiumRate")||fliedEn.equalsIgnoreCase("COL_PREMIUMRATE")){
            temp=QWStockRealtimeWidget.PREMIUMRATE;
        }else if(fliedEn.equalsIgnoreCase("VolumeRatio")||
				fliedEn.equalsIgnoreCase("COL_VOLUME_RATIO"))
		{
			temp = QWStockRealtimeWidget.VOLUMERATIO;
		}else if(fliedEn.equalsIgnoreCase("HighLimit")){
			//涨停
			temp = QWStockRealtimeWidget.UPLIMITPRICEKEY;
		}else if(fliedEn.equalsIgnoreCase("LowLimit")){
			//跌停
			temp = QWStockRealtimeWidget.DOWNLIMITPRICEKEY;
		}else if(fliedEn.equalsIgnoreCase("PB") || fliedEn.equalsIgnoreCase("COL_DYN_PB_RATE")){
			//市净率
			temp = QWStockRealtimeWidget.CITYNETRATEKEY;
		}else if(fliedEn.equalsIgnoreCase("AVGPRICE") || fliedEn.equalsIgnoreCase("COL_AVERAGE_PRICE")){
			//均价
			temp = QWStockRealtimeWidget.AVERAGEPRICEKEY;
		}
		// Unknown names return "", which getContent also turns into an empty value.
		return temp;
	}

	/**
	 * <p>设置名字部分的默认颜色值</p><p>
	 * 建议由此接口设定的值使用getResources().getColor(R.color.xxxxx)的结果，
	 * 这样既保证了皮肤化、又兼顾了灵活度，换皮肤需重新调用此接口设值。</p><p>
	 * 传入Integer.MIN_VALUE时不生效，重设默认值未判读非法，使用者自行注意。</p>
	 *
	 */
	public void setStockFieldNameColor(int color) {
		// The sentinel value is ignored so it cannot be stored; label colors are applied at init,
		// so call this before initTextValueAndColor, while the grid reads it on every update.
		if(color != Integer.MIN_VALUE){
			nameColor = color;
		}
	}

	/**
	 * <p>设置值部分的默认颜色值</p><p>
	 * 建议由此接口设定的值使用getResources().getColor(R.color.xxxxx)的结果，
	 * 这样既保证了皮肤化、又兼顾了灵活度，换皮肤需重新调用此接口设值。</p><p>
	 * 传入Integer.MIN_VALUE时不生效，重设默认值未判读非法，使用者自行注意。</p>
	 *
	 */
	public void setStockFieldValueColor(int color) {
		// Same rule as the name color: ignored for the sentinel; value colors are applied at init,
		// and the grid adapter reads the current value on each update.
		if(color != Integer.MIN_VALUE){
			this.valueColor = color;
		}
	}

	/**
	 * 是否开启收起展开动作
	 */
	public boolean isOpenOnclick() {
		// Returns the flag as last set, which may differ from how the views were configured at
		// construction.
		return openOnClick;
	}

	/**
	 * 设置是否开启收起展开动作
	 *
	 */
	public void setIsOpenOnclick(boolean openOnClick) {
		// Only stores the flag; clickability and button visibility were fixed in initViews from
		// the constructor argument.
		this.openOnClick = openOnClick;
	}
	/**
	 * 相关板块回调
	 */

	public interface StockRelatedBlockI{void goToStockRelatedBlock();}

	/**
	 * Called by the related-block button.
	 */
	public StockRelatedBlockI stockRelatedBlockI;

	/**
	 * Returns the callback used by the related-block button, or null if none was set.
	 */
	public StockRelatedBlockI getStockRelatedBlockI() {
		return stockRelatedBlockI;
	}
	public void setStockRelatedBlockI(StockRelatedBlockI stockRelatedBlockI) {
		// With a non-null callback the related-block button calls it instead of toggling the
		// table; null restores toggling.
		this.stockRelatedBlockI = stockRelatedBlockI;
	}

}
