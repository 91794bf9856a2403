/*
 * Contract for a GMU that runs an action with parameters instead of showing a page.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * 不打开页面的 GMU 动作，需有公有无参构造方法
 */
public interface IGMUAction {
    void execute(Context context, JSONObject params, Bundle bundle);
}
