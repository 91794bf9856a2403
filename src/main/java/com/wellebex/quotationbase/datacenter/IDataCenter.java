package com.wellebex.quotationbase.datacenter;

import android.os.Handler;

import com.wellebex.quotewidget.item.BlockItem;
import com.wellebex.quotewidget.item.Stock;
import com.wellebex.quotewidget.utils.QWQuoteBase;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 行情数据中心接口
 */
 public interface IDataCenter {


     /**
      * 数据中心获取分时
      * @param stock
      * @param start
      * @param offset
      * @param handler
      * @param bind
      */

    void loadTrends(Stock stock, int start, int offset, Handler handler , Object bind);


    /**
     * 获取5日分时
     * @param stock
     * @param start
     * @param offset
     * @param handler
     * @param bind
     */
    void load5DayTrends(final Stock stock, final int start, int offset,  Handler handler, Object bind);


    /**
     * 数据中心获取分笔
     * @param stock
     * @param start
     * @param offset
     * @param handler
     * @param bind
     */
    void loadStockTick(Stock stock, int start, int offset, Handler handler , Object bind);

    /**
     * 数据中心获取K线
     * @param stock 查询的股票
     * @param startTime 查询的股票的开始的日期
     * @param endTime 查询的股票的结束的日期
     * @param type 选择分时还是 K线,或者多日分时
     * @param period
     * @param handler
     */
    void loadKline(Stock stock, long startTime, long endTime, int type, int period, final Handler handler, Object bindedObject);

    /**
     * 数据中心获取K线
     * @param stock 查询的股票
     * @param startTime 查询的股票的开始的日期
     * @param endTime 查询的股票的结束的日期
     * @param type 选择分时还是 K线,或者多日分时
     * @param period
     * @param handler
     * @param count 请求的K线的根数
     */
    void loadKline(Stock stock, long startTime, long endTime, int type, int period, final Handler handler, Object bindedObject, int count);

    /**
     *实时数据接口
     *
     * @param stocks 查询的股票
     * @param handler
     * @param obj
     */
    void loadListRealtime(final Stock[] stocks, Handler handler, Object obj);

    /**
     *实时数据接口
     *
     * @param stock 查询的股票
     * @param fieldIds  查询的fieldIDs,null时是获取全部
     * @param start 开始位置
     * @param offset 长度
     * @param handler
     * @param obj
     */
    void loadRealtime(Stock stock, int[] fieldIds, String start, String offset, Handler handler, Object obj);

    /**
     *实时数据接口
     *
     * @param stocks 查询的股票
     * @param fieldIds  查询的fieldIDs,null时是获取全部
     * @param start 开始位置
     * @param offset 长度
     * @param handler
     * @param obj
     */
    void loadListRealtime(Stock[] stocks, int[] fieldIds, String start, String offset, Handler handler, Object obj);

    /**
     * 实时数据接口
     * @param stock 查询的股票
     * @param handler
     * @param obj
     */
    void loadRealtime(Stock stock, Handler handler, Object obj);

    /**
    *
    * 加载 上证指数
    * @param handler
    */
    void loadSHIndexPrice(Handler handler);

    /**
     *
     * 加载 深证指数
     * @param handler
     */
    void loadSZIndexPrice(Handler handler);

    /**
     * 上海转股余额查询
     * @param stocks 查询的股票
     * @param fieldIds  查询的fieldIDs,null时是获取全部
     * @param start 开始位置
     * @param offset 长度
     * @param handler
     * @param obj
     */
    void loadShangHaiSharesBalance(final Stock[] stocks, int[] fieldIds, String start, String offset, Handler handler, Object obj);

    /**
     * 创建订阅
     * @param order
     * @param stock
     * @param period
     */
    void addSubscriber(Handler order, Stock stock, int period);

    /**
     * 移除订阅
     * @param order
     * @param stock
     * @param period
     */
    void removeSubscriber(Handler order, Stock stock, int period);

    /**
     * 排行数据
     * @param stocks 排序的对象
     * @param sort 排序的类型
     * @param order 升序还是降序
     * @param fieldIds 请求字段 null时是请求所有
     * @param handler
     * @param obj
     */
    void loadRankingStocksData(Stock stocks[], QWQuoteBase.SORT sort, int order, int fieldIds[], Handler handler, Object obj);

    /**
     * 排行数据
     * @param codes 排序的对象
     * @param start 排序的开始位置
     * @param offset 排序的偏量
     * @param sort 排序的类型
     * @param order 升序还是降序
     * @param fieldID 请求字段 null时是请求所有
     * @param handler
     * @param obj
     */
    void  loadRankingStocksData(final String[] codes, final int start, final int offset, final QWQuoteBase.SORT sort, final int order, int fieldID, Handler handler, Object obj);

    /**
     *
     * @param codes
     * @param start
     * @param offset
     * @param sort
     * @param order
     * @param specialMarker
     * @param fieldIDs
     * @param handler
     * @param obj
     */
    void  loadRankingStocksData(final String[] codes, final int start, final int offset, final QWQuoteBase.SORT sort, final int order, int specialMarker, final int[] fieldIDs, Handler handler, Object obj);
    /**
     *  排行数据
     *
     * @param stocks 排序的对象
     * @param sort 排序的类型
     * @param order 升序还是降序
     * @param handler
     * @param obj
     */
    void loadRankingStocksData(final Stock stocks[], QWQuoteBase.SORT sort, int order, final Handler handler, Object obj);

    /**
     *  排行数据
     *
     * @param codes 排序的对象
     * @param start 排序的开始位置
     * @param offset 排序的偏量
     * @param sort 排序的类型
     * @param order 升序还是降序
     * @param handler
     * @param obj
     */
    void loadRankingStocksData(final String[] codes, final int start, final int offset, final QWQuoteBase.SORT sort, final int order, final Handler handler, Object obj);

    /**
     *  加载市场数据
     * @param marketCode 市场的代码
     * @param handler
     * @param obj
     */
    void loadMarketData(final String marketCode, final Handler handler, Object obj);
    /**
     * 加载板块数据
     * @param handler
     * @param obj
     */
    void loadBlockData(final Handler handler, Object obj);

    /**
     *
     * @param blockItem 请求板块的子版块
     * @param handler
     * @param o
     */

    void loadSubBlockData(final String blockItem, Handler handler, Object o);
    /**
     *
     * 板块排名数据
     *
     * @param blockItem
     * @param start
     * @param offset
     * @param sort 排序的类型
     * @param order 升序还是降序
      * @param handler
     * @param objects
     */
    void loadBlockRankingStocksData(BlockItem blockItem, int start, int offset, QWQuoteBase.SORT sort, int order, Handler handler, Object objects);




    /**
     *
     * 板块排名数据
     *
     * @param blockItem
     * @param start
     * @param offset
     * @param sort 排序的类型
     * @param order 升序还是降序
     * @param compress
     * @param fieldIDs
     * @param handler
     * @param objects
     */

    void loadBlockRankingStocksData(BlockItem blockItem, int start, int offset, QWQuoteBase.SORT sort, int order, int compress, int fieldIDs[], Handler handler, Object objects);


    /**
     * 查询相关的资讯，根据stock的信息查询,一次性查询该代码，下面所有品种的
     *
     * @param stock
     * @param handler
     * @param obj
     */
    void loadStockRelatedBlocks(Stock stock, Handler handler,  Object obj);

    /**
     * 查询股票，期货，基金，债券，权证
     *
     * @param keyword
     * @param type
     * @param handler
     * @param bundle
     * @param count
     */
    void queryStocks(String keyword, int type, Handler handler, Object bundle, int count);
    /**
     * Overload of queryStocks that names the result fields in fields instead of passing a numeric
     * type.
     */
    void queryStocks(String keyword, String[] fields, Handler handler, Object bundle, int count);

    /**
     * 新版美股公司信息查询
     *
     * @param stock
     * @param handler
     * @param requestId
     */
    void loadNewUSStockCompanyInfo(Stock stock, Handler handler, long requestId);

    /**
     * 新版美股公司财务信息查询
     *
     * @param stock
     * @param reportType
     */
    void loadNewUSStockFinance(Stock stock, String reportType, int start, int offset, Handler handler, long requestId);

    /**
     * Turns a company-info JSON reply for the stock into a field-name to value map.
     */
    HashMap<String, String> parserUSStockCompanyInfo(Stock stock, JSONObject jsonObject);

    /**
     * Turns a finance JSON reply into a list of rows, each row being a field-name to value map.
     */
    ArrayList<HashMap<String, String>> parserUSStockCompanyFinace(Stock stock, JSONObject jsonObject);

    /**
     * 新的期货合约信息查询
     *
     * @param stock
     */
    void loadNewFurtureContractInfo(Stock stock, Handler handler);

    /**
     * Requests F10 data for the stock; requestID is passed with the request.
     */
    void loadF10StockInfo(Stock stock, Handler handler, long requestID);

    /**
     * Requests the list of F10 section titles for the stock.
     */
    void loadF10StockInfoTitleList(Stock stock, Handler handler);
}
