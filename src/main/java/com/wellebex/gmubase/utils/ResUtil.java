package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 按名字查找资源，找不到时 id 为 0
 */
public class ResUtil {

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    /**
     * 代码中新建控件用的唯一 id
     */
    public static int generateId() {
        return View.generateViewId();
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
