/*
 * Static wrappers over Toast, AlertDialog and ProgressDialog. Only one progress dialog is tracked,
 * in a static field, so showing a new one first dismisses the old one.
 */
package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示：短消息、提示框、确认框、系统通知框、进度框
 */
public class QIINotificationHelper {
    /**
     * Holds an Activity-bound dialog until dismissProgressDialog clears it.
     */
    private static ProgressDialog sProgressDialog;

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void alert(Activity activity, String message, DialogInterface.OnClickListener listener,
                             String title, String button) {
        // Not cancelable, so only the button closes the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(button, listener).setCancelable(false).show();
    }

    public static void confirm(Activity activity, String title, String message, String ok,
                               DialogInterface.OnClickListener okListener, String cancel,
                               DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).show();
    }

    public static void showSystemNotificationDialog(Activity activity, String content) {
        // A null listener lets the button simply close the dialog.
        new AlertDialog.Builder(activity).setTitle("系统公告").setMessage(content)
                .setPositiveButton("确定", null).show();
    }

    public static void showProgressDilalog(Activity activity, String message, boolean cancelable) {
        // Dismissing first keeps an earlier dialog from being left on screen with no reference to
        // it.
        dismissProgressDialog();
        // Indeterminate spinner; cancelable decides whether back or an outside tap closes it.
        sProgressDialog = ProgressDialog.show(activity, null, message, true, cancelable);
    }

    public static void dismissProgressDialog() {
        // dismiss is called only while the dialog is showing.
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call does nothing.
        sProgressDialog = null;
    }
}
