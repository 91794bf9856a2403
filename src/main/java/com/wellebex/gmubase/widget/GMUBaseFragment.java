/*
 * Base Fragment for GMU pages. onCreateView reads the config and input params from the arguments
 * and copies an input title into mTitle. It then builds the content view and runs onInitPage. The
 * content view is kept, so findViewById and getContentView work from onInitPage onward.
 */
package com.wellebex.gmubase.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.IGMUPage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GMU Fragment 页面：从参数中读取 GMU 配置与输入参数，再依次调用 onCreateContentView 与 onInitPage。
 * 输入参数与配置中的 inputParams 是同一个对象；其中的 title 为页面标题。
 */
public class GMUBaseFragment extends PageBaseFragment implements IGMUPage {

    public GmuConfig mGmuConfig;
    protected JSONObject mInputParam;
    private View mContentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mGmuConfig = args.getParcelable("bundle_key_gmu_config");
            if (mGmuConfig == null) {
                // An absent config becomes an empty one, so later code can call its getters safely
                // returning null.
                mGmuConfig = new GmuConfig(null);
            }
            mInputParam = mGmuConfig.getInputParams();
            // bundle_key_gmu_input_params takes precedence whenever the key is present, even with
            // a null value, and in that case GMU_JSON_OBJECT_PARAM is not consulted.
            String param = args.containsKey("bundle_key_gmu_input_params")
                    ? args.getString("bundle_key_gmu_input_params") : args.getString("GMU_JSON_OBJECT_PARAM");
            if (mInputParam == null && param != null) {
                try {
                    mInputParam = new JSONObject(param);
                    // Writing the parsed params back makes getInputParams return this same object,
                    // so edits made through either one are shared.
                    mGmuConfig.setValue("inputParams", mInputParam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // has() is true even for an empty string, so an empty title still replaces mTitle.
        if (mInputParam != null && mInputParam.has("title")) {
            mTitle = mInputParam.optString("title");
        }
        View view = onCreateContentView(inflater, container, savedInstanceState);
        // Stored before onInitPage runs, so findViewById works inside it.
        mContentView = view;
        onInitPage();
        return view;
    }

    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void onInitPage() {
    }

    /**
     * 在内容视图中查找控件；onInitPage 中即可使用
     */
    public View findViewById(int id) {
        return mContentView == null ? null : mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * 隐藏本页
     */
    public void hideGmu() {
        // The fragment is only hidden; it stays added and keeps its state.
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    public Object getGMUInputParam() {
        return mInputParam;
    }

    /**
     * 让子类以 String 参数覆盖的 setTitle 也能收到父类中的调用
     */
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public Map<String, String> outputParams() {
        return new HashMap<String, String>();
    }
}
