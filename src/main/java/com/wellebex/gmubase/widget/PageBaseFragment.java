/*
 * Lets a fragment opt out of being a page: with bundle_key_is_page set to false it reports no
 * lifecycle callbacks and ignores setTitle.
 */
package com.wellebex.gmubase.widget;

import com.wellebex.hybrid.page.BaseFragment;

/**
 * Fragment 页面的公共基类。参数 bundle_key_is_page 为 false 的 Fragment（如行情首页内嵌的自选股）不是页面：
 * 不进页面栈，不改标题
 */
public class PageBaseFragment extends BaseFragment {

    @Override
    public IPageLifecycleCallbacks getPageLifecycleCallbacks() {
        return isPage() ? super.getPageLifecycleCallbacks() : null;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (isPage()) {
            super.setTitle(title);
        }
    }

    private boolean isPage() {
        // Missing arguments and a missing key both count as a page, so only an explicit false opts
        // out.
        return getArguments() == null || getArguments().getBoolean("bundle_key_is_page", true);
    }
}
