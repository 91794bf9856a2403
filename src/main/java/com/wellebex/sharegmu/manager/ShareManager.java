/*
 * Shows a share panel anchored at the bottom as a grid of seven targets, then acts on the tapped
 * one. A single shared instance holds the activity, title, link and description, so setShareParams
 * must run before showShareDialog, and each call replaces the previous page's values. Tapping
 * dismisses the dialog before share runs. share then copies the link, starts the system chooser,
 * or shows a notice for the other targets.
 */
package com.wellebex.sharegmu.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.wellebex.logingmu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享：底部弹出分享面板。复制链接与系统分享（更多）由本机完成；微信、QQ、微博、钉钉需要各自的
 * SDK 与应用账号，本应用没有接入，点击时只提示暂不支持
 */
public class ShareManager {

    /**
     * Positions in NAMES and ICONS must line up, and COPY and MORE are positions in them, so
     * reordering either array changes what a tap does.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "新浪微博", "钉钉", "复制链接", "更多"};
    private static final int[] ICONS = {R.drawable.qii_weixin_iocn, R.drawable.qii_weixin_friends_icon,
            R.drawable.qii_qq_icon, R.drawable.qii_sina_weibo_icon, R.drawable.qii_dingding_icon,
            R.drawable.qii_copy_icon, R.drawable.qii_more_icon};
    private static final int COPY = 5;
    private static final int MORE = 6;

    /**
     * Holds the last Activity passed to setShareParams for as long as the process keeps this
     * instance.
     */
    private static ShareManager sInstance;

    private Activity mActivity;
    private String mTitle;
    private String mUrl;
    private String mDesc;

    public static synchronized ShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    /**
     * bitmap（页面截图）只给社交分享用，本应用未接入社交分享
     */
    public void setShareParams(Activity activity, String title, String url, String desc, Bitmap bitmap) {
        mActivity = activity;
        mTitle = title;
        mUrl = url;
        mDesc = desc;
    }

    public void showShareDialog() {
        // mActivity comes from setShareParams; if that was never called, this dialog has no
        // context.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hlsdg_share_dialog);
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < NAMES.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            // The icon and name keys map to the item's image and text views through the
            // SimpleAdapter below.
            item.put("icon", ICONS[i]);
            item.put("name", NAMES[i]);
            items.add(item);
        }
        GridView gridView = (GridView) dialog.findViewById(R.id.share_gridView);
        gridView.setAdapter(new SimpleAdapter(mActivity, items, R.layout.hlsdg_share_diaglog_gridview_item,
                new String[]{"icon", "name"}, new int[]{R.id.itemImage, R.id.itemName}));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                share(position);
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and content height at the bottom of the window make the dialog act as a
        // bottom sheet.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void share(int target) {
        if (target == COPY) {
            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The title becomes the clip label, and only the link is copied.
            clipboard.setPrimaryClip(ClipData.newPlainText(mTitle, mUrl));
            Toast.makeText(mActivity, R.string.copied, Toast.LENGTH_SHORT).show();
        } else if (target == MORE) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
            // Title and description are trimmed together, so an empty description leaves no extra
            // space. Example: title T, empty description and link L give the text "T L".
            intent.putExtra(Intent.EXTRA_TEXT, (mTitle + " " + mDesc).trim() + " " + mUrl);
            mActivity.startActivity(Intent.createChooser(intent, mTitle));
        } else {
            // Positions 0 to 4 only name their target in a short notice.
            Toast.makeText(mActivity, "本应用未接入" + NAMES[target] + "分享", Toast.LENGTH_SHORT).show();
        }
    }
}
