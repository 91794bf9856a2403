/*
 * Lets a page pick an image: an action sheet offers camera or gallery, a headless ResultFragment
 * is added before the activity starts for a result, and that fragment decodes the answer and
 * passes it with the size limit to LightJSAPI.sendBitmapResult. Being static, the fragment can't
 * read the outer field, so the limit travels in its arguments.
 */
package com.wellebex.imageacquisition.dao;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.wellebex.frameworkgmu.GMUActivity;
import com.wellebex.imageacquisition.JSAPI.LightJSAPI;
import com.wellebex.imageacquisition.R;
import com.wellebex.imageacquisition.widget.ActionSheet;

import java.io.InputStream;

/**
 * 选择图片：底部菜单选拍照或相册，取得的图片经 LightJSAPI.sendBitmapResult 交给网页。
 * 结果由 GMUActivity 转给以 FRAGMENT_ON_ACTIVITY_RESULT_TAG 登记的 ResultFragment
 */
public class ImageAcquisition {

    /**
     * Matched in onActivityResult so answers to other requests are ignored.
     */
    private static final int REQUEST_IMAGE = 0x1A0;

    /**
     * Read when a menu item is clicked, so a change affects only later picks.
     */
    private int mMaxSideLength = 0;

    /**
     * 图片最长边，<=0 时不缩放
     */
    public void setMaxSideLength(int maxSideLength) {
        mMaxSideLength = maxSideLength;
    }

    public void showPhotoMenu(final Activity activity) {
        final ActionSheet sheet = new ActionSheet(activity);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                // Both buttons share this listener; any id other than the camera button opens the
                // gallery.
                Intent intent = v.getId() == R.id.qii_btn_camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                Fragment fragment = new ResultFragment();
                Bundle args = new Bundle();
                args.putInt("maxSideLength", mMaxSideLength);
                fragment.setArguments(args);
                // Added before the activity starts so the fragment is in place under the tag when
                // the result comes back.
                activity.getFragmentManager().beginTransaction().add(fragment, GMUActivity.FRAGMENT_ON_ACTIVITY_RESULT_TAG).commit();
                activity.startActivityForResult(intent, REQUEST_IMAGE);
            }
        };
        sheet.addActionItem(sheet.new ActionItem("拍照", R.id.qii_btn_camera, listener));
        sheet.addActionItem(sheet.new ActionItem("从相册选择", R.id.qii_btn_photos, listener));
        sheet.show();
    }

    /**
     * 收到相机（data 中的缩略图）或相册（图片 Uri）的结果后移除自己
     */
    public static class ResultFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Removed first, so it goes away even on cancel or a foreign request code; allowing
            // state loss lets this run after the activity saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode != REQUEST_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
                return;
            }
            // A camera answer carries a bitmap under "data"; a gallery answer carries only a Uri,
            // decoded below.
            Bitmap bitmap = data.getParcelableExtra("data");
            try {
                if (bitmap == null && data.getData() != null) {
                    InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                }
            } catch (Exception e) {
                // A failed decode leaves bitmap null, so nothing is sent.
                e.printStackTrace();
            }
            if (bitmap != null) {
                LightJSAPI.sendBitmapResult(bitmap, getArguments().getInt("maxSideLength"));
            }
        }
    }
}
