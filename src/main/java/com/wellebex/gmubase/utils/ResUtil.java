/*
 * Looks up resource ids by name in the app's own package and hands out runtime view ids from a
 * counter.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.atomic.AtomicInteger;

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
        // getDrawable(int) is only called for a found id, so an unknown name gives null rather
        // than a resource exception.
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    private static final AtomicInteger sNextId = new AtomicInteger(0x00F00000);

    /**
     * 代码中新建控件用的唯一 id：取在资源 id（0x7f......）与页面自编的小序号 id 之外
     */
    public static int generateId() {
        // incrementAndGet is atomic, so concurrent callers never receive the same id. The first
        // call returns the starting value plus one.
        return sNextId.incrementAndGet();
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
