/*
 * Wraps one QwFundNetWorthTouchableView that shares a single FundNetWorthViewModel with this
 * widget. parserFundNetWorth turns a response into StockFundNetWorth items, stores them in that
 * model and hands the model back to the chart to redraw. isNeedLoadFundNetWorthData reads the same
 * model, so it stays true until a response with at least one item has been parsed.
 */
package com.wellebex.quotewidget.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.item.StockFundNetWorth;
import com.wellebex.quotewidget.viewmodel.FundNetWorthViewModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基金净值页签：由净值应答（data 为按日期从早到晚的 {date, unit_net_value}）画出净值走势
 */
public class QiiFundNetWorthWidget extends FrameLayout {

    private final QwFundNetWorthTouchableView mChart;
    private final FundNetWorthViewModel mViewModel = new FundNetWorthViewModel();

    public QiiFundNetWorthWidget(Context context) {
        super(context);
        mChart = new QwFundNetWorthTouchableView(context);
        addView(mChart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mChart.setViewModel(mViewModel);
    }

    /** 横屏页用：横竖屏画法相同 */
    public void setViewType(boolean landscape) {
    }

    /** 横屏页用：纵轴数值本就画在图内 */
    public void setIsDrawAxisInside(boolean inside) {
    }

    /** 横屏页用：净值由应答带来，不需要证券信息 */
    public void setStock(Stock stock) {
    }

    public void setFundNetWorthEvent(QwFundNetWorthTouchableView.IFundNetWorthEvent event) {
        mChart.setFundNetWorthEvent(event);
    }

    /** 还没有净值数据，需要请求 */
    public boolean isNeedLoadFundNetWorthData() {
        return mViewModel.getCount() == 0;
    }

    public void parserFundNetWorth(JSONObject response) {
        // Each response gets a new object, so parsing replaces the previous series instead of
        // appending to it.
        StockFundNetWorth fundNetWorth = new StockFundNetWorth();
        JSONArray data = response.optJSONArray("data");
        // A missing data array leaves the series empty, and a new request is then still reported
        // as needed.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            fundNetWorth.getItems().add(new StockFundNetWorth.Item(item.optInt("date"),
                    (float) item.optDouble("unit_net_value")));
        }
        mViewModel.setFundNetWorth(fundNetWorth);
        // Setting the same model again makes the chart invalidate, so it redraws with the new
        // items.
        mChart.setViewModel(mViewModel);
    }
}
