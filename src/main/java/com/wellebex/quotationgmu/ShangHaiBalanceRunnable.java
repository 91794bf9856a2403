/*
 * Calls the fragment's requestShangHaiSharesBalance each time it runs, and keeps no state of its
 * own.
 */
package com.wellebex.quotationgmu;

/**
 * 上海对应的余额
 */
class ShangHaiBalanceRunnable implements Runnable{
    final HuGangTongGmuFragment fragment;

    ShangHaiBalanceRunnable(HuGangTongGmuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.requestShangHaiSharesBalance();
    }
}
