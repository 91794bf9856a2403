/*
 * Feeds the stock search list, showing result or history rows, optionally followed by a
 * clear-history footer row. JSON font and tag configs set after construction are read only when
 * rows are built, so rows built earlier keep default styling. Each getView inflates a fresh row
 * and fills its market and special tags, code and name. It picks the add or exist icon from
 * my-stock membership, checked through the host callback's data or through the runtime
 * configuration. Tapping the footer opens a confirmation dialog whose confirm path empties the
 * list and calls the clean-history listener.
 */
package com.wellebex.keyboardgmu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.keyboardgmu.IKeyboardGmuCallback;
import com.wellebex.keyboardgmu.R;
import com.wellebex.keyboardgmu.activity.QiiQuoteStockSearchActivity;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.utils.RuntimeConfig;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockSearchAdapter extends BaseAdapter {

    /**
     * Invoked after a confirmed clear, once the list is emptied and the dialog dismissed, so the
     * screen can update around the list.
     */
    public interface OnCleanHistoryButtonClick {
        void onClick();
    }

    Context context;
    private ArrayList<Stock> stocks;
    private Resources resources;
    private LayoutInflater inflater;
    RuntimeConfig runtimeConfig;
    QiiQuoteStockSearchActivity activity;
    /**
     * Created lazily by the footer's click listener and reused on every later tap.
     */
    AlertDialog historyDialog;
    private TextView historyFooter;
    /**
     * Unset markers are -1 for sizes, Integer.MIN_VALUE for colours and "non" for weights; getView
     * applies a style value only when it differs from its marker.
     */
    private float nameTextSize = -1.0F;
    private int nameTextColor = Integer.MIN_VALUE;
    private String nameTypeface = "non";
    private float codeTextSize = -1.0F;
    private int codeTextColor = Integer.MIN_VALUE;
    private String codeTypeface = "non";
    private int placeholderCount = -1;
    /**
     * Code-type prefixes whose stocks get no add button, checked by isExcludedStock.
     */
    private JSONArray excludedTypes;
    /**
     * Zero means no icon was set, so getView falls back to the built-in add and exist drawables.
     */
    @DrawableRes
    int addStockIcon = 0;
    @DrawableRes
    int existStockIcon = 0;
    /**
     * When true, the row button also removes stocks that are already held.
     */
    boolean manageMode = false;
    private boolean showMarketTags = true;
    private boolean showSpecialTags = true;
    /**
     * Set only when the GMU manager returns an IKeyboardGmuCallback for "search"; its presence
     * routes my-stock changes through the activity.
     */
    IKeyboardGmuCallback gmuCallback = null;
    /**
     * Snapshot of the host's my-stock list, taken at construction and reloaded by refreshMyStocks;
     * getView uses it for membership whenever it is non-null.
     */
    String[] myStocksData = null;
    /**
     * Whether the last row is the clear-history footer; getCount adds a row for it and getStock
     * returns null there.
     */
    private boolean hasFooter = false;
    OnCleanHistoryButtonClick cleanHistoryListener;
    private JSONObject fontConfig;
    private JSONObject tagConfig;
    /**
     * Same object as fontConfig; getView reads fallback name and code colours from it.
     */
    private JSONObject style;

    public StockSearchAdapter(Context context, ArrayList<Stock> stocks, Resources resources, QiiQuoteStockSearchActivity activity) {
        this.context = context;
        this.stocks = stocks;
        this.resources = resources;
        this.inflater = LayoutInflater.from(context);
        this.runtimeConfig = ApplicationTool.getInstance().getRuntimeConfig(context);
        this.activity = activity;
        Object callback = GmuManager.getInstance().getGMUCallback("search");
        if(callback instanceof IKeyboardGmuCallback) {
            this.gmuCallback = (IKeyboardGmuCallback)callback;
        }

        if(this.gmuCallback != null) {
            this.myStocksData = this.gmuCallback.getMyStocksData();
        }

        // The footer is a plain TextView built in code, and getView returns it as-is for the
        // footer row.
        this.historyFooter = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The height is 50dp converted to pixels, so a density of 3.0 gives
        // 150px.
        this.historyFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(50.0F * density)));
        this.historyFooter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        this.historyFooter.setText("清除历史记录");
        this.historyFooter.setTextColor(Color.parseColor("#C0C0C0"));
        this.historyFooter.setGravity(Gravity.CENTER);
        this.historyFooter.setBackgroundColor(Color.parseColor("#ffffff"));
        this.historyFooter.setOnClickListener(new EmptyHistoryClickListener(this, context));
        // A null or empty initial list starts without the footer; setStocks can turn it on later.
        if(this.stocks != null && this.stocks.size() != 0) {
            this.hasFooter = true;
        }

    }

    /**
     * Returns true when the stock's code type starts with any configured prefix. For example,
     * prefixes ["AB", "CD"] exclude a code type "CDX" at the second entry. A null stock or no
     * configured list gives false.
     */
    private boolean isExcludedStock(Stock stock) {
        boolean excluded = false;
        if(this.excludedTypes != null) {
            int length = this.excludedTypes.length();

            for(int index = 0; index < length; ++index) {
                String typePrefix = this.excludedTypes.optString(index);
                if(stock != null && stock.getCodeType().startsWith(typePrefix)) {
                    excluded = true;
                    break;
                }
            }
        }

        return excluded;
    }

    /**
     * Reads listStockNameFont and listStockCodeFont, each with an optional size, color and weight.
     * A JSONException stops the parse, so values read before it are kept and the rest stay at
     * their unset markers.
     */
    private void applyFontStyle(JSONObject config) {
        if(config != null) {
            try {
                JSONObject font;
                if(config.has("listStockNameFont")) {
                    font = config.getJSONObject("listStockNameFont");
                    if(font.has("size")) {
                        // The integer size becomes a float and is later passed to setTextSize,
                        // which treats it as scaled pixels.
                        this.nameTextSize = font.getInt("size");
                    }

                    if(font.has("color")) {
                        this.nameTextColor = Color.parseColor(font.getString("color"));
                    }

                    if(font.has("weight")) {
                        this.nameTypeface = font.getString("weight");
                    }
                }

                if(config.has("listStockCodeFont")) {
                    font = config.getJSONObject("listStockCodeFont");
                    if(font.has("size")) {
                        this.codeTextSize = font.getInt("size");
                    }

                    if(font.has("color")) {
                        this.codeTextColor = Color.parseColor(font.getString("color"));
                    }

                    if(font.has("weight")) {
                        this.codeTypeface = font.getString("weight");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    public Stock getStock(int position) {
        // Position stocks.size() is the footer row and yields null. With 3 stocks and a footer,
        // positions 0 to 2 give stocks and position 3 gives null.
        return this.stocks != null && position != this.stocks.size()?this.stocks.get(position):null;
    }

    public ArrayList<Stock> getStocks() {
        return this.stocks;
    }

    public void setStockIcons(@DrawableRes int addIcon, @DrawableRes int existIcon) {
        this.addStockIcon = addIcon;
        this.existStockIcon = existIcon;
    }

    public void setOnCleanHistoryButtonClick(OnCleanHistoryButtonClick listener) {
        this.cleanHistoryListener = listener;
    }

    /**
     * Any append removes the footer; only setStocks can bring it back. While stocks is still the
     * list given to the constructor, appending also grows the caller's list, since the constructor
     * keeps that reference.
     */
    public void appendStocks(ArrayList<Stock> list) {
        if(this.hasFooter) {
            this.hasFooter = false;
        }

        if(this.stocks != null) {
            this.stocks.addAll(list);
        } else {
            this.stocks = new ArrayList(list);
        }

        this.notifyDataSetChanged();
    }

    /**
     * The old list is cleared before the new one is checked, so passing getStocks() back in
     * empties it first and leaves the adapter empty. A non-empty list is copied and shows the
     * footer as asked; a null or empty one sets stocks to null and drops the footer.
     */
    public void setStocks(ArrayList<Stock> list, boolean showFooter) {
        if(this.stocks != null) {
            this.stocks.clear();
        }

        if(list != null && list.size() != 0) {
            this.stocks = new ArrayList(list);
            this.hasFooter = showFooter;
        } else {
            this.stocks = null;
            this.hasFooter = false;
        }

        this.notifyDataSetChanged();
    }

    public void setExcludedTypes(JSONArray types) {
        this.excludedTypes = types;
    }

    /**
     * The same object is kept as style, which supplies fallback colours when the font config sets
     * none.
     */
    public void setFontConfig(JSONObject config) {
        this.fontConfig = config;
        this.style = config;
        this.applyFontStyle(config);
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    /**
     * Does nothing without a host callback; otherwise it replaces the snapshot that click handling
     * and getView check.
     */
    public void refreshMyStocks() {
        if(this.gmuCallback != null) {
            this.myStocksData = this.gmuCallback.getMyStocksData();
        }

    }

    /**
     * A null config changes nothing. Missing keys keep the flags at their defaults of true, and a
     * JSONException stops reading after the first flag.
     */
    public void setTagConfig(JSONObject config) {
        if(config != null) {
            this.tagConfig = config;

            try {
                if(this.tagConfig.has("showMarketTags")) {
                    this.showMarketTags = this.tagConfig.getBoolean("showMarketTags");
                }

                if(this.tagConfig.has("showSpecialTags")) {
                    this.showSpecialTags = this.tagConfig.getBoolean("showSpecialTags");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For example, 5 stocks with the footer give 6 rows, and a null list gives 0 even when
     * hasFooter is set.
     */
    public int getCount() {
        // One extra row for the "clear history" footer when it is shown
        return this.stocks == null?0:(this.hasFooter?this.stocks.size() + 1:this.stocks.size());
    }

    public Object getItem(int position) {
        return this.getStock(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The convertView argument is ignored: every call inflates a new row and holder, so no
     * recycled state carries over between positions.
     */
    public View getView(int position, View view, ViewGroup parent) {
        Stock stock = this.getStock(position);
        StockItemViewHolder holder = new StockItemViewHolder(this);
        // The footer row skips inflation; its holder is not attached to any view.
        if(position == this.getCount() - 1 && this.hasFooter) {
            holder.position = position;
            holder.isFooter = true;
            view = this.historyFooter;
        } else {
            view = this.inflater.inflate(R.layout.hlkb_widget_keyboard_list_item, null);
            holder.addButton = (ImageView)view.findViewById(R.id.hlkb_add_mystock_btn);
            holder.codeView = (TextView)view.findViewById(R.id.hlkb_stock_code);
            holder.nameView = (TextView)view.findViewById(R.id.hlkb_stock_name);
            holder.existMyStockView = (TextView)view.findViewById(R.id.hlkb_exist_mystock);
            holder.marketIcon = (TextView)view.findViewById(R.id.hlkb_MarketIcon);
            holder.busiIcon1 = (TextView)view.findViewById(R.id.hlkb_BusiIcon1);
            holder.busiIcon2 = (TextView)view.findViewById(R.id.hlkb_BusiIcon2);
            holder.position = position;
            holder.isFooter = false;
            // The configured add icon is set up front; the membership check below may replace it.
            if(this.addStockIcon != 0) {
                holder.addButton.setImageResource(this.addStockIcon);
            }

            if(holder.nameView != null) {
                // A colour from the font config wins. Otherwise stockNameColor from the style is
                // used when GmuConfig returns something other than Integer.MIN_VALUE, and failing
                // that the layout colour stays.
                if(this.nameTextColor != Integer.MIN_VALUE) {
                    holder.nameView.setTextColor(this.nameTextColor);
                } else {
                    int nameColor = GmuConfig.getGmuStyleColorValue(this.style, "stockNameColor");
                    if(nameColor != Integer.MIN_VALUE) {
                        holder.nameView.setTextColor(nameColor);
                    }
                }

                if(this.nameTextSize != -1.0F) {
                    holder.nameView.setTextSize(this.nameTextSize);
                }

                if(!this.nameTypeface.equals("non")) {
                    holder.nameView.setTypeface(QWQuoteBase.getTypefaceByString(this.nameTypeface));
                }
            }

            if(holder.codeView != null) {
                if(this.codeTextColor != Integer.MIN_VALUE) {
                    holder.codeView.setTextColor(this.codeTextColor);
                } else {
                    int codeColor = GmuConfig.getGmuStyleColorValue(this.style, "stockCodeColor");
                    if(codeColor != Integer.MIN_VALUE) {
                        holder.codeView.setTextColor(codeColor);
                    }
                }

                if(this.codeTextSize != -1.0F) {
                    holder.codeView.setTextSize(this.codeTextSize);
                }

                if(!this.codeTypeface.equals("non")) {
                    holder.codeView.setTypeface(QWQuoteBase.getTypefaceByString(this.codeTypeface));
                }
            }
        }

        // Footer rows, and rows whose stock is null, return the footer view instead of the
        // inflated row.
        if(stock != null && (position != this.getCount() - 1 || !this.hasFooter)) {
            // When tags are switched off in the tag config, the tag views are hidden rather than
            // filled.
            if(this.showMarketTags) {
                if(holder.marketIcon != null) {
                    QWQuoteBase.setMarketFlag(this.resources, holder.marketIcon, stock);
                }
            } else if(holder.marketIcon != null) {
                holder.marketIcon.setVisibility(View.GONE);
            }

            if(this.showSpecialTags) {
                if(holder.busiIcon1 != null && holder.busiIcon2 != null) {
                    QWQuoteBase.setBusiFlag(this.resources, holder.busiIcon1, holder.busiIcon2, stock, false);
                }
            } else if(holder.busiIcon1 != null && holder.busiIcon2 != null) {
                holder.busiIcon1.setVisibility(View.GONE);
                holder.busiIcon2.setVisibility(View.GONE);
            }

            if(holder.codeView != null) {
                holder.codeView.setText(QWQuoteBase.getDisplayCode(stock));
            }

            if(holder.nameView != null) {
                holder.nameView.setText(stock.getStockName());
            }

            if(holder.addButton != null) {
                // Each row gets its own listener holding the stock and holder, so a tap updates
                // this row's button.
                holder.addButton.setOnClickListener(new StockActionClickListener(this, stock, holder));
            }

            // Block stocks and excluded code types get no add button; any other stock shows an add
            // or exist icon from the membership check.
            if(!QWQuoteBase.isBlock(stock) && !this.isExcludedStock(stock)) {
                boolean inMyStocks = false;
                // Membership uses the host's snapshot whenever one exists, and the runtime
                // configuration otherwise.
                if(this.myStocksData != null) {
                    inMyStocks = this.runtimeConfig.existMyStockThirdPart(stock, this.myStocksData);
                } else {
                    inMyStocks = this.runtimeConfig.existMyStock(stock);
                }

                if(inMyStocks) {
                    // Configured icons take precedence over the built-in drawables.
                    // existMyStockView text is cleared in every branch except a held stock with no
                    // configured exist icon.
                    if(this.existStockIcon != 0) {
                        if(holder.existMyStockView != null) {
                            holder.existMyStockView.setText("");
                        }

                        if(holder.addButton != null) {
                            holder.addButton.setImageResource(this.existStockIcon);
                        }
                    } else if(holder.addButton != null) {
                        holder.addButton.setImageResource(R.drawable.hlkb_exist_stock);
                    }
                } else if(this.addStockIcon != 0) {
                    if(holder.addButton != null) {
                        holder.addButton.setImageResource(this.addStockIcon);
                    }

                    if(holder.existMyStockView != null) {
                        holder.existMyStockView.setText("");
                    }
                } else {
                    if(holder.existMyStockView != null) {
                        holder.existMyStockView.setText("");
                    }

                    if(holder.addButton != null) {
                        holder.addButton.setImageResource(R.drawable.hlkb_add_stock);
                    }
                }
            } else {
                if(holder.addButton != null) {
                    holder.addButton.setVisibility(View.GONE);
                }

                if(holder.existMyStockView != null) {
                    holder.existMyStockView.setText("");
                }
            }
        } else {
            view = this.historyFooter;
        }

        return view;
    }
}
