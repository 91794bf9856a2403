/*
 * Defines the abstract analytics back end that callers reach through one process-wide static slot.
 * A concrete subclass registers itself with setInstance, and callers fetch it with getInstance and
 * send page, lifecycle, event and user calls to it. A separate static string map, installed with
 * setMap and null until then, is shared by every subclass.
 */
package com.wellebex.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class InformationCollection {

    /**
     * Null until a subclass factory calls setInstance; each later registration replaces the
     * earlier one, so the last registered back end wins.
     */
    private static InformationCollection instance;

    /**
     * Holds event-name renames that ZhugeioInformationCollection.sendEvent looks up; setMap stores
     * the caller's map by reference.
     */
    private static HashMap<String,String> map;

    public static HashMap<String, String> getMap() {
        return map;
    }

    public static void setMap(HashMap<String, String> map) {
        InformationCollection.map = map;
    }

    public static void setInstance(InformationCollection instance) {
        InformationCollection.instance = instance;
    }

    public static InformationCollection getInstance() {
        return instance;
    }

    abstract public void openPage(String pageId, Map map);

    abstract public void onResume(Context ctx);

    abstract public void onPause(Context ctx);

    abstract public void closePage(String pageId, Map map);

    abstract public void sendEvent(String eventName, Map<String, String> map);

    abstract public void sendUserInfo(String userId);

    abstract public void init(Context context);
}
