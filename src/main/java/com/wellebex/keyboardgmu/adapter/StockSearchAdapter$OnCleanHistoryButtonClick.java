package com.wellebex.keyboardgmu.adapter;

/**
 * Called after history is cleared so the host can update the views around the list.
 */
public interface StockSearchAdapter$OnCleanHistoryButtonClick {
    void onClick();
}
