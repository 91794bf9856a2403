package com.wellebex.quotationgmu;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.utils.ApplicationTool;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteAdapter;
import com.wellebex.quotationbase.widget.adapter.QiiQuoteIndexAdapter;
import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;
import com.wellebex.quotewidget.viewmodel.RealtimeViewModel;
import com.wellebex.quotewidget.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes a tap on a quote list row. Future rows open a category list, fund rows open a list too,
 * and any other row opens a block or stock detail page.
 */
class QuotationItemClickListener implements AdapterView.OnItemClickListener{

final QuotationGmuFragment owner;

QuotationItemClickListener(QuotationGmuFragment owner) {
	super();
	this.owner = owner;
}

@Override
public void onItemClick(AdapterView<?> parent, View view,
	int position, long id) {

// The text of the row's label becomes the title handed to the list pages; it stays empty when the
// row layout has no such view.
TextView futuredes = (TextView) view
	.findViewById(R.id.hlqb_future_list_item_display_tv);
String futuredestv = "";
if (futuredes != null) {
    futuredestv = futuredes.getText().toString();
}

// After the instanceof checks at most one of the two adapters is set. An adapter of another type
// leaves both null and both flags false, so the last branch runs, finds no view model and does
// nothing.
QiiQuoteAdapter adapter = null;
QiiQuoteIndexAdapter indexAdapter = null;
boolean isFuture = false;
boolean isFund = false;
// isFund is taken from the adapter's isFund flag. Only QiiQuoteAdapter sets it.
if(parent.getAdapter() instanceof QiiQuoteAdapter){
    adapter = (QiiQuoteAdapter) parent.getAdapter();
    isFuture = adapter.isFuture;
    isFund = adapter.isFund;
}else if(parent.getAdapter() instanceof QiiQuoteIndexAdapter){
    indexAdapter = (QiiQuoteIndexAdapter)parent.getAdapter();
    isFuture = indexAdapter.isFuture;
}

// isFuture takes priority over isFund when both are set.
if(isFuture) {
    // The row's image is clicked in code before anything opens so its own click handler runs;
    // callOnClick only exists from API 15, which the version check guards.
    ImageView futureIm = (ImageView) view.findViewById(R.id.hlqb_future_list_item_display_iv);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        futureIm.callOnClick();
    }
    String[] productcodes = null;
    // The row tag holds either one product code as a String or an array of codes; a single code is
    // wrapped so the owner gets an array in both cases.
    if (view.getTag() instanceof String) {
        productcodes = new String[] { (String) view.getTag() };
    } else {
        productcodes = ((String[]) view.getTag());
    }

    String productcode = null;
    String[] fields = null;
    BlockItem block = null;
    // Stays "desc" when the row data has no orderType entry.
    String orderType = "desc";
    String specialMarker = null;
    String action = null;
    // Row parameters come only from QiiQuoteAdapter; with the index adapter productcode, fields
    // and action stay null.
    if (adapter != null) {
        HashMap<String, Object> data = adapter
                .getFutureData(position);
        if (data != null && data.containsKey("sortId"))
            productcode = (String) data.get("sortId");
        if (data != null && data.containsKey("fields"))
            fields = (String[]) data.get("fields");
        if (data != null && data.containsKey("block"))
            block = (BlockItem) data.get("block");
        if (data != null && data.containsKey("orderType"))
            orderType = (String) data.get("orderType");
        if (data != null && data.containsKey("specialMarker"))
            specialMarker = (String) data.get("specialMarker");
        if (data != null && data.containsKey("action"))
            action = (String) data.get("action");
    }
    // 配置了action时直接打开对应的GMU，不跳转模版一级列表
    if(!TextUtils.isEmpty(action)) {
        GmuManager.getInstance().openGmu(owner.getActivity(), action, null, null);
        return;
    }
    // sortId and fields are both required. The other values then pick the page in this order:
    // neither block nor specialMarker opens the plain list, a block opens the block list,
    // otherwise specialMarker opens the last list; a row with both block and specialMarker opens
    // the block list.
    if (productcode != null && fields != null) {
        // The related index rides on the view as a keyed tag and is only passed to the plain list
        // page.
        JsonObject relatedIndex = (JsonObject)view.getTag(R.id.hlqb_future_related_index);
        if (block == null
                && TextUtils.isEmpty(specialMarker)) {
            // 打开一级列表
            owner.openFundListPage(productcodes,
                    futuredestv, productcode, fields,relatedIndex);
        }
        // 打开美股的板块列表
        else if (block != null) {
            owner.openUSBlockList(futuredestv,
                    productcode, orderType, fields,
                    block);
        }
        // 沪港通港股通指数一级列表
        else if (!TextUtils.isEmpty(specialMarker)) {
            owner.openHuGuTongGangGuTong(
                    futuredestv, productcode,
                    orderType, fields, productcodes,
                    specialMarker);
        }
    }else{
        // Reached when sortId or fields is missing, which includes every future row shown through
        // the index adapter.
        Log.e("onItemClick", "failed to get gmu param ");
    }
}else if(isFund) {
    // Same lookup and page choice as the future branch, but without the image click, without the
    // action shortcut and with no related index for the plain list page.
    String[] productcodes = null;
    String productcode = null;
    String[] fields = null;
    BlockItem block = null;
    String orderType = "desc";
    String specialMarker = null;
    if (view.getTag() instanceof String) {
        productcodes = new String[] { (String) view.getTag() };
    } else {
        productcodes = ((String[]) view.getTag());
    }
    if (adapter != null) {
        HashMap<String, Object> data = adapter.getFutureData(position);
        if (data != null && data.containsKey("sortId"))
            productcode = (String) data.get("sortId");
        if (data != null && data.containsKey("fields"))
            fields = (String[]) data.get("fields");
        if (data != null && data.containsKey("block"))
            block = (BlockItem) data.get("block");
        if (data != null && data.containsKey("orderType"))
            orderType = (String) data.get("orderType");
        if (data != null && data.containsKey("specialMarker"))
            specialMarker = (String) data.get("specialMarker");
    }

    if (productcode != null && fields != null) {
        if (block == null
                && TextUtils.isEmpty(specialMarker)) {
            // 打开一级列表
            owner.openFundListPage(productcodes,
                    futuredestv, productcode, fields,null);
        }
        // 打开美股的板块列表
        else if (block != null) {
            owner.openUSBlockList(futuredestv,
                    productcode, orderType, fields,
                    block);
        }
        // 沪港通港股通指数一级列表
        else if (!TextUtils.isEmpty(specialMarker)) {
            owner.openHuGuTongGangGuTong(
                    futuredestv, productcode,
                    orderType, fields, productcodes,
                    specialMarker);
        }
    }else{
        Log.e("onItemClick", "failed to get gmu param ");
    }
}else{
    // Rows that are neither future nor fund: the adapter's whole stock list is stored in
    // ApplicationTool before the tapped row's page is opened.
    ViewModel viewModel = null;
    ArrayList<Stock> stocklists = null;
    if (adapter != null) {
        viewModel = adapter.getItem(position);
        stocklists = adapter.getStocks();
    } else if (indexAdapter != null) {
        viewModel = indexAdapter.getItem(position);
        stocklists = indexAdapter.getStocks();
    }
    if (viewModel != null) {
        ApplicationTool.getInstance()
                .setStockLists(stocklists);
        Stock stock = viewModel.getStock();
        // Blocks open the block stock list. The rise, fall and flat counts default to "--", and
        // code, name, type, previous close and marker stay empty or zero unless the view model is
        // a RealtimeViewModel.
        if (QWQuoteBase.isBlock(stock)) {
            String rising = "--", falling = "--", flat = "--";
            String stockCode = "", stockName = "", stockType = "";
            double preClosePrice = 0f;
            long specialMarket = 0;
            if (viewModel != null) {
                if (viewModel instanceof RealtimeViewModel) {
                    RealtimeViewModel realtimeModle = (RealtimeViewModel) viewModel;
                    rising = realtimeModle.getRiseCount();
                    falling = realtimeModle.getFallCount();
                    flat = realtimeModle.getFlatCount();
                    stockCode = stock.getStockCode();
                    stockName = stock.getStockName();
                    stockType = stock.getCodeType();
                    preClosePrice = stock.getPreClosePrice();
                    specialMarket = stock.getSpecialMarker();
                }
            }
            // put(String, double) throws for NaN or infinite values; the exception is printed and
            // the page still opens with whatever entries were added before it.
            JSONObject uzData = new JSONObject();
            try {
                uzData.put("stockCode", stockCode);
                uzData.put("stockName", stockName);
                uzData.put("stocktype", stockType);
                uzData.put("fallCount", falling);
                uzData.put("flatCount", flat);
                uzData.put("riseCount", rising);
                uzData.put("pre_close_price", preClosePrice);
                uzData.put("special_market", specialMarket);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GmuManager.getInstance().openGmu(
                    owner.getActivity(), "gmu://block_stocks", uzData,
                    null);
        } else {
            // Stock detail gets only the code, name and code type.
            JSONObject scbObject = new JSONObject();
            try {
                scbObject.put("stockCode", stock.getStockCode());
                scbObject.put("stockName", stock.getStockName());
                scbObject.put("stocktype", stock.getCodeType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GmuManager.getInstance().openGmu(owner.getActivity(),
                    "gmu://stock_detail", scbObject, null);

            // Analytics run after the detail page has been requested, and any exception is caught
            // and printed, so sending an event cannot stop the navigation.
            try {
                // Ten listed stock names get an event named after the stock itself; otherwise
                // stocks for which QWQuoteBase.isHk holds, then those for which isHS holds, get a
                // generic event; any other stock sends no event.
                if(InformationCollection.getInstance() != null) {
                    // --------增加点击事件------------
                    if (("IF当月连续".equals(stock.getStockName())
                            || "IC当月连续".equals(stock.getStockName())
                            || "IH当月连续".equals(stock.getStockName())
                            || "恒生指数".equals(stock.getStockName())
                            || "恒生国企指数".equals(stock.getStockName())
                            || "上证指数".equals(stock.getStockName())
                            || "深证指数".equals(stock.getStockName())
                            || "沪深300".equals(stock.getStockName())
                            || "中小板指".equals(stock.getStockName())
                            || "创业板指".equals(stock.getStockName()))) {
                        HashMap<String, String> fileNameMap = new HashMap<String, String>();
                        fileNameMap.put("分类", "点击事件");
                        fileNameMap.put("名称", "点击" + stock.getStockName());
                        InformationCollection.getInstance().sendEvent(
                                "点击" + stock.getStockName(), fileNameMap);
                    } else if (QWQuoteBase.isHk(stock)) {
                        HashMap<String, String> fileNameMap = new HashMap<String, String>();
                        fileNameMap.put("分类", "点击事件");
                        fileNameMap.put("名称", "点击个股（港股）");
                        // correspondingName comes only from QiiQuoteAdapter, so index-adapter rows
                        // send the event without the 属性 entry.
                        if (adapter != null) {
                            fileNameMap.put("属性",
                                    adapter.correspondingName);
                        }
                        InformationCollection.getInstance().sendEvent(
                                "点击个股（港股）", fileNameMap);
                    } else if (QWQuoteBase.isHS(stock)) {
                        HashMap<String, String> fileNameMap = new HashMap<String, String>();
                        fileNameMap.put("分类", "点击事件");
                        fileNameMap.put("名称", "点击个股（沪深）");
                        if (adapter != null) {
                            fileNameMap.put("属性",
                                    adapter.correspondingName);
                        }
                        InformationCollection.getInstance().sendEvent(
                                "点击个股（沪深）", fileNameMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

}
}
