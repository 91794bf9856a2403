/*
 * Serves as the base activity for hybrid pages: it builds a BaseLayout with a navigation header
 * and footer, reports creation and destruction to the page manager's lifecycle callbacks, and
 * wires the header buttons. Header clicks are forwarded to whatever page the PageManager reports
 * as current, which may be a fragment inside this activity. On each resume the header is reset to
 * a plain state and the back button is shown or hidden from the page stack.
 */
package com.wellebex.hybrid.page;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.layout.BaseLayout;
import com.wellebex.hybrid.layout.NavBarLayout;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.HybridCore;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.hybrid.utils.ResUtil;

public class BaseActivity extends Activity implements IHybridPage {

	/**
	 * Built in onCreate from the class name plus a value from ResUtil; setPageId can replace it.
	 */
	protected String mPageId = null;
    /**
     * Activities are not cached unless setCached(true) is called, while the fragment bases default
     * to true.
     */
    protected boolean mIsCached = false;
	private BaseLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPageId = getClass().getName() + ResUtil.getID(this, getClass().getName());

        if(getPageLifecycleCallbacks() != null){
            getPageLifecycleCallbacks().onPageCreated(this);
        }

		// 定制Activity窗口属性，去掉标题栏
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// The no-title feature above must be requested before setContentView, which Android
		// rejects afterwards; the layout must exist before setTitleButtonClickListener, since
		// getHeader reads it.
		layout = new BaseLayout(this, null);
		setTitleButtonClickListener();

		setContentView(layout);
	}

    /**
     * 标题栏按钮点击事件处理
     */
	protected void setTitleButtonClickListener() {
		final PageManager pageMng = HybridCore.getInstance().getPageManager();

		// Without a page manager no listeners are attached and the header buttons do nothing.
		if (pageMng == null) {
			return;
		}

		getHeader().getBackBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Each button disables itself for 300 ms so a quick double tap reaches the current
				// page only once.
				v.setEnabled(false);
				Object curPage = pageMng.getCurrentPage();
				if (curPage != null && curPage instanceof IHybridPage) {
					((IHybridPage) curPage).onBackButtonClicked(v);
				}
				v.postDelayed(new Runnable() {//点击后暂时禁用，300毫秒后恢复
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 300);
			}
		});

		getHeader().getLeftBtn1().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				Object curPage = pageMng.getCurrentPage();
				if (curPage != null && curPage instanceof IHybridPage) {
					((IHybridPage) curPage).onLeft1ButtonClicked(v);
				}
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 300);
			}
		});

		getHeader().getLeftBtn2().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				Object curPage = pageMng.getCurrentPage();
				if (curPage != null && curPage instanceof IHybridPage) {
					((IHybridPage) curPage).onLeft2ButtonClicked(v);
				}
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 300);
			}
		});

		getHeader().getRightBtn1().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				Object curPage = pageMng.getCurrentPage();
				if (curPage != null && curPage instanceof IHybridPage) {
					((IHybridPage) curPage).onRight1ButtonClicked(v);
				}
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 300);
			}
		});

		getHeader().getRightBtn2().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				v.setEnabled(false);
				Object curPage = pageMng.getCurrentPage();
				if (curPage != null && curPage instanceof IHybridPage) {
					((IHybridPage) curPage).onRight2ButtonClicked(v);
				}
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.setEnabled(true);
					}
				}, 300);
			}
		});
	}

	protected void onResume() {
		super.onResume();

		// Every resume resets the header: title from getTitle, which setTitle keeps in sync, no
		// subtitle, the four side buttons hidden with empty text; subclasses that show buttons
		// must set them after super.onResume.
		getHeader().setTitle(this.getTitle());
		getHeader().setSecondTitle(null);
		getHeader().getLeftBtn1().setVisibility(View.GONE);
		getHeader().getLeftBtn2().setVisibility(View.GONE);
		getHeader().getRightBtn1().setVisibility(View.GONE);
		getHeader().getRightBtn2().setVisibility(View.GONE);
		getHeader().getLeftBtn1().setText("");
		getHeader().getLeftBtn2().setText("");
		getHeader().getRightBtn1().setText("");
		getHeader().getRightBtn2().setText("");
		restoreBackButton();
	}

    /**
     * 是否显示back按钮
     */
	public void restoreBackButton() {
        PageManager pageManager = HybridCore.getInstance().getPageManager();

        int stackPageCount = pageManager.getPageCount();
		boolean showBackButton = false;

		// Shown for three or more stacked pages, hidden for one or none. With exactly two it shows
		// when getContainerActivity returns different objects for them or when both are fragments;
		// e.g. two fragments show it, while two pages with the same container that are not both
		// fragments hide it.
		if (stackPageCount > 2) {
			showBackButton = true;
		} else if (stackPageCount == 2) {
			Object page0 = pageManager.getPageAt(0);
			Object page1 = pageManager.getPageAt(1);
			// 两个页面所在的Activity不同，或者都是fragment时显示返回键
			if ( (pageManager.getContainerActivity(page0) != pageManager.getContainerActivity(page1))
					|| (page0 instanceof Fragment && page1 instanceof Fragment)) {
				showBackButton = true;
			} else {
				showBackButton = false;
			}
		} else {//栈中页面数小于2，没有上一个页面
			showBackButton = false;
		}

		getHeader().getBackBtn().setVisibility(
                showBackButton ? View.VISIBLE : View.GONE);
	}

	protected void onPause() {
		super.onPause();
	}

	public BaseLayout getBaseLayout() {
		return layout;
	}

	public NavBarLayout getHeader() {
		return layout.getHeader();
	}

	public LinearLayout getFooter() {
		return layout.getFooter();
	}

	public void setTitle(CharSequence title) {
		super.setTitle(title);
		getHeader().setTitle(title);
	}

	@Override
	public IPageLifecycleCallbacks getPageLifecycleCallbacks() {
		// Null when no HybridApplication instance exists; onCreate checks for this.
		return HybridApplication.getInstance() == null ? null
				: HybridApplication.getInstance().getPageManager();
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean isCached() {
		return mIsCached;
	}

    /**
     * 是否需要缓存页面，可通过该接口设置。默认false
     */
    @Override
    public void setCached(boolean isCached) {
        mIsCached = isCached;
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
		finish();
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
        getPageLifecycleCallbacks().onPageDestroyed(this);
	}

	@Override
	public void finish() {
		super.finish();

        // Reports this activity and then each fragment page hosted by it; onDestroy reports the
        // activity again later.
        getPageLifecycleCallbacks().onPageDestroyed(this);
		// activity中有fragment 则清除。
		PageManager pageMng = HybridCore.getInstance().getPageManager();
		// Walks from the top of the stack down, so if the callback removes entry i, the indices
		// still to visit do not shift.
		for (int i = pageMng.getPageCount() - 1; i >= 0; i--) {
			Object page = pageMng.getPageAt(i);
			if (page instanceof Fragment && page instanceof IHybridPage
					&& ((Fragment) page).getActivity() == this) {
                getPageLifecycleCallbacks().onPageDestroyed((IHybridPage)page);
			}
		}
	}

	@Override
	public void onBackButtonClicked(View v) {
		// Asks the page manager to go back rather than finishing this activity directly.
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

	@Override
	public void onBackPressed() {
		// Routes the hardware back key through the header back path; super.onBackPressed is not
		// called, so the system default finish does not run here.
		onBackButtonClicked(getHeader().getBackBtn());
	}
}
