/*
 * Serves a K-line chart from one list of bars. A cursor, mIndex, selects the bar that the
 * no-argument getters read, and those getters return 0 or "--" when the cursor points outside the
 * list. getIndicator turns the whole list into arrays for the lower chart using shared static
 * helpers: a windowed moving average, an exponential average, a weighted SMA, and the highest and
 * lowest value over a window. Every returned array is as long as the bar list and is rebuilt on
 * each call.
 */
package com.wellebex.quotewidget.viewmodel;

import com.wellebex.quotewidget.item.Realtime;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.kline.StockKline;
import com.wellebex.quotewidget.utils.QWFormatUtils;
import com.wellebex.quotewidget.widget.QwKlineView;

import java.util.ArrayList;

/**
 * K 线数据：K 线柱、均线周期（MA_PARAM）、游标 index 处的取值，以及副图各技术指标的计算。
 * 指标序列中无意义的位置为 NaN。
 */
public class KlineViewModel {
    /**
     * Public and mutable. setMA_PARAM turns null into an empty array and stores any other array
     * itself, without copying.
     */
    public int[] MA_PARAM = {5, 10, 30};
    private Stock mStock;
    private Realtime mRealtime;
    private ArrayList<StockKline.Item> mStockDatas;
    /**
     * setIndex does not clamp this; only setStockDatas pulls it back into range.
     */
    private int mIndex;

    public KlineViewModel(Stock stock) {
        mStock = stock;
    }

    public void setStock(Stock stock) {
        mStock = stock;
    }

    public Stock getStock() {
        return mStock;
    }

    public void setRealtime(Realtime realtime) {
        mRealtime = realtime;
    }

    public void setMA_PARAM(int[] maParam) {
        MA_PARAM = maParam == null ? new int[0] : maParam;
    }

    public void setStockDatas(ArrayList<StockKline.Item> stockDatas) {
        mStockDatas = stockDatas;
        // Keeps the cursor in range after a shorter list arrives: a cursor of 120 with 80 new bars
        // becomes 79, and an empty or null list gives 0.
        if (mIndex >= getDataSize()) {
            mIndex = Math.max(0, getDataSize() - 1);
        }
    }

    public ArrayList<StockKline.Item> getStockDatas() {
        return mStockDatas;
    }

    public int getDataSize() {
        return mStockDatas == null ? 0 : mStockDatas.size();
    }

    public StockKline.Item getItem(int index) {
        // Returns null for any out-of-range index, which is what lets the getters below fall back
        // to 0.
        return index < 0 || index >= getDataSize() ? null : mStockDatas.get(index);
    }

    /** 移动游标，下面不带下标的取值都取游标处的 K 线 */
    public void setIndex(int index) {
        mIndex = index;
    }

    public float getOpenPrice() {
        StockKline.Item item = getItem(mIndex);
        return item == null ? 0 : item.getOpenPrice();
    }

    public float getMaxPrice() {
        StockKline.Item item = getItem(mIndex);
        return item == null ? 0 : item.getHighPrice();
    }

    public float getMinPrice() {
        StockKline.Item item = getItem(mIndex);
        return item == null ? 0 : item.getLowPrice();
    }

    public float getClosePrice() {
        StockKline.Item item = getItem(mIndex);
        return item == null ? 0 : item.getClosePrice();
    }

    /**
     * Returns the bar's volume converted to float.
     */
    public float getTotalDealAmount() {
        StockKline.Item item = getItem(mIndex);
        return item == null ? 0 : item.getVolume();
    }

    /** 第 index 根的结算价，越界为 0 */
    public float getSettlement(int index) {
        StockKline.Item item = getItem(index);
        return item == null ? 0 : item.getSettlement();
    }

    /** 游标处收盘相对前一根收盘的涨跌幅；第一根相对自身开盘 */
    public String getUpDownPercentStr() {
        StockKline.Item item = getItem(mIndex);
        if (item == null) {
            return "--";
        }
        // The bar before the cursor gives the base. The first bar has none, so its own open is
        // used instead. For example, a previous close of 10 and a close of 10.5 give "5.00%".
        StockKline.Item pre = getItem(mIndex - 1);
        float base = pre == null ? item.getOpenPrice() : pre.getClosePrice();
        // A zero base would divide by zero, so it shows "--" instead.
        return base == 0 ? "--" : QWFormatUtils.formatPercent((item.getClosePrice() - base) / base);
    }

