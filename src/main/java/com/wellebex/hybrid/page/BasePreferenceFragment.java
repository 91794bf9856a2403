/*
 * Gives a PreferenceFragment the same page behaviour as the other base pages: it reports view
 * creation and destruction to the page manager's callbacks, shares the hosting BaseActivity's
 * header and footer, and closes by removing itself in a fragment transaction. Unlike BaseFragment
 * it reacts only to onHiddenChanged, sending show or hidden events and then restoring or hiding
 * the header buttons, and it counts only pages that are not hidden fragments when deciding on the
 * back button.
 */
package com.wellebex.hybrid.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;

public class BasePreferenceFragment extends PreferenceFragment implements IHybridPage {

	protected String mPageId = null;
    /**
     * Defaults to true; only setCached changes it, since no argument is read here.
     */
    protected boolean mIsCached = true;
    protected CharSequence mTitle, mSecondTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(getPageLifecycleCallbacks() != null){
            getPageLifecycleCallbacks().onPageCreated(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        if(getPageLifecycleCallbacks() != null){
            getPageLifecycleCallbacks().onPageDestroyed(this);
        }

        super.onDestroyView();
    }

	public void restoreBackButton() {
		int stackPageCount = 0, backButtonVisibility = 0;
        PageManager pageManager = HybridCore.getInstance().getPageManager();

		// 只统计未隐藏的页面
		for(int i = 0; i< pageManager.getPageCount(); i++){
            Object page = pageManager.getPageAt(i);
            if(!(page instanceof Fragment) || !((Fragment)page).isHidden()){
                stackPageCount ++;
            }
        }

		boolean showBackButton = false;
		if (stackPageCount > 2) {
			showBackButton = true;
		} else if (stackPageCount == 2) {
			// With a count of two, the pair compared is still stack positions 0 and 1, whether or
			// not those are the counted pages; in the example above that is the activity and the
			// hidden fragment.
			Object page0 = pageManager.getPageAt(0);
			Object page1 = pageManager.getPageAt(1);
			if ((pageManager.getContainerActivity(page0) != pageManager.getContainerActivity(page1))
					|| (page0 instanceof Fragment && page1 instanceof Fragment)) {
				showBackButton = true;
			} else {
				showBackButton = false;
			}
		} else {
			showBackButton = false;
		}

		backButtonVisibility = showBackButton ? View.VISIBLE : View.GONE;
		this.getHeader().getBackBtn().setVisibility(backButtonVisibility);
	}

	public NavBarLayout getHeader() {
		// Casts the host unconditionally, so this fragment has to live in a BaseActivity.
		return ((BaseActivity) getActivity()).getHeader();
	}

	public LinearLayout getFooter() {
		return ((BaseActivity) getActivity()).getFooter();
	}

	public void setTitle(CharSequence title) {
        mTitle = title;
		getHeader().setTitle(title);
	}

	@Override
	public IPageLifecycleCallbacks getPageLifecycleCallbacks() {
		return HybridApplication.getInstance() == null ? null
				: HybridApplication.getInstance().getPageManager();
	}

	@Override
	public boolean isCached() {
		return mIsCached;
	}

    /**
     * Flag indicating whether this page is to be cached or not. Default true
     */
    @Override
    public void setCached(boolean cached) {
        mIsCached = cached;
    }

    @Override
    public boolean isEnableAnimation() {
        return true;
    }

    @Override
	public String getPageId() {
		return mPageId;
	}

	@Override
	public void setPageId(String pageId) {
		mPageId = pageId;
	}

	@Override
	public void close() {
		FragmentManager fragmentManager = getActivity().getFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.remove(this);
		trans.commit();
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public void onBackButtonClicked(View v) {
		HybridApplication.getInstance().getPageManager().back();
	}

	@Override
	public void onLeft1ButtonClicked(View v) {
	}

	@Override
	public void onLeft2ButtonClicked(View v) {
	}

	@Override
	public void onRight1ButtonClicked(View v) {
	}

	@Override
	public void onRight2ButtonClicked(View v) {
	}

    public void onVisible(){
        // Restores this fragment's stored titles; mSecondTitle is not assigned in this class.
        getHeader().setTitle(mTitle);
        getHeader().setSecondTitle(mSecondTitle);
        restoreBackButton();
    }

    public void onInVisible(){
        // Hides the back button and the four side buttons but keeps their text.
        getHeader().getBackBtn().setVisibility(View.GONE);
        getHeader().getLeftBtn1().setVisibility(View.GONE);
        getHeader().getLeftBtn2().setVisibility(View.GONE);
        getHeader().getRightBtn1().setVisibility(View.GONE);
        getHeader().getRightBtn2().setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(hidden){
            // The lifecycle event is sent before the header changes, and only on hidden changes:
            // resume and pause send no show or hidden events here.
            if(getPageLifecycleCallbacks() != null){
                getPageLifecycleCallbacks().onPageHidden(this);
            }
            onInVisible();
        }else{
            if(getPageLifecycleCallbacks() != null){
                getPageLifecycleCallbacks().onPageShow(this);
            }
            onVisible();
        }
    }
}
