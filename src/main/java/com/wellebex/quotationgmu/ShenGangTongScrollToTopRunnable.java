/*
 * When run, moves the given XScrollView back to the top by setting both scroll offsets to 0, the
 * same action as ShenGangTongScrollResetRunnable.
 */
package com.wellebex.quotationgmu;

import com.wellebex.gmubase.widget.pullrefresh.XScrollView;

class ShenGangTongScrollToTopRunnable implements Runnable
{
   final ShenGangTongGmuFragment fragment;
   final XScrollView scrollView;

   ShenGangTongScrollToTopRunnable (ShenGangTongGmuFragment fragment, XScrollView scrollView)
     {
        this.fragment = fragment;
        this.scrollView = scrollView;
     }

   @Override public void run ()
     {
        scrollView.scrollTo(0, 0);
     }
}
