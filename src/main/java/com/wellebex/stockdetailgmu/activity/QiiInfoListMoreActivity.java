/*
 * Shows a paged list of stock news or info items, fetched 15 at a time. onInitPage reads the
 * stock, type and function number from the intent, then calls sendInfoRequest. The base class's
 * response hook, parserInfoResponse, parses each reply and appends it to the items already loaded.
 * It then rebuilds the adapter from the whole list. mCurrentInfoRequestStatus decides whether each
 * result drives the full-screen loading state or the load-more footer. splitePage and mStartId
 * feed the request parameters built in getRequestHashmapParam.
 */
package com.wellebex.stockdetailgmu.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.quotationbase.utils.QiiInfoListDetails;
import com.wellebex.quotationbase.utils.QuoteUtils;
import com.wellebex.quotewidget.widget.QwLoadingRequestListViewWidget;
import com.wellebex.stockdetailgmu.R;
import com.wellebex.stockdetailgmu.adapter.NewsInfoAdapter;
import com.wellebex.stockdetailgmu.info.InfoType;
import com.wellebex.stockdetailgmu.info.StockInfoParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 资讯插件列表(查看更多)
 */
public class QiiInfoListMoreActivity extends QiiStockBaseActivity {

	private Context mContext;
	private String mStockCode;
	private String mStockType;
	/**
	 * Stays "0" until a page with items arrives. It then takes the id of that page's last item
	 * and, unless that id is itself "0", never changes again; it is sent as start_id in
	 * non-"notices" requests.
	 */
	private String mStartId = "0";
	QwLoadingRequestListViewWidget mLoadingRequestWidget;
	private ArrayList<QiiInfoListDetails> mInfoDetailsList;
	private String mRequestFuncNum = "20104001";
	/**
	 * InitRequest routes outcomes to the full-screen loading, failure and finish states; any other
	 * value routes them to the load-more footer.
	 */
	InfoListRequestType mCurrentInfoRequestStatus = InfoListRequestType.InitRequest;
	/**
	 * Page number sent in both request formats; the load-more listener advances it, and a failed
	 * load-more steps it back so that a retry asks for the same page.
	 */
	int splitePage = 1;
	/**
	 * 0 selects the news parser, a news, notice or report type and a prod_code parameter; any
	 * other value uses the generic info list parser.
	 */
	int mInfoType = 1;

	public static String getGMUName() {
		return "";
	}

	@Override
	protected void onInitPage() {

		mContext = this;

		// The load-more listener is registered before the first request, so the footer works as
		// soon as the first page has loaded.
		mLoadingRequestWidget = (QwLoadingRequestListViewWidget) findViewById(R.id.LoadingRequestWidget);
		mLoadingRequestWidget.setLoadingMoreOnClickListener(loadingMoreOnClickListener);

		mInfoType = getIntent().getIntExtra("info_type", 1);
		mStockCode = getIntent().getStringExtra("stockcode");
		mStockType = getIntent().getStringExtra("stocktype");
		// The function number may be null when the extra is absent; getRequestHashmapParam
		// restores the default when it is null or empty.
		mRequestFuncNum = getIntent().getStringExtra("func_no");
		
		setTitle(getIntent().getStringExtra("title"));
		
		// Resetting to InitRequest makes sendInfoRequest show the full loading indicator and
		// routes the result to the initial-load handling.
		mCurrentInfoRequestStatus = InfoListRequestType.InitRequest;
		sendInfoRequest();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup layout) {
		View.inflate(context, R.layout.hlsdg_activity_qii_info_more, mLayout.getContent());
	}

	/**
	 * 解析资讯协议错误处理。
	 * 
	 * @param errorInfo
	 *            错误信息
	 */
	protected void parserInfoError(String errorInfo) {
		// On the first load the error text is shown in the failure view; during load-more the
		// footer is only closed and the items already shown stay.
		if (mCurrentInfoRequestStatus == InfoListRequestType.InitRequest) {
			mLoadingRequestWidget.loadingRequestDataRefailure(errorInfo);
		} else {
			mLoadingRequestWidget.closeLoadingMoreWidget();
		}
	}

	private QwLoadingRequestListViewWidget.QwLoadingMoreOnClickListener loadingMoreOnClickListener = new QiiInfoListLoadMoreListener(this);
	Handler infoParserHandler = new InfoListMoreHandler(this);

