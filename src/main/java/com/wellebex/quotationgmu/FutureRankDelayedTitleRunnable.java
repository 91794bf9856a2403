/*
 * Runnable that sets the FutureRankFragment's title from its title field when run.
 */
package com.wellebex.quotationgmu;

class FutureRankDelayedTitleRunnable
    implements Runnable {
  final FutureRankFragment fragment;

  FutureRankDelayedTitleRunnable(FutureRankFragment futurerankfragment) {
    fragment = futurerankfragment;
  }

  @Override
  public void run() {
    fragment.setTitle(fragment.title);
  }
}
