/*
 * Helpers that take a Context for asset images, unit conversion and toasts, plus a builder for
 * pressed-state backgrounds.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.Toast;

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
                // Closing in finally releases the asset stream even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel, so 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 列表项背景：按下时为 pressed 颜色，其余为 normal 颜色
     */
    public static Drawable createSelector(int normal, int pressed) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        // An empty state set matches every state, so it must be added after the pressed state, or
        // it would shadow it.
        selector.addState(new int[]{}, new ColorDrawable(normal));
        return selector;
    }

    /**
     * sp 字号换算为像素
     */
    public static float getFontPXSize(Context context, int sp) {
        // Unlike dip2px, this follows the user's font scale and is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