	/**
	 * 
	 * @param newsContent
	 *            网络返回的数据字符串
	 */
	@Override
	public void parserInfoResponse(String newsContent, boolean isFromCache) {
		ArrayList<QiiInfoListDetails> infoList;
		ArrayList<QiiInfoListDetails> newsList = new ArrayList<QiiInfoListDetails>();
		// The type defaults to News. "20103002" or "notices" give Notice, and "20103004" gives
		// StudyReport; for example "notices" yields Notice and also V3 parameters.
		if (mInfoType == 0) {
			InfoType type = InfoType.News;
			if ("20103001".equals(mRequestFuncNum)) {
				type = InfoType.News;
			}
			if ("20103002".equals(mRequestFuncNum) || (mRequestFuncNum != null && mRequestFuncNum.compareTo("notices") == 0)) {
				type = InfoType.Notice;
			}
			
			if ("20103004".equals(mRequestFuncNum)) {
				type = InfoType.StudyReport;
			}

			// The parser gets the same parameters the request used, built from the current
			// splitePage and mStartId.
			infoList = StockInfoParser.parseNewsList(this, infoParserHandler, type, newsContent, this.getRequestHashmapParam());
		} else {
			infoList = StockInfoParser.parseInfoList(infoParserHandler, newsContent, this.getRequestHashmapParam());
		}
		// A null list means the parse failed or there is nothing more; the pages already shown stay.
		if (infoList == null) {
			if (mCurrentInfoRequestStatus == InfoListRequestType.InitRequest) {
				mLoadingRequestWidget.loadingRequestDataRefailure();
			} else {
				splitePage--;
				mLoadingRequestWidget.loadingMoreFailure();
			}
		} else {
			int infoListSize = infoList.size();
			// 15 is the page_count sent with every request, so a shorter page means the last one.
			// For example, 7 items close the footer even on the first load, while exactly 15 keep
			// it open.
			if (infoListSize < 15) {
				// 返回数据为空，或不足规定数据返回量，将“按住加载更多”文字设置为不可用
				mLoadingRequestWidget.closeLoadingMoreWidget();
			} else {
				if (mCurrentInfoRequestStatus == InfoListRequestType.InitRequest) {
					mLoadingRequestWidget.loadingRequestFinish();
				} else {
					mLoadingRequestWidget.loadingMoreFinish();
				}
			}
			// Earlier pages go first and the new items are appended after them, so the list reads
			// oldest page to newest.
			if (mInfoDetailsList != null) {
				// 获取之前加载的新闻列表
				newsList.addAll(mInfoDetailsList);
			}
			// mStartId用于加载更多,获取返回的ID
			for (int i = 0; i < infoListSize; i++) {
				QiiInfoListDetails details = infoList.get(i);

				// 如果是最后一条，那么获取id作为财讯的加载更多的条件
				if (i == infoListSize - 1) {
					String temp_start_id = details.getId();
					if (mStartId.equals("0")) {
						mStartId = temp_start_id;
					}

				}
				newsList.add(details);
			}
			// Keeping the merged list means the next page is appended after everything shown so
			// far.
			mInfoDetailsList = newsList;
			// 显示新闻列表
			showInfoView(newsList);
		}
	}

	/**
	 * 显示新闻列表
	 * 
	 * @param infoList
	 */
	private void showInfoView(ArrayList<QiiInfoListDetails> infoList) {
		// A fresh adapter is built from the full merged list on every response, so its row cache
		// starts empty each time.
		NewsInfoAdapter adapter = new NewsInfoAdapter(mContext, this);
		int infoListSize = infoList.size();
		for (int i = 0; i < infoListSize; i++) {
			QiiInfoListDetails details = infoList.get(i);

			adapter.addItem(details.getTitle(), details.getDate(), details);
		}
		mLoadingRequestWidget.setAdapter(adapter);
		mLoadingRequestWidget.setOnItemClickListener(new InfoListItemClickListener(this));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发送资讯请求
	 */
	final void sendInfoRequest() {
		// Only the first request shows the full-screen loading state; load-more requests rely on
		// the footer.
		if (mCurrentInfoRequestStatus == InfoListRequestType.InitRequest) {
			mLoadingRequestWidget.loadingRequestStart();
		}


		String url = QuoteUtils.QII_INFO_PATH_NEWS;

		// "notices" requests go to the V3 path with the function name appended; all other function
		// numbers use the news path.
		if (mRequestFuncNum != null && mRequestFuncNum.compareTo("notices") == 0) {
			url = QuoteUtils.QII_INFO_PATH_V3 + "/" + mRequestFuncNum;
		}
		InfomationRequestTask sendRequestTask = new InfomationRequestTask(this, this);
		// The current page and a page size of 15 are passed to the task; the page size matches the
		// size check in parserInfoResponse.
		sendRequestTask.execute(this, "getInfomation", splitePage, 15, url);

	}

	/**
	 * 获取网络请求参数
	 * 
	 * @return
	 */
	@Override
	public HashMap<String, Object> getRequestHashmapParam() {
		HashMap<String, Object> hashMap;
		if (mRequestFuncNum != null && mRequestFuncNum.compareTo("notices") == 0) {
			hashMap = this.getRequestHashmapParamV3();
		} else {
			hashMap = new HashMap<String, Object>();
			// Writing the default back into the field means later calls and the news-type checks
			// also see "20103001"-style numbers rather than null.
			if (TextUtils.isEmpty(mRequestFuncNum)) {
				mRequestFuncNum = "20104001";
			}
			if (mInfoType == 0) {
				// 个股新闻
				hashMap.put("prod_code", mStockCode);
			}
			hashMap.put("function_id", mRequestFuncNum);
			hashMap.put("page_no", splitePage);
			hashMap.put("page_count", 15);
			hashMap.put("filter", "content");
			hashMap.put("start_id", mStartId);
		}
		return hashMap;
	}

	public HashMap<String, Object> getRequestHashmapParamV3() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Returns an empty map unless the function number is "notices".
		if (mRequestFuncNum != null && mRequestFuncNum.compareTo("notices") == 0) {

			params.put("page_no", splitePage);
			params.put("page_count", 15);
			params.put("symbols", mStockCode);
		}
		return params;
	}

}
