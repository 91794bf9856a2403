/*
 * Each run calls requestShenGangTongBalance on the fragment given at construction, so one instance
 * can be posted again and again and sends one balance request per run.
 */
package com.wellebex.quotationgmu;

/**
 * Lets the fragment post the Shenzhen-Hong Kong Connect balance request through a Handler.
 */
class ShenGangTongBalanceRunnable implements Runnable {
    final ShenGangTongGmuFragment shenGangTongFragment;

    ShenGangTongBalanceRunnable(ShenGangTongGmuFragment fragment) {
        this.shenGangTongFragment = fragment;
    }

    public void run() {
        this.shenGangTongFragment.requestShenGangTongBalance();
    }
}
