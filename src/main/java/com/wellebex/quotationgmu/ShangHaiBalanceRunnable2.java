package com.wellebex.quotationgmu;

/**
 * Lets the fragment post the Shanghai balance request through a Handler.
 */
class ShangHaiBalanceRunnable2 implements Runnable {
    final ShenGangTongGmuFragment shenGangTongFragment;

    ShangHaiBalanceRunnable2(ShenGangTongGmuFragment fragment) {
        this.shenGangTongFragment = fragment;
    }

    public void run() {
        this.shenGangTongFragment.requestShangHaiSharesBalance();
    }
}
