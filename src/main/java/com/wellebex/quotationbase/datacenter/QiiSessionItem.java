/*
 * Pairs an H5 session with the server configuration it was opened against. Building the pair marks
 * that configuration as in use and records an attempt. destroy() tears down the session and marks
 * the configuration free again. Market queries are delegated to the configuration.
 */
package com.wellebex.quotationbase.datacenter;

import com.wellebex.message.interfaces.IH5Session;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * session对象管理
 */
public class QiiSessionItem {

    public IH5Session session;
    public QiiServerConfigItem serverConfig;

    /**
     * The item must be non-null, because it is updated here: it is flagged in use, its tryCount
     * goes up by one, and lastCheckTime is set to now.
     */
    public QiiSessionItem(IH5Session mSession, QiiServerConfigItem item) {
        this.serverConfig = item;
        this.session = mSession;
        item.isUsed = true;
        item.tryCount++;
        item.lastCheckTime = System.currentTimeMillis();
    }

    public HashSet<String> getSupportLevelMarkets() {
    	return serverConfig.getSupportLevelMarkets();
    }

    public boolean isSupportMarket(String level, String market) {
        if (serverConfig == null) return false;
        return serverConfig.isSupportMarket(level, market);
    }

    /**
     * Flattens every market array in the config's map into one array, in two passes: first summing
     * lengths to size the result, then copying. For example, {"a":[x,y],"b":[z]} gives [x,y,z] of
     * length 3; order follows the map's iteration order and duplicates are kept.
     */
    public String[] getAllMarkets() {

        Set<Map.Entry<String, String[]>> sett = serverConfig.getSupportMarkets().entrySet();
        int totalCount = 0;
        Iterator<Map.Entry<String, String[]>> iterator = sett.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String[]> entry = iterator.next();
            totalCount += entry.getValue().length;
        }

        String[] arr = new String[totalCount];
        iterator = sett.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, String[]> entry = iterator.next();
            int size = entry.getValue().length;
            for (int i = 0; i < size; i++) {
                arr[index] = entry.getValue()[i];
                index++;
            }
        }
        return arr;
    }

    public boolean isContainServerConfigItem(QiiServerConfigItem item) {
        if (serverConfig == null) return false;
        return serverConfig.equals(item);
    }

    /**
     * The session reference is nulled so a second call skips session.destroy(). serverConfig
     * itself is kept, so isContainServerConfigItem still matches after destruction.
     */
    public void destroy() {
        if (session != null) session.destroy();
        session = null;
        if (serverConfig != null) serverConfig.isUsed = false;
    }
}
