/*
 * Holds one page template: a fixed name, a page class set later, and a parameter Bundle.
 */
package com.wellebex.hybrid.manager;

import android.os.Bundle;

/**
 * 页面模版：模版名、页面类和 template.xml 中的 init-param
 */
public class TemplateItem {

    private final String mName;
    private Class<?> mClazz;
    /**
     * Never replaced; getBundle hands out this same object, so callers fill it in place.
     */
    private final Bundle mBundle = new Bundle();

    public TemplateItem(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Class<?> getClazz() {
        return mClazz;
    }

    public void setClazz(Class<?> clazz) {
        mClazz = clazz;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
