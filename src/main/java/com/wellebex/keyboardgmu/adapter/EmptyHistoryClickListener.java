/*
 * Opens a confirmation dialog when the clear-history footer is tapped. The dialog is built on
 * first use and stored on the adapter, so later taps reuse it with its cancel and confirm
 * listeners already attached.
 */
package com.wellebex.keyboardgmu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.keyboardgmu.R;

class EmptyHistoryClickListener implements View.OnClickListener {
    final StockSearchAdapter adapter;
    final Context context;

    EmptyHistoryClickListener(StockSearchAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    public void onClick(View view) {
        // The confirmation dialog is built once and reused afterwards
        if(this.adapter.historyDialog == null) {
            View dialogView = View.inflate(this.adapter.context, R.layout.hlkb_qii_edit_empty_notic_dialog, null);
            TextView cancelButton = (TextView)dialogView.findViewById(R.id.cancel_btn);
            TextView confirmButton = (TextView)dialogView.findViewById(R.id.todo_btn);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
            // The custom layout is installed after show() so that it replaces the content of the
            // dialog window the builder created.
            this.adapter.historyDialog = builder.show();
            this.adapter.historyDialog.setContentView(dialogView);
            this.adapter.historyDialog.setCanceledOnTouchOutside(true);
            cancelButton.setOnClickListener(new DialogCancelClickListener(this));
            confirmButton.setOnClickListener(new DialogConfirmClickListener(this));
        }

        // After a dismiss, this brings the stored dialog back.
        if(this.adapter.historyDialog != null) {
            this.adapter.historyDialog.show();
        }

    }
}
