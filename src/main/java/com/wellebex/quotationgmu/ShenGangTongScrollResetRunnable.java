/*
 * When run, scrolls the given XScrollView to its origin (0, 0), resetting both horizontal and
 * vertical offsets.
 */
package com.wellebex.quotationgmu;

import com.wellebex.gmubase.widget.pullrefresh.XScrollView;

class ShenGangTongScrollResetRunnable implements Runnable
{
   final ShenGangTongGmuFragment fragment;
   final XScrollView scrollView;

   ShenGangTongScrollResetRunnable (ShenGangTongGmuFragment fragment, XScrollView scrollView)
     {
        this.fragment = fragment;
        this.scrollView = scrollView;
     }

   @Override public void run ()
     {
        scrollView.scrollTo(0, 0);
     }
}
