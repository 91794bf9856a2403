package com.wellebex.quotationgmu;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 行情首页－－查看更多
 * 
 */
class QuotationGmuOpenMoreListener implements QiiAccordionWidget.IOnOpenMoreClickListener {
	
	final QuotationGmuFragment quotationGmuFragment;
	
	QuotationGmuOpenMoreListener(QuotationGmuFragment quotationGmuFragment) {
		this.quotationGmuFragment = quotationGmuFragment;
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(TabItem.ActionPage openMoreActionPage, QiiAccordionWidget accordionWidget) {
		// A null action page does nothing.
		if (openMoreActionPage != null) {
			
			TabItem.RanklistParam ranklistParam = openMoreActionPage.param;
			if (ranklistParam == null) {
				GmuManager.getInstance().openGmu(quotationGmuFragment.getActivity(), openMoreActionPage.name, openMoreActionPage.pageId, null, null);
			} else {
				String[] markets = ranklistParam.markets;
				String sortId = ranklistParam.sortId;
				String orderType = ranklistParam.orderType;
				String pageTitle = ranklistParam.pageTitle;
				String fields = ranklistParam.fields;
				String relatedIndex = ranklistParam.relatedIndex;
				
				
				// 板块排行
				if ("block_rank".equalsIgnoreCase(openMoreActionPage.name)) {
					
					// The same markets array is stored under both markets_block and markets_, and
					// the title under both qii_page_title and title. If filling throws, the partly
					// built object is still sent.
					JSONObject openGmuParam = new JSONObject();
					try {
						JSONArray array = new JSONArray();
						// Null markets produce an empty array rather than an omitted key.
						if (markets != null) {
							for (String market : markets) {
								array.put(market);
							}
						}
						openGmuParam.put("pageid", "block_list");
						openGmuParam.put("markets_block", array);
						openGmuParam.put("markets_", array);
						openGmuParam.put("sortIds_", sortId);
						openGmuParam.put("orderType_", orderType);
						openGmuParam.put("qii_page_title", pageTitle);
						openGmuParam.put("title", pageTitle);
					} catch (Exception e) {
						e.printStackTrace();
					}
					GmuManager.getInstance().openGmu(quotationGmuFragment.getActivity(), "gmu://block_rank",
							openGmuParam, null);
					try {
						// Only the titles 港股热门板块 and 热门板块 are reported, under the event name
						// enter_block_rank.
						if(InformationCollection.getInstance() != null &&( "港股热门板块".equals(pageTitle) || "热门板块".equals(pageTitle))) {
							HashMap<String, String> map = new HashMap<>();
							map.put("分类", "页面事件");
							map.put("名称", "进入" + pageTitle);
							InformationCollection.getInstance().sendEvent("enter_block_rank", map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} else {
					JSONObject openGmuParam = new JSONObject();
					try {
						openGmuParam.put("title", pageTitle);
						// Unlike the block_rank branch, markets is left out entirely when null.
						if (markets != null) {
							JSONArray array = new JSONArray();
							for (String market : markets) {
								array.put(market);
							}
							openGmuParam.put("markets", array);
						}
						openGmuParam.put("sortId", sortId.toUpperCase());
						openGmuParam.put("orderType", orderType);
						openGmuParam.put("relatedIndex", relatedIndex);
						// fields holds JSON array text parsed by new JSONArray. Malformed text
						// throws JSONException, which skips the block entry, but the page still
						// opens with the keys already put.
						if (!TextUtils.isEmpty(fields)) {
							JSONArray arrayFields = new JSONArray(fields);
							openGmuParam.put("fields", arrayFields);
						}
						// The block object carries only the related block item's stock code and
						// code type.
						if (ranklistParam.blockItem != null) {
							JSONObject blockItem = new JSONObject();
							blockItem.put("stockCode", ranklistParam.blockItem
									.getStockCode());
							blockItem.put("codeType", ranklistParam.blockItem
									.getCodeType());
							openGmuParam.put("block", blockItem);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					GmuManager.getInstance().openGmu(quotationGmuFragment.getActivity(), openMoreActionPage.name,
							openMoreActionPage.pageId,
							openGmuParam,
							null);
					try {
						// Only the four exchange titles listed send an event, named enter_ plus
						// name, '_' and pageId. For example, name rank with pageId 2 gives
						// enter_rank_2.
						if(InformationCollection.getInstance() != null &&( "上期所".equals(pageTitle) || "大商所".equals(pageTitle) || "中金所".equals(pageTitle)|| "郑商所".equals(pageTitle) )) {
							HashMap<String, String> map = new HashMap<>();
							map.put("分类", "页面事件");
							map.put("名称", "进入"+pageTitle);
							InformationCollection.getInstance().sendEvent("enter_"+openMoreActionPage.name +"_" +openMoreActionPage.pageId, map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
			}
		}
	}
	
	
}
