/*
 * Keeps the list of live hybrid pages in creation and show order, plus the set of hidden ones, and
 * derives the back path from them. Lifecycle callbacks add pages, move them to the top, hide them
 * or remove them. getStackPages filters the list so that tab fragments replaced by a later tab,
 * and navigation children, are left out. Page count, lookup by index, broadcast and back all use
 * that derived path, while getCurrentPage uses the raw list. Every access to the two collections
 * holds this object's lock.
 */
package com.wellebex.hybrid.manager;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;

import com.wellebex.hybrid.api.IHybridPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 页面栈管理：记录所有混合页面（Activity 与 Fragment），当前页面、隐藏状态与返回
 */
public class PageManager implements IHybridPage.IPageLifecycleCallbacks {

    /**
     * The end of the list is the top of the stack, and onPageShow moves a page there.
     */
    private final List<Object> mPages = new ArrayList<Object>();
    private final Set<Object> mHiddenPages = new HashSet<Object>();

    /**
     * 页面栈属于应用，与 HybridApplication.getPageManager() 是同一个对象
     */
    public static PageManager getInstance() {
        return HybridApplication.getInstance().getPageManager();
    }

    @Override
    public synchronized void onPageCreated(IHybridPage page) {
        // A repeated creation notice keeps a single entry.
        if (!mPages.contains(page)) {
            mPages.add(page);
        }
    }

    @Override
    public synchronized void onPageDestroyed(IHybridPage page) {
        // 同一页面可能被通知两次（finish 与 onDestroy），第二次不做任何事
        mPages.remove(page);
        mHiddenPages.remove(page);
        // 关闭的 Activity 带走其中所有的 Fragment，包括不在返回路径上的标签页
        for (Object p : new ArrayList<Object>(mPages)) {
            if (p instanceof Fragment && ((Fragment) p).getActivity() == page) {
                mPages.remove(p);
                mHiddenPages.remove(p);
            }
        }
    }

    @Override
    public synchronized void onPageShow(IHybridPage page) {
        mHiddenPages.remove(page);
        // Only a page already in the list moves to the top; showing an unknown page does not add
        // it.
        if (mPages.remove(page)) {
            mPages.add(page);
        }
    }

    @Override
    public synchronized void onPageHidden(IHybridPage page) {
        // Hiding is recorded only for tracked pages, so the hidden set stays a subset of the list.
        if (mPages.contains(page)) {
            mHiddenPages.add(page);
        }
    }

    public synchronized void pushPage(Fragment page, String pageId, boolean needCache) {
        if (page instanceof IHybridPage) {
            ((IHybridPage) page).setPageId(pageId);
            ((IHybridPage) page).setCached(needCache);
        }
        // Removing and then adding moves an existing entry to the top instead of duplicating it.
        mPages.remove(page);
        mPages.add(page);
    }

