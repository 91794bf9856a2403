package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class GmuUtils {

    /**
     * 从 assets 中读取图片，读取失败时为 null
     */
    public static Drawable getDrawable(Context context, String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                return Drawable.createFromStream(in, assetPath);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
