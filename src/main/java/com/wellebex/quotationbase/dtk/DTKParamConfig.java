/*
 * Keeps the singleton's named DTKConfigItem entries in a map, each with a default value. getConfig
 * resolves an entry to its effective value or returns null. Only the composite-index entry is
 * registered; a second map lists the keys that get carriage-return and newline handling.
 */
package com.wellebex.quotationbase.dtk;

import java.util.HashMap;

public class DTKParamConfig {
	
	public static final String KEY_COMPOSITE_INDEX = "composite_index";
	public static final String KEY_SORT_MARKET = "sort_market";
	public static final String KEY_HK_MARKET = "hk_market";
	public static final String KEY_FUTURES_MARKET = "futures_market";
	public static final String KEY_DDE_MARKET = "dde_market_type";
	public static final String KEY_BLOCK_MARKET = "block_market_type";
	
	private static final String DEFAULT_COMPOSITE_INDEX = "4352-1A0001,4608-2A01";

	private static DTKParamConfig mInstance;
	private HashMap<String, DTKConfigItem> configMap = new HashMap<String, DTKConfigItem>();
	/**
	 * Only its keys are used, as a membership set checked in getConfig; none of these keys
	 * currently has an entry in configMap.
	 */
	private HashMap<String, String> withoutEnterHashMap = new HashMap<String, String>();
	
	private DTKParamConfig() {
		initConfig();
	}
	
	public static DTKParamConfig getInstance() {
		if (mInstance == null) {
			mInstance = new DTKParamConfig();
		}
		return mInstance;
	}
	
	private void initConfig() {
		withoutEnterHashMap.put(KEY_SORT_MARKET, "");
		withoutEnterHashMap.put(KEY_HK_MARKET, "");
		withoutEnterHashMap.put(KEY_FUTURES_MARKET, "");
		withoutEnterHashMap.put(KEY_DDE_MARKET, "");
		withoutEnterHashMap.put(KEY_BLOCK_MARKET, "");
		// Registered with the application lifecycle constant and the database save type; until
		// local or user values are set, its config is DEFAULT_COMPOSITE_INDEX.
		configMap.put(KEY_COMPOSITE_INDEX, new DTKConfigItem(KEY_COMPOSITE_INDEX, DEFAULT_COMPOSITE_INDEX,
				DTKConfigItem.CYCLE_APPLICATION, DTKConfigItem.SAVE_TYPE_DB));

	}
	
	/**
	 * Returns null for an unknown key or a null effective value. For example,
	 * getConfig(KEY_COMPOSITE_INDEX) with nothing else set returns DEFAULT_COMPOSITE_INDEX, while
	 * getConfig(KEY_HK_MARKET) returns null.
	 */
	public String getConfig(String key) {
		String ret = null;
		if (configMap != null && configMap.size() != 0) {
			DTKConfigItem configItem = configMap.get(key);
			if (configItem != null && configItem.getConfig() != null) {
				ret = configItem.getConfig();
				if (withoutEnterHashMap.containsKey(key)) {
					ret.replace("\r", "");
					ret.replace("\n", "");
				}
			}
		}
		return ret;
	}
	

	
	
}