    /** 日期 yyyy-MM-dd，分钟线再加 HH:mm */
    public String getDateTimeStr(int index) {
        StockKline.Item item = getItem(index);
        if (item == null) {
            return "";
        }
        int d = item.getDate();
        String date = String.format("%04d-%02d-%02d", d / 10000, d / 100 % 100, d % 100);
        // A time of 0 means no time part. Otherwise HH is time/100 and mm is time%100, so 930
        // becomes "09:30".
        return item.getTime() == 0 ? date : date + " " + String.format("%02d:%02d", item.getTime() / 100, item.getTime() % 100);
    }

    /** 以 index 结尾的 period 根收盘均价；不足 period 根时为 0 */
    public float getMA(int[] params, int period, int index) {
        // Needs a full window ending at index, so period 5 at index 3 returns 0, as does any
        // period of zero or less.
        if (period <= 0 || index < period - 1 || index >= getDataSize()) {
            return 0;
        }
        // Summed in double so that rounding happens only once, at the single division.
        double sum = 0;
        for (int i = index - period + 1; i <= index; i++) {
            sum += mStockDatas.get(i).getClosePrice();
        }
        return (float) (sum / period);
    }

    private double[] series(int field) {
        double[] v = new double[getDataSize()];
        for (int i = 0; i < v.length; i++) {
            StockKline.Item it = mStockDatas.get(i);
            // Field codes are 0 close, 1 high, 2 low and 3 open; any other value means volume.
            v[i] = field == 0 ? it.getClosePrice() : field == 1 ? it.getHighPrice()
                    : field == 2 ? it.getLowPrice() : field == 3 ? it.getOpenPrice() : it.getVolume();
        }
        return v;
    }

    static double[] ma(double[] v, int n) {
        double[] r = new double[v.length];
        double sum = 0;
        int valid = 0;
        for (int i = 0; i < v.length; i++) {
            // A NaN input empties the window, so the average restarts and needs n fresh values
            // after it.
            if (Double.isNaN(v[i])) {
                r[i] = Double.NaN;
                sum = 0;
                valid = 0;
                continue;
            }
            sum += v[i];
            valid++;
            // Drops the value that left the window, so the sum covers exactly the last n values.
            if (valid > n) {
                sum -= v[i - n];
                valid = n;
            }
            // With n=3 and inputs 1, 2, 3, 4 the output is NaN, NaN, 2, 3. An n of zero or less
            // gives NaN throughout.
            r[i] = valid == n && n > 0 ? sum / n : Double.NaN;
        }
        return r;
    }

