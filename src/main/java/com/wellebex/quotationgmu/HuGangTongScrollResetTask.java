/*
 * Runnable that moves the XScrollView stored as zxDetailBody to scroll offset 0,0, its top, each
 * time it is run.
 */
package com.wellebex.quotationgmu;

import com.wellebex.gmubase.widget.pullrefresh.XScrollView;

class HuGangTongScrollResetTask
    implements Runnable {
  final HuGangTongGmuFragment fragment;
  final XScrollView zxDetailBody;

  HuGangTongScrollResetTask(HuGangTongGmuFragment hugangtonggmufragment, XScrollView xscrollview) {
    fragment = hugangtonggmufragment;
    zxDetailBody = xscrollview;
  }

  @Override
  public void run() {
    zxDetailBody.scrollTo(0, 0);
  }
}
