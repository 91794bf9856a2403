/*
 * Runnable that applies the FutureRankFragment's title field through setTitle when executed.
 */
package com.wellebex.quotationgmu;

class FutureRankTitleRunnable
    implements Runnable {
  final FutureRankFragment fragment;

  FutureRankTitleRunnable(FutureRankFragment futurerankfragment) {
    fragment = futurerankfragment;
  }

  @Override
  public void run() {
    fragment.setTitle(fragment.title);
  }
}
