/*
 * Runnable that re-enables the first mMenusLength children of a tab bar group and makes them
 * clickable; each of those children must be a TabBarButton.
 */
package com.wellebex.frameworkgmu;

import com.wellebex.hybrid.widget.TabBarButton;
import com.wellebex.hybrid.widget.TabBarGroup;

class TabEnabler implements Runnable {
    final GMUActivity activity;
    final TabBarGroup group;

    TabEnabler(GMUActivity activity, TabBarGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void run() {
        // Children at index mMenusLength and beyond are left unchanged.
        for (int i = 0; i < this.activity.mMenusLength; i++) {
            TabBarButton child = (TabBarButton) this.group.getChildAt(i);
            child.setEnabled(true);
            child.setClickable(true);
        }
    }
}
