/*
 * Handles action-button taps on home-screen accordion widgets whose display className is
 * "HLIndexCollapse"; taps on any other widget do nothing. Only the first action button's title is
 * inspected. A title containing "沪深" calls openHSSortRank, one containing "沪港通" calls
 * openHkShanghaiTong, and otherwise a title containing "深港通" calls openSZhkTong.
 */
package com.wellebex.quotationgmu;

import android.text.TextUtils;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.quotationbase.item.TabItem;
import com.wellebex.quotationbase.widget.QiiAccordionWidget;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description : 行情首页--点按钮
 * 
 */

class QuotationGmuButtonClickListener implements QiiAccordionWidget.IOnBtnClickListener {
	
	final QuotationGmuFragment quotationGmuFragment;
	
	QuotationGmuButtonClickListener(QuotationGmuFragment quotationGmuFragment) {
		this.quotationGmuFragment = quotationGmuFragment;
	}
	
	@Override
	public void onClick(TabItem.Display display, QiiAccordionWidget accordionWidget) {
		// A null display or an empty class name counts as not matching, so the tap is ignored.
		boolean isHLIndexCollapse = display != null && !TextUtils.isEmpty(display.className)
				&& "HLIndexCollapse".equals(display.className);

		if (isHLIndexCollapse) {
			TabItem.DisplayParam displayParam = display.param;
			// A null param, a null array or an empty array stops here, before index 0 is read.
			if (displayParam != null && displayParam.actionButtonParams != null
					&& 0 < displayParam.actionButtonParams.length) {
				// The "沪深" check comes first, so a title containing both "沪深" and "沪港通" opens the
				// HS ranking.
				if (displayParam.actionButtonParams[0].getButtonTitle().contains("沪深")) {
					quotationGmuFragment.openHSSortRank();
					try {
						// Only the exact titles 沪港通, 沪深排名 or 深港通 are reported, and both the event
						// name and the 名称 value are "点击" followed by the title. Analytics
						// exceptions are printed and swallowed, so they cannot undo the navigation
						// already done.
						if(InformationCollection.getInstance() != null &&( "沪港通".equals(displayParam.actionButtonParams[0].getButtonTitle())|| "沪深排名".equals(displayParam.actionButtonParams[0].getButtonTitle()) || "深港通".equals(displayParam.actionButtonParams[0].getButtonTitle()))) {
							HashMap<String, String> map = new HashMap<>();
							map.put("分类", "点击事件");
							map.put("名称", "点击"+displayParam.actionButtonParams[0].getButtonTitle());
							InformationCollection.getInstance().sendEvent("点击"+displayParam.actionButtonParams[0].getButtonTitle(), map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (displayParam.actionButtonParams[0].getButtonTitle().contains("沪港通")) {// 沪港通点击
					quotationGmuFragment.openHkShanghaiTong();
					try {
						if(InformationCollection.getInstance() != null &&( "沪港通".equals(displayParam.actionButtonParams[0].getButtonTitle())|| "沪深排名".equals(displayParam.actionButtonParams[0].getButtonTitle()) || "深港通".equals(displayParam.actionButtonParams[0].getButtonTitle()))) {
							JSONObject map = new JSONObject();
							map.put("分类", "点击事件");
							map.put("名称", "点击"+displayParam.actionButtonParams[0].getButtonTitle());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {// 其他按钮：深港通打开深港通专题，都统计点击事件
					// Titles that matched neither earlier check open a page only if they contain
					// "深港通"; other titles open nothing but still pass the analytics check below.
					if (displayParam.actionButtonParams[0].getButtonTitle().contains("深港通")) {
						quotationGmuFragment.openSZhkTong();
					}
					try {
						if(InformationCollection.getInstance() != null &&( "沪港通".equals(displayParam.actionButtonParams[0].getButtonTitle())|| "沪深排名".equals(displayParam.actionButtonParams[0].getButtonTitle()) || "深港通".equals(displayParam.actionButtonParams[0].getButtonTitle()))) {
							HashMap<String, String> map = new HashMap<>();
							map.put("分类", "点击事件");
							map.put("名称", "点击"+displayParam.actionButtonParams[0].getButtonTitle());
							InformationCollection.getInstance().sendEvent("点击"+displayParam.actionButtonParams[0].getButtonTitle(), map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
