/*
 * Holds one news row's displayed title and time, the details object set as the row's tag, and the
 * adapter that created it.
 */
package com.wellebex.stockdetailgmu.adapter;

import com.wellebex.quotationbase.utils.QiiInfoListDetails;

/**
 * Internal class that is the item in the adapter
 */
public class NewsInfoItem {

	public String title;

	public String time;

	public QiiInfoListDetails details;
	final NewsInfoAdapter owner;

	public NewsInfoItem(NewsInfoAdapter owner, String title, String time,	QiiInfoListDetails details) {
		this.owner = owner;
		this.title = title;
		this.time = time;
		this.details = details;
	}
}
