/*
 * Inflates the page header layout into itself and hands out the title text, the optional subtitle
 * row and five buttons by view id. The back getter maps to back_button. Left 1 and 2 map to the
 * refresh and search buttons, and right 1 and 2 map to the share and more buttons. Each button is
 * looked up again on every call.
 */
package com.wellebex.hybrid.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.frameworkgmu.R;

/**
 * 页面标题栏：标题、副标题、返回按钮和左右各两个按钮（布局 hlgb_widget_page_header）
 */
public class NavBarLayout extends FrameLayout {

    private final TextView mTitle;
    private final TextView mSecondTitle;

    public NavBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.hlgb_widget_page_header, this);
        // The title and subtitle views are found once, while the buttons are looked up on each
        // call.
        mTitle = (TextView) findViewById(R.id.title);
        mSecondTitle = (TextView) findViewById(R.id.second_title);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public CharSequence getTitle() {
        return mTitle.getText();
    }

    public void setSecondTitle(CharSequence title) {
        mSecondTitle.setText(title);
        // An empty or null subtitle hides the whole subtitle row, so no blank line is left under
        // the title.
        findViewById(R.id.second_title_container).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** 标题区（本标题栏） */
    public NavBarLayout getTitleView() {
        // Returns this bar itself, so callers can treat the whole bar as the title view.
        return this;
    }

    /** 副标题所在的行，业务标识放在副标题前面 */
    public LinearLayout getSecondTitleViewContainer() {
        return (LinearLayout) findViewById(R.id.second_title_container);
    }

    public Button getBackBtn() {
        return (Button) findViewById(R.id.back_button);
    }

    public Button getLeftBtn1() {
        return (Button) findViewById(R.id.refresh_button);
    }

    public Button getLeftBtn2() {
        return (Button) findViewById(R.id.search_button);
    }

    public Button getRightBtn1() {
        return (Button) findViewById(R.id.share_button);
    }

    public Button getRightBtn2() {
        return (Button) findViewById(R.id.more_button);
    }
}
