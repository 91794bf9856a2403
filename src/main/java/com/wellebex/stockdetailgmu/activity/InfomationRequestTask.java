/*
 * Runs an information request on a background thread and gives the response string to the
 * activity's parser on the UI thread. doInBackground reads a positional argument array and writes
 * the Activity into the shared activity.mAct field. It sends the request only for the
 * "getInfomation" action. onPostExecute parses a non-null result for that same action.
 */
package com.wellebex.stockdetailgmu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

public class InfomationRequestTask extends AsyncTask<Object, Object, Object> {
    final QiiStockBaseActivity activity;
    private Context context;

    public InfomationRequestTask(QiiStockBaseActivity activity,Context context) {
        this.activity = activity;
        this.context = context;
    }
    private String action = "";
    private int pageIndex = 0;
    private int pageSize = 0;
    private String requestParams = "";

    /*
     * 完成后台处理
     */
    @Override
    protected Object doInBackground(Object... params) {
        Object result = null;
        // Expected argument order: the Activity, the action string, page index (Integer), page
        // size (Integer), and request params (String). params[0] is written to the activity's
        // field from the background thread.
        activity.mAct = (Activity) params[0];
        action = (String) params[1];
        if (!TextUtils.isEmpty(action)
                && action.equals("getInfomation")) {
            // The Integer casts unbox, so index 2 and index 3 must be non-null Integers when the
            // action is getInfomation.
            pageIndex = (Integer) params[2];
            pageSize = (Integer) params[3];
            requestParams = (String) params[4];
            result = activity.sendInfomationRequest(activity.mAct,requestParams);
        } else  {
            result = null;
        }
        return result;
    }

    /*
     * 完成后台任务编写后，进行前台的更新操作。
     */
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // action is the field set in doInBackground. For any other action the result is null, so
        // nothing is parsed.
        if (!TextUtils.isEmpty(action) && result != null) {
            if (action.equals("getInfomation")) {
                activity.parserInfoResponse((String) result, true);
            }
        }
    }

    /*
     * 进行操作前的准备工作
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
        }
    }

    /*
     * 该方法运行后台线程时处理UI
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
    }

}
