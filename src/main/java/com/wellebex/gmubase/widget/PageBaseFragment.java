package com.wellebex.gmubase.widget;

import com.wellebex.hybrid.page.BaseFragment;

/**
 * Fragment 页面的公共基类
 */
public class PageBaseFragment extends BaseFragment {
}
