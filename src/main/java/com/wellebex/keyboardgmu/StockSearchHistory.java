/*
 * Keeps up to ten recently chosen stocks in preferences under "search_list". Each is stored as a
 * string of the form code#=#name#=#codeType#=#specialMarker. saveRecentStock rewrites the whole
 * array and moves a repeated entry to the end. loadRecentStocks parses the array back into Stock
 * objects, newest first.
 */
package com.wellebex.keyboardgmu;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.quotationbase.utils.SharedPreferencesManager;
import com.wellebex.quotewidget.item.Stock;

import java.util.ArrayList;

public class StockSearchHistory {

	/**
	 * Records are stored oldest first, so reading from the end gives newest first.
	 */
	public static ArrayList<Stock> loadRecentStocks(final Context context) {
		ArrayList<Stock> list = new ArrayList<Stock>();

		SharedPreferencesManager sharedpreferencesmanager = new SharedPreferencesManager(context);
		String[] stockArray = sharedpreferencesmanager.getSharedPreferStringArray("search_list");
		if (stockArray != null && stockArray.length > 0) {
			for (int i = stockArray.length - 1; i >= 0; i--) {
				// 逆序放 放入
				String record = stockArray[i];
				LogUtils.d("getRecentlySearchRecord", record);
				// Records without the separator, or with fewer than four fields, are skipped. A
				// fourth field that is not a number makes Long.parseLong throw out of this method.
				if (!TextUtils.isEmpty(record) && record.contains("#=#")) {
					String[] value = record.split("#=#");
					if (value != null && value.length >= 4) {
						Stock stock = new Stock();
						stock.setCodeType(value[2]);
						stock.setStockCode(value[0]);
						stock.setStockName(value[1]);
						stock.setSpecialMarker(Long.parseLong(value[3]));
						list.add(stock);
					}
				}

			}
		}
		return list;
	}

	public static void saveRecentStock(final Context context, Stock stock) {

		// A null stock clears the history by removing the key from the "preferences" file
		// directly.
		if (null == stock) {
			SharedPreferences oSettings = context.getApplicationContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);

			oSettings.edit().remove("search_list").apply();
		} else {
			SharedPreferencesManager sharedpreferencesmanager = new SharedPreferencesManager(context);
			String stockarray[] = sharedpreferencesmanager.getSharedPreferStringArray("search_list");
			String recorditem = stock.getStockCode() + "#=#" + stock.getStockName() + "#=#" + stock.getCodeType() + "#=#" + stock.getSpecialMarker();
			ArrayList<String> arraylist = new ArrayList<String>();
			// Records equal to the new one, ignoring case, are dropped, so the new record is
			// appended only once, at the end. A repeated stock therefore moves to the newest slot.
			for (int i = 0; i < stockarray.length; i++) {
				if (!recorditem.equalsIgnoreCase(stockarray[i])) {
					arraylist.add(stockarray[i]);
				}
			}
			// With ten old records and a new stock, the oldest at index 0 is dropped and the new
			// one appended, keeping ten. A repeat leaves nine after filtering, so nothing is
			// dropped.
			if (arraylist.size() >= 10) {
				arraylist.remove(0);
			}
			arraylist.add(recorditem);
			sharedpreferencesmanager.saveSharePreferStringArray("search_list", arraylist.toArray(new String[arraylist.size()]));
		}
	}
}
