/*
 * Hosts a Fragment, named in the intent, inside the base layout's content view and forwards
 * activity results to a tagged Fragment.
 */
package com.wellebex.gmubase.widget;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.wellebex.frameworkgmu.GMUActivity;

/**
 * 承载没有容器的 Fragment 页面：类名取自 bundle_key_fragment_class，其余参数作为 Fragment 的 arguments
 */
public class FragmentWrapperActivity extends PageBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int containerId = getBaseLayout().getContent().getId();
        // Stores the content view's id in the intent extras, where code reading this activity's
        // intent can find the container.
        getIntent().putExtra("hl_key_fragment_container_id", containerId);
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            // The same extras bundle becomes the fragment's arguments, so it includes the class
            // name and the container id stored above.
            Fragment fragment = Fragment.instantiate(this, args.getString("bundle_key_fragment_class"), args);
            getFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    /**
     * 与 GMUActivity 一样，把结果转给以 FRAGMENT_ON_ACTIVITY_RESULT_TAG 登记的 Fragment（如选择图片）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fg = getFragmentManager().findFragmentByTag(GMUActivity.FRAGMENT_ON_ACTIVITY_RESULT_TAG);
        if (fg != null)
            fg.onActivityResult(requestCode, resultCode, data);
        // The tagged fragment sees the result before super handles it.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
