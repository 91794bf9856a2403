/*
 * Serves as the base fragment for hybrid pages hosted in a BaseActivity, sharing that activity's
 * header and footer. It reports creation and destruction of its view to the page manager's
 * callbacks and turns resume, pause and hidden changes into onVisible and onInVisible, which
 * restore the header and send show or hidden events. Those events and the header reset happen only
 * while PageManager reports this fragment as a cached page.
 */
package com.wellebex.hybrid.page;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;

public class BaseFragment extends Fragment implements IHybridPage {

	protected String mPageId = null;
    /**
     * Defaults to true; the argument key bundle_key_need_cache overrides it in onCreateView.
     */
    protected boolean mIsCached = true;
    protected CharSequence mTitle, mSecondTitle;

    /**
     * Forces onVisible on the first resume after each view creation, even if isVisible is still
     * false then.
     */
    private boolean mIsFirstRun = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so subclasses supply the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(getPageLifecycleCallbacks() != null){
            getPageLifecycleCallbacks().onPageCreated(this);
        }

        Bundle arges = getArguments();
        if(arges != null && arges.containsKey("bundle_key_need_cache")){
            mIsCached = arges.getBoolean("bundle_key_need_cache");
        }

        mIsFirstRun = true;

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
		PageManager pageManager = HybridApplication.getInstance()
				.getPageManager();
		stackPageCount = pageManager.getPageCount();

		boolean showBackButton = false;
		// Same rule as BaseActivity: more than two pages show the button; two show it when their
		// containers differ or both are fragments; otherwise hidden.
		if (stackPageCount > 2) {
			showBackButton = true;
		} else if (stackPageCount == 2) {
			Object page0 = pageManager.getPageAt(0);
			Object page1 = pageManager.getPageAt(1);
			if ((pageManager.getContainerActivity(page0) != pageManager
					.getContainerActivity(page1))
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
		// Null when the host is not a BaseActivity; onVisible checks the host type before using
		// the header.
		return getActivity() instanceof BaseActivity ? ((BaseActivity) getActivity())
				.getHeader() : null;
	}

	public LinearLayout getFooter() {
		return ((BaseActivity) getActivity()).getFooter();
	}

	public void setTitle(CharSequence title) {
        // Kept so onVisible can put this title back when the fragment is shown again.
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
        // Resets the header like BaseActivity.onResume, but with this fragment's own title and
        // subtitle.
        if (getActivity() instanceof BaseActivity && getPageLifecycleCallbacks() != null && PageManager.getInstance().isCachedPage(this)) {
            getHeader().setTitle(mTitle);
            getHeader().setSecondTitle(mSecondTitle);
            restoreBackButton();
            getHeader().getLeftBtn1().setVisibility(View.GONE);
            getHeader().getLeftBtn2().setVisibility(View.GONE);
            getHeader().getRightBtn1().setVisibility(View.GONE);
            getHeader().getRightBtn2().setVisibility(View.GONE);
            getHeader().getLeftBtn1().setText("");
            getHeader().getLeftBtn2().setText("");
            getHeader().getRightBtn1().setText("");
            getHeader().getRightBtn2().setText("");
        }

        if(getPageLifecycleCallbacks() != null && PageManager.getInstance().isCachedPage(this)){
            getPageLifecycleCallbacks().onPageShow(this);
        }
    }

    public void onInVisible(){
        if(getPageLifecycleCallbacks() != null && PageManager.getInstance().isCachedPage(this)){
            getPageLifecycleCallbacks().onPageHidden(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: the first resume runs onVisible; a later resume while hidden skips it, because
        // isVisible is false for a hidden fragment.
        if(mIsFirstRun || isVisible()){
            onVisible();
            mIsFirstRun = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends the hidden event when pausing while visible, or whenever the page is not cached;
        // onInVisible still sends it only for pages PageManager calls cached.
        if(isVisible() || !mIsCached){
            onInVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Show and hide transactions land here, mapping hide to onInVisible and show to onVisible.
        if(hidden){
            onInVisible();
        }else{
            onVisible();
        }
    }
}
