/*
 * Restores the default parameters for the indicator page the fragment is showing, and picks that
 * page by matching its header title text. Each branch writes string values under that indicator's
 * keys through the fragment's editor and commits them. After that, the common showKline call runs,
 * so the redraw happens after the commit. A title that matches no branch writes nothing, but
 * showKline still runs.
 */
package com.wellebex.quotationgmu;

import android.view.View;

/**
 * Holds the fragment it acts on. The title is checked again on every click, so the same listener
 * works for whichever page is showing when it is clicked.
 */
class KlineDefaultsClickListener implements android.view.View.OnClickListener {

	KlineSetFragment fragment;
	
	KlineDefaultsClickListener(
			KlineSetFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View arg0) {
		// Titles are compared by exact string equality. If a header text changes and this
		// comparison does not change with it, that page's reset writes nothing and only redraws.
		if (fragment.getHeader().getTitle().toString().equals("K线均线设置")) {
			fragment.editor.putString("kline", "");
			// The count of 3 goes with lengths 5, 10 and 30 in slots 1 to 3. Slots 4 to 6 are also
			// written, with 5, so all six slot keys hold a number after a reset.
			fragment.editor.putString("klinecount", "3");
			fragment.editor.putString("kline_1", "5");
			fragment.editor.putString("kline_2", "10");
			fragment.editor.putString("kline_3", "30");
			fragment.editor.putString("kline_4", "5");
			fragment.editor.putString("kline_5", "5");
			fragment.editor.putString("kline_6", "5");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("成交量设置")) {
			// Same layout as the moving-average branch: the content key is set to an empty string,
			// the count is 3, and the three lengths are 5, 10 and 20.
			fragment.editor.putString("cjl", "");
			fragment.editor.putString("cjlcount", "3");
			fragment.editor.putString("cjl_1", "5");
			fragment.editor.putString("cjl_2", "10");
			fragment.editor.putString("cjl_3", "20");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("BOLL设置")) {
			fragment.editor.putString("BOLL_1", "20");
			fragment.editor.putString("BOLL_2", "2");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("RSI设置")) {
			fragment.editor.putString("RSI_1", "6");
			fragment.editor.putString("RSI_2", "12");
			fragment.editor.putString("RSI_3", "24");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("MACD设置")) {
			fragment.editor.putString("MACD_1", "12");
			fragment.editor.putString("MACD_2", "26");
			fragment.editor.putString("MACD_3", "9");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("KDJ设置")) {
			fragment.editor.putString("KDJ_1", "9");
			fragment.editor.putString("KDJ_2", "3");
			fragment.editor.putString("KDJ_3", "3");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("W%R设置")) {
			fragment.editor.putString("W%R_1", "14");
			fragment.editor.putString("W%R_2", "28");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("BIAS设置")) {
			fragment.editor.putString("BIAS_1", "6");
			fragment.editor.putString("BIAS_2", "12");
			fragment.editor.putString("BIAS_3", "24");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("ASI设置")) {
			fragment.editor.putString("ASI_1", "6");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("VR设置")) {
			fragment.editor.putString("VR_1", "24");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("DMA设置")) {
			fragment.editor.putString("DMA_1", "10");
			fragment.editor.putString("DMA_2", "50");
			fragment.editor.putString("DMA_3", "10");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("PSY设置")) {
			fragment.editor.putString("PSY_1", "12");
			fragment.editor.putString("PSY_2", "6");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("OBV设置")) {
			fragment.editor.putString("OBV_1", "5");
			fragment.editor.commit();
		} else if (fragment.getHeader().getTitle().toString().equals("CCI设置")) {
			fragment.editor.putString("CCI_1", "14");
			fragment.editor.commit();
		}
		
		fragment.showKline();
	}

}