    static double[] ema(double[] v, int n) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            // Seeded with the first value and weighted 2/(n+1), so with n=12 each step is (2*x +
            // 11*prev)/13. An empty input never reads v[0].
            r[i] = i == 0 ? v[0] : (2 * v[i] + (n - 1) * r[i - 1]) / (n + 1);
        }
        return r;
    }

    /** 通达信式 SMA(X,N,M)：Y=(M*X+(N-M)*Y')/N */
    static double[] sma(double[] v, int n, int m, double first) {
        double[] r = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            // first stands in for the previous value at i=0. With n=3, m=1 and first 50, an input
            // of 80 gives (80 + 2*50)/3 = 60.
            r[i] = (m * v[i] + (n - m) * (i == 0 ? first : r[i - 1])) / n;
        }
        return r;
    }

    static double hhv(double[] v, int i, int n) {
        double r = -Double.MAX_VALUE;
        // The window is the last n values through i, cut short at the start, so early bars use
        // fewer values instead of giving NaN.
        for (int j = Math.max(0, i - n + 1); j <= i; j++) {
            r = Math.max(r, v[j]);
        }
        return r;
    }

    static double llv(double[] v, int i, int n) {
        double r = Double.MAX_VALUE;
        // Uses the same window as hhv; an empty window returns Double.MAX_VALUE.
        for (int j = Math.max(0, i - n + 1); j <= i; j++) {
            r = Math.min(r, v[j]);
        }
        return r;
    }

    /**
     * 副图指标的各条线。params 为该指标的参数（设置页保存的值）；
     * MACD 第三条线（MACD 柱）、成交量之外的各线均按曲线画。
     */
    public double[][] getIndicator(QwKlineView.TechnicalIndicatorType type, int[] p) {
        int size = getDataSize();
        // All five series are built on every call, whichever indicator is asked for.
        double[] c = series(0), h = series(1), l = series(2), o = series(3), vol = series(4);
        switch (type) {
            // One line per parameter, each a moving average of volume, so p may have any length.
            case VOLUME: {
                double[][] r = new double[p.length][];
                for (int k = 0; k < p.length; k++) {
                    r[k] = ma(vol, p[k]);
                }
                return r;
            }
            // p[0] and p[1] are the fast and slow EMA lengths and p[2] is the signal length. The
            // third array is the histogram, twice DIF minus DEA.
            case MACD: {
                double[] e1 = ema(c, p[0]), e2 = ema(c, p[1]), dif = new double[size], bar = new double[size];
                for (int i = 0; i < size; i++) {
                    dif[i] = e1[i] - e2[i];
                }
                double[] dea = ema(dif, p[2]);
                for (int i = 0; i < size; i++) {
                    bar[i] = 2 * (dif[i] - dea[i]);
                }
                return new double[][]{dif, dea, bar};
            }
            case KDJ: {
                double[] rsv = new double[size], j = new double[size];
                for (int i = 0; i < size; i++) {
                    double hi = hhv(h, i, p[0]), lo = llv(l, i, p[0]);
                    // A flat window would divide by zero, so RSV is pinned at 50.
                    rsv[i] = hi == lo ? 50 : (c[i] - lo) / (hi - lo) * 100;
                }
                // K and D both start from 50. With p[1]=3, K moves a third of the way toward each
                // new RSV.
                double[] k = sma(rsv, p[1], 1, 50), d = sma(k, p[2], 1, 50);
                for (int i = 0; i < size; i++) {
                    // J can leave the 0 to 100 range: K 90 and D 80 give 110.
                    j[i] = 3 * k[i] - 2 * d[i];
                }
                return new double[][]{k, d, j};
            }
            case RSI: {
                double[] up = new double[size], abs = new double[size];
                // Index 0 keeps the array default of 0, since the first bar has no previous close.
                for (int i = 1; i < size; i++) {
                    up[i] = Math.max(c[i] - c[i - 1], 0);
                    abs[i] = Math.abs(c[i] - c[i - 1]);
                }
                double[][] r = new double[p.length][size];
                for (int k = 0; k < p.length; k++) {
                    double[] a = sma(up, p[k], 1, 0), b = sma(abs, p[k], 1, 0);
                    for (int i = 0; i < size; i++) {
                        // The first bar is NaN. When the smoothed absolute move is 0, RSI is 50;
                        // otherwise it is the up average over the absolute average times 100, so
                        // 0.6/1.0 gives 60.
                        r[k][i] = i == 0 ? Double.NaN : b[i] == 0 ? 50 : a[i] / b[i] * 100;
                    }
                }
                return r;
            }
            case BOLL: {
                double[] mid = ma(c, p[0]), upper = new double[size], lower = new double[size];
                for (int i = 0; i < size; i++) {
                    double var = 0;
                    // The loop runs only once mid is defined. Before that var stays 0 and the
                    // bands take NaN from mid.
                    for (int j = i - p[0] + 1; j <= i && j >= 0 && !Double.isNaN(mid[i]); j++) {
                        var += (c[j] - mid[i]) * (c[j] - mid[i]);
                    }
                    // A population deviation, divided by p[0] rather than p[0]-1; p[1] multiplies
                    // it to set the band width.
                    double sd = Math.sqrt(var / p[0]);
                    upper[i] = mid[i] + p[1] * sd;
                    lower[i] = mid[i] - p[1] * sd;
                }
                return new double[][]{mid, upper, lower};
            }
            case WR: {
                double[][] r = new double[p.length][size];
                for (int k = 0; k < p.length; k++) {
                    for (int i = 0; i < size; i++) {
                        double hi = hhv(h, i, p[k]), lo = llv(l, i, p[k]);
                        // A flat window gives 0, and because the high/low window shrinks at the
                        // start, WR has values from the first bar.
                        r[k][i] = hi == lo ? 0 : (hi - c[i]) / (hi - lo) * 100;
                    }
                }
                return r;
            }
            case BIAS: {
                double[][] r = new double[p.length][size];
                for (int k = 0; k < p.length; k++) {
                    double[] m = ma(c, p[k]);
                    for (int i = 0; i < size; i++) {
                        // NaN wherever the moving average is still undefined, since NaN carries
                        // through the division.
                        r[k][i] = (c[i] - m[i]) / m[i] * 100;
                    }
                }
                return r;
            }
            case ASI: {
                double[] asi = new double[size];
                for (int i = 1; i < size; i++) {
                    double lc = c[i - 1], aa = Math.abs(h[i] - lc), bb = Math.abs(l[i] - lc);
                    double cc = Math.abs(h[i] - l[i - 1]), dd = Math.abs(lc - o[i - 1]);
                    // The base range depends on which of aa, bb and cc is largest, plus a quarter
                    // of dd, the previous bar's open-to-close range.
                    double r = aa > bb && aa > cc ? aa + bb / 2 + dd / 4 : bb > cc && bb > aa ? bb + aa / 2 + dd / 4 : cc + dd / 4;
                    double x = c[i] - lc + (c[i] - o[i]) / 2 + lc - o[i - 1];
                    // Accumulates from 0 on the first bar, and a zero range adds nothing instead
                    // of dividing by zero. The second line returned is its p[0]-bar moving
                    // average.
                    asi[i] = asi[i - 1] + (r == 0 ? 0 : 16 * x / r * Math.max(aa, bb));
                }
                return new double[][]{asi, ma(asi, p[0])};
            }
            case VR: {
                double[] vr = new double[size];
                for (int i = 0; i < size; i++) {
                    double upV = 0, downV = 0;
                    // Starts at 1 because each bar compares with the previous close; the window
                    // covers up to p[0] changes ending at i.
                    for (int j = Math.max(1, i - p[0] + 1); j <= i; j++) {
                        if (c[j] > c[j - 1]) {
                            upV += vol[j];
                        } else if (c[j] < c[j - 1]) {
                            downV += vol[j];
                        } else {
                            // An unchanged close splits its volume evenly between the two sides.
                            upV += vol[j] / 2;
                            downV += vol[j] / 2;
                        }
                    }
                    // NaN until a full window of p[0] changes exists, and whenever no down volume
                    // falls in the window.
                    vr[i] = i < p[0] || downV == 0 ? Double.NaN : upV / downV * 100;
                }
                return new double[][]{vr};
            }
            case DMA: {
                double[] m1 = ma(c, p[0]), m2 = ma(c, p[1]), dif = new double[size];
                for (int i = 0; i < size; i++) {
                    dif[i] = m1[i] - m2[i];
                }
                // DIF is NaN until the slower MA exists. Because ma restarts after NaN, the second
                // line needs p[2] more defined DIF values before it appears.
                return new double[][]{dif, ma(dif, p[2])};
            }
            case PSY: {
                double[] psy = new double[size];
                for (int i = 0; i < size; i++) {
                    int up = 0;
                    for (int j = i - p[0] + 1; j <= i; j++) {
                        if (j > 0 && c[j] > c[j - 1]) {
                            up++;
                        }
                    }
                    // The share of up closes in the last p[0] bars, NaN while i < p[0]; 7 ups in
                    // 12 gives 58.33.
                    psy[i] = i < p[0] ? Double.NaN : up * 100.0 / p[0];
                }
                return new double[][]{psy, ma(psy, p[1])};
            }
            case OBV: {
                double[] obv = new double[size];
                for (int i = 1; i < size; i++) {
                    // The first bar stays 0, and flat closes add nothing because signum of 0 is 0.
                    obv[i] = obv[i - 1] + Math.signum(c[i] - c[i - 1]) * vol[i];
                }
                return new double[][]{obv, ma(obv, p[0])};
            }
            case CCI: {
                double[] tp = new double[size], cci = new double[size];
                for (int i = 0; i < size; i++) {
                    tp[i] = (h[i] + l[i] + c[i]) / 3;
                }
                double[] m = ma(tp, p[0]);
                for (int i = 0; i < size; i++) {
                    double dev = 0;
                    // Takes the mean absolute deviation of the typical prices in the last p[0]
                    // bars from the current MA.
                    for (int j = i - p[0] + 1; j <= i && j >= 0; j++) {
                        dev += Math.abs(tp[j] - m[i]);
                    }
                    dev /= p[0];
                    // NaN when the deviation is 0. Before the MA exists, the NaN mean makes the
                    // result NaN as well.
                    cci[i] = dev == 0 ? Double.NaN : (tp[i] - m[i]) / (0.015 * dev);
                }
                return new double[][]{cci};
            }
        }
        // Reached only for a type with no case above, so the caller gets zero lines.
        return new double[0][];
    }
}
