/*
 * Keeps strong references to registered singletons for as long as the application object lives.
 * Null and duplicate registrations are ignored.
 */
package com.wellebex.hybrid.app;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有全局单例的 Application，防止单例被回收
 */
public class SingletonManagerApplication extends Application {

    private final List<Object> mSingletons = new ArrayList<Object>();

    public void addSingleton(Object singleton) {
        if (singleton != null && !mSingletons.contains(singleton)) {
            mSingletons.add(singleton);
        }
    }
}
