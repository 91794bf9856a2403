/*
 * Looks up resource ids by name at run time.
 */
package com.wellebex.hybrid.utils;

import android.content.Context;

public class ResUtil {

    /**
     * 按名字查找 id 资源，找不到时返回 0
     */
    public static int getID(Context context, String name) {
        // Searches the app's own package under type "id"; 0 is never a valid id.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
