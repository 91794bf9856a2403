/*
 * Plain holder for one tool entry's icon name, title and action, filled from JSON by
 * ToolListAdapter.setItems.
 */
package com.wellebex.keyboardgmu.adapter;

public class ToolItem {
    public String icon;
    public String title;
    public String action;
    final ToolListAdapter owner;

    public ToolItem(ToolListAdapter owner) {
        this.owner = owner;
    }
}
