/*
 * Holds a button's title, icon and action string; the fields are public and also have plain
 * getters and setters, so both paths read and write the same value.
 */
package com.wellebex.quotationbase.utils;

public class ActionButtonParams {
    public String buttonTitle;
    public String buttonIcon;
    public String action;

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getButtonIcon() {
        return buttonIcon;
    }

    public void setButtonIcon(String buttonIcon) {
        this.buttonIcon = buttonIcon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
