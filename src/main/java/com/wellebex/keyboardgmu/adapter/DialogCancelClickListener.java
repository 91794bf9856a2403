/*
 * Dismisses the clear-history confirmation dialog, reached through the adapter held by the
 * listener that built it.
 */
package com.wellebex.keyboardgmu.adapter;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final EmptyHistoryClickListener owner;

    DialogCancelClickListener(EmptyHistoryClickListener owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.adapter.historyDialog.dismiss();
    }
}
