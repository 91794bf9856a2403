/*
 * Holds one row's name and value, plus the adapter that created it.
 */
package com.wellebex.stockdetailgmu.adapter;

/**
 * FinanceInfoItem顾名思义
 * 
 */
class FinanceInfoItem {
	public String name;
	public String value;

	final FinanceInfoAdapter owner;

	FinanceInfoItem(FinanceInfoAdapter owner) {
		this.owner = owner;
	}

}
