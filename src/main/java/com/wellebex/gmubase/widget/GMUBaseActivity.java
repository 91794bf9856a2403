/*
 * Base Activity for GMU pages. onCreate resolves the config first, then the input params, and then
 * calls the three hooks in a fixed order, so the hooks can rely on mGmuConfig and mInputParam
 * already being set. Resume and pause are also reported to InformationCollection when an instance
 * exists.
 */
package com.wellebex.gmubase.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.wellebex.analytics.InformationCollection;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.IGMUPage;
import com.wellebex.hybrid.layout.BaseLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMU Activity 页面：读取 GMU 配置与输入参数（没有配置时用 main.gmu），
 * 再依次调用 setScreenOritention、onSetContentView 与 onInitPage
 */
public class GMUBaseActivity extends PageBaseActivity implements IGMUPage {

    public GmuConfig mGmuConfig;
    protected JSONObject mInputParam;
    protected BaseLayout mLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = getBaseLayout();
        mGmuConfig = getIntent().getParcelableExtra("bundle_key_gmu_config");
        if (mGmuConfig == null) {
            // Falls back to the main GMU config, so a page opened without the extra still has a
            // config.
            mGmuConfig = GmuManager.getInstance().getMainGmuConfig();
        }
        mInputParam = mGmuConfig.getInputParams();
        String param = getIntent().getStringExtra("GMU_JSON_OBJECT_PARAM");
        // inputParams in the config take precedence, and the extra is parsed only when the config
        // has none. Unlike in GMUBaseFragment, the parsed result is not stored back into the
        // config, and a malformed extra leaves mInputParam null.
        if (mInputParam == null && param != null) {
            try {
                mInputParam = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The orientation is set before the content view is built.
        setScreenOritention();
        onSetContentView(this, mLayout);
        onInitPage();
    }

    /** 页面方向，子类按需设置（如横屏页） */
    public void setScreenOritention() {
    }

    protected void onSetContentView(Context context, ViewGroup parent) {
    }

    protected void onInitPage() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getInstance may return null, so each lifecycle call checks it first.
        if (InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (InformationCollection.getInstance() != null) {
            InformationCollection.getInstance().onPause(this);
        }
    }

    @Override
    public Map<String, String> outputParams() {
        // Returns a fresh empty map, and subclasses override this to supply their values.
        return new HashMap<String, String>();
    }
}
