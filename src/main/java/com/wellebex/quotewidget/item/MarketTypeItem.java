package com.wellebex.quotewidget.item;

/**
 * 市场类型项
 */
public class MarketTypeItem {
}
