/*
 * Holds one named setting with three possible values: a default, a locally loaded value and a user
 * value. It also records which save type and lifecycle constant apply to the setting. getConfig
 * resolves the value in priority order.
 */
package com.wellebex.quotationbase.dtk;

public class DTKConfigItem {
	public static final int SAVE_TYPE_DB = 0;
	public static final int SAVE_TYPE_PREF = 1;
	
	public static final int CYCLE_APPLICATION = 0;
	public static final int CYCLE_FOREVER = 1;
	
	private String name;
	private String defalutCfg;
	private String localCfg;
	private String userCfg;
	private int save;
	private int cycle;
	
	public DTKConfigItem(String pName, String cfg, int pCycle, int pSaveType) {
		name = pName;
		defalutCfg = cfg;
		cycle = pCycle;
		save = pSaveType;
	}
	
	public String getName() {
		return name;
	}
	
	public int getCycle() {
		return cycle;
	}
	
	public int getSave() {
		return save;
	}
	
	public String getConfig() {
		// User value wins, then local, then default. For example, with local "A" and no user value
		// set the result is "A"; after setUserConfig("B") it becomes "B".
		return (userCfg != null) ? userCfg : (localCfg != null) ? localCfg : defalutCfg;
	}
	
	public void setLocalConfig(String cfg) {
		localCfg = cfg;
	}
	
	public void setUserConfig(String cfg) {
		userCfg = cfg;
	}
	
	public String getUserConfig() {
		return userCfg;
	}
	
	public String toString() {
		return getConfig();
	}
}
