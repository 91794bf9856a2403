/*
 * Binds a list of RealtimeViewModel quotes to watch-list rows. Each row shows a name, a display
 * code, a price colored against the previous close (or the previous settlement for futures),
 * market and business tags, an optional B/S badge and one switchable variable column. Callers
 * configure it through setStyle, setConfig and setmNonGmuStyleParam, which fill sentinel-defaulted
 * fields that are read when a row is inflated, and refresh it with setRealtimes or
 * setIndexPattern. A tap on the variable column advances currentFlag through mVarField and passes
 * the new index to the MyStockVarFieldChange callback. On each bind, getView also compares the
 * displayed price with a per-code cache and flashes an up or down gradient, which recoveryDrawable
 * removes 800 ms later.
 */
package com.wellebex.mystockgmu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QiiQuoteMyStockAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private Activity mActivity;
    private Resources mRes;
    /**
     * Rows shown by the adapter. setRealtimes replaces this by reference, and getCount and getItem
     * treat null as empty.
     */
    private ArrayList<RealtimeViewModel> mRealtimes = new ArrayList<RealtimeViewModel>();
    /**
     * Style JSON from setStyle. getView reads its color keys only while inflating a new row, so a
     * later style reaches only rows inflated afterwards.
     */
    private JSONObject mGmuStyleObj;
    private JSONObject mGmuConfigObj;
    /**
     * Suffix appended to each row's code.market key when looking up mIndexPatternResult; it is
     * also compared, ignoring case, with the matched item's pattern.
     */
    private String mUserPattern;

    /**
     * Non-null only after setmNonGmuStyleParam saw a listitemheight key; getView uses it purely as
     * the signal to apply listitem_height.
     */
    private HashMap<String, String> mNonGmuStyleParam;
    List<Integer> listPosition = new ArrayList<Integer>();
    List<View> listView = new ArrayList<View>();
    /**
     * Keys of the fields the variable column can show, such as COL_PRICE_CHANGE_PERCENT;
     * currentFlag indexes into this array.
     */
    private String[] mVarField = null;
    private MyStockVarFieldChange myStockVarFieldChangeOnClickListener;
    /**
     * Index into mVarField of the field now shown. Whenever the array is non-empty it must stay
     * below mVarField.length, since setDefaultVarField indexes with it directly.
     */
    public int currentFlag = 0;
    /**
     * Cell colors read from tableCellHighlightedColor and tableCellBackgroundColor during
     * inflation; recoveryDrawable reuses them to rebuild the selector after a flash.
     */
    private int selectedBackgroundColor;
    private int normalColor;

    /**
     * One listener is shared by the variable column text and its background image, so a tap on
     * either one cycles the field.
     */
    private View.OnClickListener varColumnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Wraps at the end of mVarField: with three fields and currentFlag 2, the increment
            // gives 3, and 3 + 1 > 3 resets it to 0. With mVarField null there is no wrap.
            ++currentFlag;
            if ((mVarField != null) && (currentFlag + 1 > mVarField.length)) {
                currentFlag = 0;
            }
            // The listener is dereferenced without a check, so it must be set before the first
            // tap; this method itself does not redraw the list.
            myStockVarFieldChangeOnClickListener.changeVarField(currentFlag);
        }
    };

    /**
     * Receives the new mVarField index after each tap on the variable column.
     */
    public interface MyStockVarFieldChange {
        public void changeVarField(int position);
    }

    /**
     * Caches a row's child views. It is stored on the row under tag key R.id.mystock_key1 so that
     * recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private TextView name;
        private TextView code;
        private TextView price;
        private TextView msMarketTv;
        private TextView msBusi01Tv;
        private TextView msBusi02Tv;
        private TextView varField;
        private ImageView cannotclickrect;
        private TextView entrustTv;
    }

    /**
     * Screen density used to turn the dip list item height into pixels; the constructor replaces
     * it with the device's value.
     */
    private float DENSITY = 2.0f;
    /**
     * Style sentinels: a size of -1, a color of Integer.MIN_VALUE and a weight of "non" mean the
     * style gave no value, so the layout's own setting is kept. setStyleParam fills these per font
     * group.
     */
    private float name_txtsize = -1;
    private int name_txtcolor = Integer.MIN_VALUE;
    private String name_weight = "non";

    private float code_txtsize = -1;
    private int code_txtcolor = Integer.MIN_VALUE;
    private String code_weight = "non";

    private float price_txtsize = -1;
    private int price_txtcolor = Integer.MIN_VALUE;
    private String price_weight = "non";

    private float third_txtsize = -1;
    private int third_txtcolor = Integer.MIN_VALUE;
    private String third_weight = "non";

    /**
     * Row minimum height in dip from listitemheight; it stays -1 until setmNonGmuStyleParam parses
     * a value.
     */
    private int listitem_height = -1;

    /**
     * Both default to true and are changed only by setConfig's showMarketTags and showSpecialTags
     * keys.
     */
    private boolean showmarkettag = true;
    private boolean showspecialtag = true;

    private SharedPreferences sharedPreferences;

    /**
     * Index pattern items keyed by stock code, a dot, the market type and mUserPattern
     * concatenated; setIndexPattern replaces the whole map.
     */
    private HashMap<String, IndexPattern> mIndexPatternResult = new HashMap<String, IndexPattern>();

    /**
     * Row backgrounds shared by every row, used for a price rise or fall, each a left-to-right
     * gradient starting at #ffffff. recoverColorDrawable is the plain fallback used when no
     * selector colors exist.
     */
    GradientDrawable upGradientDrawable = null;
    GradientDrawable downGradientDrawable = null;
    ColorDrawable recoverColorDrawable = null;
    private SharedPreferences.Editor editor;

    /**
     * Last displayed price per stock code, used to detect a rise or fall between binds. It is
     * keyed by code only, without the market type.
     */
    private HashMap<String, Float> mystocksCacheHashMap = new HashMap<String, Float>();

    public QiiQuoteMyStockAdapter(Context c, Activity act) {
        super();

        mContext = c;
        mActivity = act;
        mRes = mContext.getResources();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Overrides the 2.0 default. The drawables below are built once here and shared by all
        // rows.
        DENSITY = mContext.getResources().getDisplayMetrics().density;

        upGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { Color.parseColor("#ffffff"), Color.parseColor("#FFB3B3") });
        downGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { Color.parseColor("#ffffff"), Color.parseColor("#9FE3AC") });
        recoverColorDrawable = new ColorDrawable();
        recoverColorDrawable.setColor(Color.parseColor("#ffffff"));

        // Private preferences file named gmu. getView reads the isshowdog switch from it on each
        // bind of a row whose pattern key matches.
        sharedPreferences = mActivity.getSharedPreferences("gmu", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    // 更新数据
    protected void updaterRealtimes() {
        // Only notifies; it relies on the list held by reference having been changed in place.
        notifyDataSetChanged();
    }

    public void setRealtimes(ArrayList<RealtimeViewModel> realtimes) {
        // The list is stored by reference, so later edits by the caller appear on the next notify.
        this.mRealtimes = realtimes;
        notifyDataSetChanged();
    }

    public void setVarField(String[] info) {
        // Does not notify, and currentFlag is left as it is, so currentFlag must already fit the
        // new array's length.
        this.mVarField = info;
    }

    @Override
    public int getCount() {
        return this.mRealtimes == null ? 0 : this.mRealtimes.size();
    }

    @Override
    public RealtimeViewModel getItem(int index) {
        // Returns null for an index at or past the end instead of throwing.
        return (this.mRealtimes != null && this.mRealtimes.size() > index) ? this.mRealtimes.get(index) : null;
    }

    @Override
    public long getItemId(int index) {
        // The row position serves as the id, so ids shift when the list changes.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflated with a null parent, so the root's layout params in the XML are not applied
            // from the list.
            view = mInflater.inflate(R.layout.hlms_qii_quote_my_stock_adapter, null);
            viewHolder = new ViewHolder();

            viewHolder.name = (TextView) view.findViewById(R.id.stock_name);
            viewHolder.code = (TextView) view.findViewById(R.id.stock_code);
            viewHolder.price = (TextView) view.findViewById(R.id.stock_price);
            viewHolder.varField = (TextView) view.findViewById(R.id.VarField);
            viewHolder.msMarketTv = (TextView) view.findViewById(R.id.MyStockMarketTv);
            viewHolder.msBusi01Tv = (TextView) view.findViewById(R.id.MyStockBusiIcon1);
            viewHolder.msBusi02Tv = (TextView) view.findViewById(R.id.MyStockBusiIcon2);
            viewHolder.cannotclickrect = (ImageView) view.findViewById(R.id.varfield_bg_img);
            viewHolder.entrustTv = (TextView) view.findViewById(R.id.stock_entrust);
            viewHolder.varField.setOnClickListener(this.varColumnOnClickListener);
            viewHolder.cannotclickrect.setOnClickListener(this.varColumnOnClickListener);
            // 将视图持有者保存到转换视图当中
            view.setTag(R.id.mystock_key1, viewHolder);

            // Styling happens only here, at inflation. An explicit font color from setStyleParam
            // wins; otherwise the style's color key is used if found, and an Integer.MIN_VALUE
            // result leaves the layout's color.
            if (mGmuStyleObj != null) {
                if (name_txtcolor == Integer.MIN_VALUE) {
                    int stockNameC = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "stockNameColor");
                    if (stockNameC != Integer.MIN_VALUE) {
                        viewHolder.name.setTextColor(stockNameC);
                    }
                } else {
                    viewHolder.name.setTextColor(name_txtcolor);
                }

                if (code_txtcolor == Integer.MIN_VALUE) {
                    int stockCodeC = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "stockCodeColor");
                    if (stockCodeC != Integer.MIN_VALUE) {
                        viewHolder.code.setTextColor(stockCodeC);
                    }
                } else {
                    viewHolder.code.setTextColor(code_txtcolor);
                }
                if (price_txtcolor == Integer.MIN_VALUE) {
                    int stockNewPriceColor = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "stockNewPriceColor");
                    if (stockNewPriceColor != Integer.MIN_VALUE) {
                        viewHolder.price.setTextColor(stockNewPriceColor);
                    }
                } else {
                    viewHolder.price.setTextColor(price_txtcolor);
                }
                // The variable column text is white unless listThirdColumnFont gave a color.
                int textColor = Color.parseColor("#ffffff");
                selectedBackgroundColor = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "tableCellHighlightedColor");
                normalColor = GmuConfig.getGmuStyleColorValue(mGmuStyleObj, "tableCellBackgroundColor");

                if (third_txtcolor == Integer.MIN_VALUE) {
                    if (textColor != Integer.MIN_VALUE) {
                        viewHolder.varField.setTextColor(textColor);
                    }
                } else {
                    viewHolder.varField.setTextColor(third_txtcolor);
                }

                // Font sizes from the style are applied in dip.
                if (name_txtsize != -1) {
                    viewHolder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, name_txtsize);
                }
                if (price_txtsize != -1) {
                    viewHolder.price.setTextSize(TypedValue.COMPLEX_UNIT_DIP, price_txtsize);
                }
                if (code_txtsize != -1) {
                    viewHolder.code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, code_txtsize);
                }
                if (third_txtsize != -1) {
                    viewHolder.varField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, third_txtsize);
                }

                // BaseTool.getTypefaceByString turns a weight string into a Typeface; "non" means
                // no weight was given.
                if (!name_weight.equals("non")) {
                    viewHolder.name.setTypeface(BaseTool.getTypefaceByString(name_weight));
                }
                if (!code_weight.equals("non")) {
                    viewHolder.code.setTypeface(BaseTool.getTypefaceByString(code_weight));
                }
                if (!price_weight.equals("non")) {
                    viewHolder.price.setTypeface(BaseTool.getTypefaceByString(price_weight));
                }
                if (!third_weight.equals("non")) {
                    viewHolder.varField.setTypeface(BaseTool.getTypefaceByString(third_weight));
                }

            }
            // 设置市场标识的字体颜色
            viewHolder.msMarketTv.setTextColor(Color.WHITE);
            // The row gets a selector built from the normal and highlighted cell colors only when
            // both were found.
            if ((selectedBackgroundColor != Integer.MIN_VALUE) && (normalColor != Integer.MIN_VALUE)) {
                view.setBackgroundDrawable(GmuUtils.createSelector(normalColor, selectedBackgroundColor));
            }

            if (mNonGmuStyleParam != null) {
                // The height is given in dip and scaled by screen density, for example 60 × 2.0 =
                // 120 px. mNonGmuStyleParam is set by setmNonGmuStyleParam with a height.
                view.setMinimumHeight((int) (listitem_height * DENSITY));
            }

        } else {
            // Recycled row: reuses the holder from inflation and keeps the style applied at that
            // time.
            viewHolder = (ViewHolder) view.getTag(R.id.mystock_key1);
        }

        RealtimeViewModel realtime = null;
        if (this.mRealtimes != null && this.mRealtimes.size() > position) {
            realtime = this.mRealtimes.get(position);
        }

        if (realtime != null) {
            String stockname = realtime.getStock().getStockName();
            // The literal text "null" from the data is shown as -- in the same way as an empty
            // name.
            if (TextUtils.isEmpty(stockname) || stockname.equals("null")) {
                stockname = "--";
            }
            viewHolder.name.setText(stockname);
            viewHolder.code.setText(QWQuoteBase.getDisplayCode(realtime.getStock()));

            if (mIndexPatternResult != null) {
                // Example: code 123, market type XX and mUserPattern pat give the lookup key
                // 123.XXpat.
                String prod_code = realtime.getStock().getStockCode() + "." + realtime.getStock().getMarketType();
                if (mIndexPatternResult.containsKey(prod_code + mUserPattern)) {
                    // The B/S badge shows only when the isshowdog preference is on (default on),
                    // the item exists and its pattern equals mUserPattern ignoring case. Every
                    // other path hides entrustTv, so a recycled row drops an old badge.
                    String userIsShow = sharedPreferences.getString("isshowdog", "on");
                    if (userIsShow.equals("on")) {
                        IndexPattern item = mIndexPatternResult.get(prod_code + mUserPattern);
                        if (item != null && item.pattern.equalsIgnoreCase(mUserPattern)) {
                            // Patterns zczx, sgcx and hsb show B, and hhzx, wygd and szwy show S.
                            // Any other pattern takes its side from entrust_bs: 1 gives B, 2 gives
                            // S, and any other value hides the badge.
                            if (item.pattern.equals("zczx") || item.pattern.equals("sgcx") || item.pattern.equals("hsb")) {
                                viewHolder.entrustTv.setText("B");
                                viewHolder.entrustTv.setBackgroundResource(R.drawable.hlms_entrust_b);
                                if (viewHolder.entrustTv.getVisibility() == View.GONE) {
                                    viewHolder.entrustTv.setVisibility(View.VISIBLE);
                                }
                            } else if (item.pattern.equals("hhzx") || item.pattern.equals("wygd") || item.pattern.equals("szwy")) {
                                viewHolder.entrustTv.setText("S");
                                viewHolder.entrustTv.setBackgroundResource(R.drawable.hlms_entrust_s);
                                if (viewHolder.entrustTv.getVisibility() == View.GONE) {
                                    viewHolder.entrustTv.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if ("1".equals(item.entrust_bs)) {
                                    viewHolder.entrustTv.setText("B");
                                    viewHolder.entrustTv.setBackgroundResource(R.drawable.hlms_entrust_b);
                                    if (viewHolder.entrustTv.getVisibility() == View.GONE) {
                                        viewHolder.entrustTv.setVisibility(View.VISIBLE);
                                    }
                                } else if ("2".equals(item.entrust_bs)) {
                                    viewHolder.entrustTv.setText("S");
                                    viewHolder.entrustTv.setBackgroundResource(R.drawable.hlms_entrust_s);
                                    if (viewHolder.entrustTv.getVisibility() == View.GONE) {
                                        viewHolder.entrustTv.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (viewHolder.entrustTv.getVisibility() == View.VISIBLE) {
                                        viewHolder.entrustTv.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            if (viewHolder.entrustTv.getVisibility() == View.VISIBLE) {
                                viewHolder.entrustTv.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (viewHolder.entrustTv.getVisibility() == View.VISIBLE) {
                            viewHolder.entrustTv.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (viewHolder.entrustTv.getVisibility() == View.VISIBLE) {
                        viewHolder.entrustTv.setVisibility(View.GONE);
                    }
                }
            }
            float newPrice = realtime.getNewPrice();// 最新价
            float prevClose = realtime.getPreClosePrice();// 昨收价

            if (QWQuoteBase.isFuture(realtime.getStock())) {
                prevClose = realtime.getFuturesPrevSettlement();// 期货要使用昨结价
            }

            // The text color follows the new price against the reference price, and the same color
            // later fills the variable column background.
            int priceColor = ColorUtils.getColor(newPrice, prevClose);

            if (viewHolder.price != null) {
                viewHolder.price.setText(QWFormatUtils.formatPrice(realtime.getStock(), newPrice));
                viewHolder.price.setTextColor(priceColor);
            }
            // 设置市场标识
            if (showmarkettag) {
                QWQuoteBase.setMarketFlag(mRes, viewHolder.msMarketTv, realtime.getStock());
            } else {
                // Nothing here makes these tags visible again, so rows stay without them while the
                // flag is off.
                viewHolder.msMarketTv.setVisibility(View.GONE);
            }
            // 设置特殊标识
            if (showspecialtag) {
                QWQuoteBase.setBusiFlag(mRes, viewHolder.msBusi01Tv, viewHolder.msBusi02Tv, realtime.getStock(), false);
            } else {
                viewHolder.msBusi01Tv.setVisibility(View.GONE);
                viewHolder.msBusi02Tv.setVisibility(View.GONE);
            }

            // Fills the variable column text for the field at currentFlag.
            setDefaultVarField(realtime, viewHolder);
            // A new rounded background is built on each bind, stroked and filled with the price
            // color, so the column text sits on a colored block.
            GradientDrawable gradientDrawable = new GradientDrawable();
            
            // A halted stock gets ColorUtils.getColor(0, 0), the color returned for equal prices,
            // instead of its rise or fall color.
            if(realtime.getRealtime() != null && realtime.getRealtime().isHalt()){
                priceColor = ColorUtils.getColor(0, 0);
             }
            
            gradientDrawable.setStroke(2, priceColor);
            // Corner radius of 4 dip, converted to pixels for this device.
            gradientDrawable.setCornerRadius(GmuUtils.dip2px(parent.getContext(), 4));
            gradientDrawable.setColor(priceColor);
            viewHolder.varField.setBackgroundDrawable(gradientDrawable);
        } else {
            // No data for this position: only the badge is cleared, and the other views keep what
            // the recycled row showed.
            if (viewHolder.entrustTv.getVisibility() == View.VISIBLE) {
                viewHolder.entrustTv.setVisibility(View.GONE);
            }
        }
        if (realtime != null) {
            // Exposes the row's Stock to code that holds the view, under a second tag key.
            view.setTag(R.id.mystock_key2, realtime.getStock());
        }
        try {
            // Drops cached prices of codes no longer in mRealtimes before this row is checked.
            deleteRedundancyStocks();
            View tempView = view;
            Stock currentStock = realtime.getStock();
            // The first bind of a code only records its price and does not flash. The cached value
            // is the formatted display string parsed back, and the -- placeholder is never cached.
            if (!mystocksCacheHashMap.containsKey(currentStock.getStockCode())) {
                String tmpprice = QWFormatUtils.formatPrice(realtime.getStock(), realtime.getNewPrice());
                if (!tmpprice.equals("--")) {
                    mystocksCacheHashMap.put(currentStock.getStockCode(), Float.valueOf(tmpprice));
                }

            } else {
                // Example: a cached 10.00 and a displayed 10.01 set the up gradient, schedule the
                // restore, then cache 10.01. An equal price only rewrites the cache. Both sides
                // are formatted, so changes below display precision never flash.
                float oldPrice = mystocksCacheHashMap.get(currentStock.getStockCode());
                String tmpprice = QWFormatUtils.formatPrice(realtime.getStock(), realtime.getNewPrice());
                if (!tmpprice.equals("--")) {
                    float newPrice = Float.valueOf(QWFormatUtils.formatPrice(realtime.getStock(), realtime.getNewPrice()));
                    if (newPrice > oldPrice) {
                        view.setBackgroundDrawable(upGradientDrawable);
                        recoveryDrawable(tempView);
                    } else if (newPrice < oldPrice) {
                        view.setBackgroundDrawable(downGradientDrawable);
                        recoveryDrawable(tempView);
                    }
                    mystocksCacheHashMap.put(currentStock.getStockCode(), newPrice);
                }
            }
        } catch (Exception e) {
            // Any failure in the flash check, such as parsing a formatted price, is logged, and
            // the row is still returned.
            e.printStackTrace();
        }

        return view;
    }

    public void recoveryDrawable(final View view) {
        // Restores the row background 800 ms after a flash: the style's selector when one was set
        // at inflation, else plain white. Because convertView is recycled, the restore may land
        // on a row now showing another stock.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setBackgroundDrawable((selectedBackgroundColor != Integer.MIN_VALUE) && (normalColor != Integer.MIN_VALUE)
                        ? GmuUtils.createSelector(normalColor, selectedBackgroundColor) : recoverColorDrawable);

            }
        }, 800);

    }

    /**
     * Removes cache entries whose code is not among the current rows. It does nothing while either
     * the cache or mRealtimes is empty.
     */
    public void deleteRedundancyStocks() {
        if (mystocksCacheHashMap.size() > 0 && mRealtimes.size() > 0) {
            ArrayList<String> realtimesStockCodes = new ArrayList<String>();
            for (int i = 0; i < mRealtimes.size(); i++) {
                realtimesStockCodes.add(mRealtimes.get(i).getStock().getStockCode());
            }
            Iterator<String> iterator = mystocksCacheHashMap.keySet().iterator();
            while (iterator.hasNext()) {
                String cacheStockCode = iterator.next();
                if (!realtimesStockCodes.contains(cacheStockCode)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Keeps the style for inflation-time colors and parses its font groups into the sentinel
     * fields.
     */
    public void setStyle(JSONObject gmuStyleObj) {
        mGmuStyleObj = gmuStyleObj;
        setStyleParam(gmuStyleObj);
    }

    /**
     * A null config is ignored. A missing key leaves its flag unchanged, and a JSONException from
     * a non-boolean value keeps any flag already read.
     */
    public void setConfig(JSONObject config) {
        if (config != null) {
            mGmuConfigObj = config;
            try {
                if (mGmuConfigObj.has("showMarketTags")) {
                    showmarkettag = mGmuConfigObj.getBoolean("showMarketTags");
                }
                if (mGmuConfigObj.has("showSpecialTags")) {
                    showspecialtag = mGmuConfigObj.getBoolean("showSpecialTags");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the map only when it has a listitemheight key. A value that Integer.valueOf cannot
     * parse throws, and the exception is swallowed without notice.
     */
    public void setmNonGmuStyleParam(HashMap<String, String> NonGmuStyleParam) {
        try {
            if ((NonGmuStyleParam != null) && (NonGmuStyleParam.containsKey("listitemheight"))) {
                mNonGmuStyleParam = NonGmuStyleParam;
                listitem_height = Integer.valueOf(NonGmuStyleParam.get("listitemheight"));
            }
        } catch (Exception e) {

        }

    }

    /**
     * Writes the value of mVarField[currentFlag] into the variable column and sets its text size.
     * A null or empty mVarField leaves the column untouched.
     */
    private void setDefaultVarField(RealtimeViewModel dViewModel, ViewHolder viewHolder) {
        boolean isHalt = false;
        Realtime realtime = dViewModel.getRealtime();
        if (realtime != null) {
            isHalt = realtime.isHalt();
        }
        if ((mVarField != null) && ((mVarField.length) > 0)) {
            String sVarField = mVarField[currentFlag];
            float newPrice = dViewModel.getNewPrice();
            float preClose = dViewModel.getPreClosePrice();

            if (QWQuoteBase.isFuture(dViewModel.getStock())) {
                preClose = dViewModel.getFuturesPrevSettlement();// 期货要使用昨结价
            }

            if (!TextUtils.isEmpty(sVarField)) {
                QWQuoteBase.getFieldText(sVarField);
            }
            String showValue = "";
            // Percent change gets a + when the new price is above the reference, and a halt
            // replaces the text with the trading-halt string. Text longer than 7 characters drops
            // to 12 instead of 16: +10.25% (7 characters) stays at 16, while -100.00% (8
            // characters) goes to 12.
            if ("COL_PRICE_CHANGE_PERCENT".equals(sVarField)) {
                showValue = dViewModel.getPriceChangePercent();

                if (newPrice > preClose) {
                    showValue = "+" + showValue;
                }
                //停牌
                if(isHalt){
                    showValue = mContext.getResources().getString(R.string.hlms_trading_halt);
                }
                if (!TextUtils.isEmpty(showValue) && (showValue.length() > 7)) {
                    viewHolder.varField.setTextSize(TypedValue.COMPLEX_UNIT_PX, GmuUtils.getFontPXSize(mActivity, 12));
                } else {
                    viewHolder.varField.setTextSize(TypedValue.COMPLEX_UNIT_PX, GmuUtils.getFontPXSize(mActivity, 16));
                }
                viewHolder.varField.setText(showValue);
            } else if ("COL_PRICE_CHANGE".equals(sVarField)) {
                // 涨跌额
                showValue = dViewModel.getPriceChange();
                // 上涨时带"+"号
                if (newPrice > preClose) {
                    showValue = "+" + showValue;
                }
                // The halt text also replaces the price change, after any sign has been added.
                if(isHalt){
                    showValue = mContext.getResources().getString(R.string.hlms_trading_halt);
                }
                viewHolder.varField.setText(showValue);
                viewHolder.varField.setTextSize(TypedValue.COMPLEX_UNIT_PX, GmuUtils.getFontPXSize(mActivity, 16));
            } else if ("COL_CHANGE_HAND_RATIO".equals(sVarField)) {
                // 换手率
                showValue = dViewModel.getChangedHandRatio();
                viewHolder.varField.setText(showValue);
                viewHolder.varField.setTextSize(TypedValue.COMPLEX_UNIT_PX, GmuUtils.getFontPXSize(mActivity, 16));
            } else if ("COL_MARKET_VALUE".equals(sVarField)) {
                // 市值
                showValue = dViewModel.getTotalMarketValue();
                viewHolder.varField.setText(showValue);
                viewHolder.varField.setTextSize(TypedValue.COMPLEX_UNIT_PX, GmuUtils.getFontPXSize(mActivity, 16));
            }

            // A style size overrides the sizes set above. This single-argument overload uses sp
            // units, unlike the dip used at inflation.
            if (third_txtsize != -1) {
                viewHolder.varField.setTextSize(third_txtsize);
            }
        }
    }

    public MyStockVarFieldChange getMyStockVarFieldChangeOnClickListener() {
        return myStockVarFieldChangeOnClickListener;
    }

    public void setMyStockVarFieldChangeOnClickListener(MyStockVarFieldChange myStockVarFieldChangeOnClickListener) {
        this.myStockVarFieldChangeOnClickListener = myStockVarFieldChangeOnClickListener;
    }

    public int getCurrentFlag() {
        return currentFlag;
    }

    /**
     * Does not notify; rows show the new field on their next bind.
     */
    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    /**
     * Each of the four font groups may give a size (read as an int), a color (parsed with
     * Color.parseColor) and a weight. A JSONException stops reading at the failing key, and later
     * values keep their sentinels.
     */
    private void setStyleParam(JSONObject style) {
        if (style != null) {
            try {
                if (style.has("listStockNameFont")) {
                    JSONObject s = style.getJSONObject("listStockNameFont");
                    if (s.has("size")) {
                        name_txtsize = s.getInt("size");
                    }
                    if (s.has("color")) {
                        name_txtcolor = Color.parseColor(s.getString("color"));
                    }
                    if (s.has("weight")) {
                        name_weight = s.getString("weight");
                    }
                }
                if (style.has("listStockCodeFont")) {
                    JSONObject s = style.getJSONObject("listStockCodeFont");
                    if (s.has("size")) {
                        code_txtsize = s.getInt("size");
                    }
                    if (s.has("color")) {
                        code_txtcolor = Color.parseColor(s.getString("color"));
                    }
                    if (s.has("weight")) {
                        code_weight = s.getString("weight");
                    }
                }
                if (style.has("listStockPriceFont")) {
                    JSONObject s = style.getJSONObject("listStockPriceFont");
                    if (s.has("size")) {
                        price_txtsize = s.getInt("size");
                    }
                    if (s.has("color")) {
                        price_txtcolor = Color.parseColor(s.getString("color"));
                    }
                    if (s.has("weight")) {
                        price_weight = s.getString("weight");
                    }
                }
                if (style.has("listThirdColumnFont")) {
                    JSONObject s = style.getJSONObject("listThirdColumnFont");
                    if (s.has("size")) {
                        third_txtsize = s.getInt("size");
                    }
                    if (s.has("color")) {
                        third_txtcolor = Color.parseColor(s.getString("color"));
                    }
                    if (s.has("weight")) {
                        third_weight = s.getString("weight");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null map is ignored, keeping the previous patterns and mUserPattern. Otherwise both are
     * replaced and notifyDataSetInvalidated is called.
     */
    public void setIndexPattern(HashMap<String, IndexPattern> ip,String userPattern) {
        if (ip != null) {
            mUserPattern = userPattern;
            mIndexPatternResult = ip;
            this.notifyDataSetInvalidated();
        }
    }

}
