/*
 * Tracks whether this activity has launched another one and runs the BackgroundCheck hooks on
 * create and on resume.
 */
package com.wellebex.gmubase.widget;

import android.content.Intent;
import android.os.Bundle;

import com.wellebex.hybrid.page.BaseActivity;
import com.wellebex.quotationbase.utils.BackgroundCheck;

/**
 * 记录本页面是否启动了另一个 Activity（返回本页面时清除）；回到前台时检查日期与版本（BackgroundCheck）
 */
public class PageBaseActivity extends BaseActivity {

    private boolean mStartedActivity = false;

    public boolean isStartedActivity() {
        return mStartedActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BackgroundCheck.onCreate(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Set before the launch. It stays true until this activity resumes again.
        mStartedActivity = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onResume() {
        // Cleared before super.onResume, so the flag reads false once this activity is back in
        // front.
        mStartedActivity = false;
        super.onResume();
        BackgroundCheck.onResume(this);
    }
}
