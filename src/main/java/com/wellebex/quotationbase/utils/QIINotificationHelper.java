package com.wellebex.quotationbase.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 提示框：单按钮提示、确认/取消、系统公告、短提示与进度框
 */
public class QIINotificationHelper {

    private static ProgressDialog sProgressDialog;

    public static void alert(Activity activity, String message, DialogInterface.OnClickListener listener,
                             String title, String button) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button, listener).show();
    }

    public static void confirm(Activity activity, String title, String message,
                               String okText, DialogInterface.OnClickListener okListener,
                               String cancelText, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
    }

    public static void showSystemNotificationDialog(Activity activity, String content) {
        new AlertDialog.Builder(activity).setTitle("系统公告").setMessage(content)
                .setPositiveButton("确定", null).show();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showProgressDilalog(Activity activity, String message, boolean cancelable) {
        dismissProgressDialog();
        sProgressDialog = ProgressDialog.show(activity, null, message == null ? "加载中..." : message, true, cancelable);
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            sProgressDialog.dismiss();
            sProgressDialog = null;
        }
    }
}