    /**
     * 当前页面：栈顶第一个未隐藏的页面
     */
    public synchronized Object getCurrentPage() {
        for (int i = mPages.size() - 1; i >= 0; i--) {
            if (!mHiddenPages.contains(mPages.get(i))) {
                return mPages.get(i);
            }
        }
        // Reached only when every page is hidden; the top page then counts as current. An empty
        // list gives null.
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    public Activity getCurrentActivity() {
        return getContainerActivity(getCurrentPage());
    }

    public Activity getContainerActivity(Object page) {
        if (page instanceof Activity) {
            return (Activity) page;
        } else if (page instanceof Fragment) {
            return ((Fragment) page).getActivity();
        }
        return null;
    }

    /**
     * 返回路径上的页面。标签页（页面 id 为 "所在 Activity 的类名.标题"，见 GMUActivity）在内容区中并列而不叠放：
     * 同一 Activity 中最后显示的标签页之前的 Fragment 只作缓存，不在返回路径上。
     * 导航页的子页（页面 id 为 "导航页 id.模板名"，见 NavigationFragment）在导航页的内容区中，随导航页返回，也不在返回路径上
     */
    private synchronized List<Object> getStackPages() {
        List<Object> stack = new ArrayList<Object>();
        for (Object page : mPages) {
            Activity activity = getContainerActivity(page);
            // String.valueOf turns a null id into the text null, so the string checks below never
            // see null.
            String pageId = page instanceof IHybridPage ? String.valueOf(((IHybridPage) page).getPageId()) : "";
            Object parent = getParentPage(pageId);
            // A child whose parent fragment is in the same activity is skipped, because it goes
            // back together with its parent.
            if (parent instanceof Fragment && getContainerActivity(parent) == activity) {
                continue;
            }
            // A tab fragment drops every earlier fragment of the same activity from the path. For
            // example, Activity X followed by tabs A and B gives the path X, B.
            if (page instanceof Fragment && page instanceof IHybridPage && activity != null
                    && pageId.startsWith(activity.getClass().getName() + ".")) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i) instanceof Fragment && getContainerActivity(stack.get(i)) == activity) {
                        stack.remove(i);
                    }
                }
            }
            stack.add(page);
        }
        return stack;
    }

    /**
     * 导航页子页（页面 id 为 "导航页 id.模板名"）所在的导航页，没有时为 null
     */
    private synchronized Object getParentPage(String pageId) {
        // Cuts at the last dot, so id main.nav.dogsetting gives parent id main.nav. An id without
        // a dot has no parent.
        return pageId.contains(".") ? getPage(pageId.substring(0, pageId.lastIndexOf('.'))) : null;
    }

    public synchronized int getPageCount() {
        // Rebuilds the path on every call, so the count reflects the pages as they are now.
        return getStackPages().size();
    }

    public synchronized Object getPageAt(int index) {
        List<Object> pages = getStackPages();
        // An out-of-range index gives null instead of throwing.
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public synchronized Object getPage(String pageId) {
        for (Object page : mPages) {
            if (page instanceof IHybridPage && TextUtils.equals(pageId, ((IHybridPage) page).getPageId())) {
                return page;
            }
        }
        return null;
    }

    public synchronized Object pageIsCreated(String pageId, Class<?> clazz) {
        Object page = getPage(pageId);
        // Requires an exact class match, so a subclass instance with the same id does not count.
        return page != null && page.getClass() == clazz ? page : null;
    }

    public boolean isCachedPage(Object page) {
        return page instanceof IHybridPage && ((IHybridPage) page).isCached();
    }

    public synchronized boolean isHiddenPage(Object page) {
        return mHiddenPages.contains(page);
    }

    /**
     * 返回上一页：Fragment 页面在同一 Activity 中还有上一页时关闭自己并显示上一页，否则关闭所在的 Activity
     */
    public void back() {
        Object page = getCurrentPage();
        Activity activity = getContainerActivity(page);
        if (activity == null) {
            return;
        }
        if (page instanceof Fragment) {
            Fragment prev = null;
            synchronized (this) {
                List<Object> pages = getStackPages();
                // A navigation child is not on the path itself, so back acts on its parent
                // navigation page instead.
                if (!pages.contains(page) && page instanceof IHybridPage) {
                    Object parent = getParentPage(String.valueOf(((IHybridPage) page).getPageId()));
                    if (parent instanceof Fragment && pages.contains(parent)) {
                        page = parent;
                    }
                }
                // Looks for the nearest earlier fragment in the same activity. When the page is
                // still not on the path, indexOf gives -1, the loop does not run and the activity
                // finishes.
                for (int i = pages.indexOf(page) - 1; i >= 0 && prev == null; i--) {
                    Object p = pages.get(i);
                    if (p instanceof Fragment && ((Fragment) p).getActivity() == activity) {
                        prev = (Fragment) p;
                    }
                }
            }
            if (prev != null) {
                // Removes the page and shows the previous fragment in one transaction, then drops
                // the page from the list at once. A later destroy notice for the same page finds
                // nothing left to remove.
                activity.getFragmentManager().beginTransaction().remove((Fragment) page).show(prev).commit();
                onPageDestroyed((IHybridPage) page);
                return;
            }
        }
        // Reached when no earlier fragment exists in this activity or the current page is an
        // Activity; the whole activity is finished.
        activity.finish();
    }

    /**
     * 连续返回 step 页，step 小于 1 时返回一页
     */
    public void back(int step) {
        // Each step reads the current page again, so step 3 goes back three times in a row. A step
        // of 0 or less counts as 1.
        for (int i = 0; i < Math.max(step, 1); i++) {
            back();
        }
    }

    /**
     * 关闭所有页面
     */
    public void clearAllPages() {
        List<Object> pages;
        synchronized (this) {
            // Copies and clears the list under the lock, then finishes activities outside it.
            // Fragments are only dropped from the list, not removed from their activities.
            pages = new ArrayList<Object>(mPages);
            mPages.clear();
            mHiddenPages.clear();
        }
        for (Object page : pages) {
            if (page instanceof Activity) {
                ((Activity) page).finish();
            }
        }
    }
}
