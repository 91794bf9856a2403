/*
 * Hosts a two-tab page with its own back button. Each tab button opens a GMU into content_layout,
 * and the first tab's GMU is opened once when the page starts. Every child gets a page id made of
 * this page's id, a dot and the GMU name. It also gets a bundle that carries this page's id, so it
 * can find this page in the page stack and use getBackBtn.
 */
package com.wellebex.gmubase.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wellebex.frameworkgmu.R;
import com.wellebex.gmubase.manager.GmuManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带自己标题栏的二级导航页（模板 dogset）：“预警设置”与“预警历史”两页在下方内容区切换。
 * 子页通过 bundle_key_navi_pageid 找到本页，接管本页的返回按钮。
 */
public class NavigationFragment extends GMUBaseFragment {

    private Button mBackBtn;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hlgb_navigation_fr, container, false);
    }

    @Override
    protected void onInitPage() {
        // The page id is taken from the input parameters only when none was set. The child page
        // ids built in openChild depend on it.
        if (getPageId() == null && mInputParam != null) {
            setPageId(mInputParam.optString("pageid"));
        }
        mBackBtn = (Button) findViewById(R.id.back_button);
        findViewById(R.id.TabButton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChild("gmu://dogsetting");
            }
        });
        findViewById(R.id.TabButton2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openChild("gmu://doghistory");
            }
        });
        // Opens the first tab at start so the content area is never empty.
        openChild("gmu://dogsetting");
    }

    public Button getBackBtn() {
        return mBackBtn;
    }

    private void openChild(String url) {
        JSONObject params = new JSONObject();
        try {
            params.put("containerId", R.id.content_layout);
            // The parent.name form lets PageManager find this page by cutting the id at its last
            // dot, which keeps children off the back path. A JSONException is only logged, and the
            // GMU still opens with whatever was filled in.
            params.put("pageid", getPageId() + "." + GmuManager.getInstance().getGmuName(url));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_key_navi_pageid", getPageId());
        GmuManager.getInstance().openGmu(getActivity(), url, params, bundle);
    }
}
