/*
 * Runnable that scrolls the XScrollView given at construction back to its top-left origin, 0,0,
 * when it runs.
 */
package com.wellebex.quotationgmu;

import com.wellebex.gmubase.widget.pullrefresh.XScrollView;

class HuGangTongScrollResetRunnable
    implements Runnable {
  final HuGangTongGmuFragment fragment;
  final XScrollView view;

  HuGangTongScrollResetRunnable(HuGangTongGmuFragment hugangtonggmufragment, XScrollView view) {
    fragment = hugangtonggmufragment;
    this.view = view;
  }

  @Override
  public void run() {
    view.scrollTo(0, 0);
  }
}
