/*
 * Builds a steadily rising series of 30 daily bars and checks the chart model's moving average and
 * five technical indicators against values that follow from it. Each bar i closes and peaks at i,
 * with its low at i - 1 and a constant volume. So every bar closes at its high and above the
 * previous close. That drives several indicators to their limits: RSI reaches 100 and W%R reaches
 * 0.
 */
package com.wellebex.blocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.viewmodel.KlineViewModel;
import com.wellebex.quotewidget.widget.QwKlineView.TechnicalIndicatorType;

import org.junit.Test;

import java.util.ArrayList;

public class KlineMathsTest {

    @Test
    public void movingAveragesAndIndicatorsOfARisingSeries() {
        ArrayList<StockKline.Item> bars = new ArrayList<StockKline.Item>();
        for (int i = 1; i <= 30; i++) {
            StockKline.Item bar = new StockKline.Item();
            bar.setOpenPrice(i - 0.5f);
            bar.setClosePrice(i);
            bar.setHighPrice(i);
            bar.setLowPrice(i - 1);
            bar.setVolume(100);
            bars.add(bar);
        }
        KlineViewModel model = new KlineViewModel(new Stock("BK0001", "XBHS.HY"));
        model.setStockDatas(bars);
        // Index 3 holds only four bars, which is too few for a 5-bar average, and the model
        // reports 0 there.
        assertEquals(0, model.getMA(model.MA_PARAM, 5, 3), 0);
        // The 5-bar average at index 29 covers closes 26 to 30, so (26+27+28+29+30)/5 = 28.
        assertEquals(28, model.getMA(model.MA_PARAM, 5, 29), 1e-6);

        double[][] macd = model.getIndicator(TechnicalIndicatorType.MACD, new int[]{12, 26, 9});
        // On a rising series the fast line (row 0) ends above the signal line (row 1). Row 2 is
        // the histogram, twice their gap.
        assertTrue(macd[0][29] > macd[1][29]);
        assertEquals(2 * (macd[0][29] - macd[1][29]), macd[2][29], 1e-9);
        // No close ever falls, so there are no losses and RSI over 6 bars is at its maximum.
        assertEquals(100, model.getIndicator(TechnicalIndicatorType.RSI, new int[]{6})[0][29], 1e-9);
        // The last close equals the 14-bar high, which gives W%R its zero end.
        assertEquals(0, model.getIndicator(TechnicalIndicatorType.WR, new int[]{14})[0][29], 1e-9);
        double[][] kdj = model.getIndicator(TechnicalIndicatorType.KDJ, new int[]{9, 3, 3});
        // The first bar has close = high = 1 and low = 0, so RSV = 100. K starts as 2/3 * 50 + 1/3
        // * 100 = 200/3.
        assertEquals(200.0 / 3, kdj[0][0], 1e-9);
        // Row 2 is J, derived from K (row 0) and D (row 1).
        assertEquals(3 * kdj[0][29] - 2 * kdj[1][29], kdj[2][29], 1e-9);
        double[][] boll = model.getIndicator(TechnicalIndicatorType.BOLL, new int[]{20, 2});
        // A 20-bar band has no value before the 20th bar, so index 18 is NaN. Later the upper band
        // (row 1) sits above the middle (row 0) and the lower band (row 2) below it.
        assertTrue(Double.isNaN(boll[0][18]) && boll[1][29] > boll[0][29] && boll[2][29] < boll[0][29]);
    }
}
