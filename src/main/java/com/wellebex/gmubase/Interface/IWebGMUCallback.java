/*
 * One-method callback interface for a back action of the web GMU.
 */
package com.wellebex.gmubase.Interface;

/**
 * web GMU 的回调，通过 GmuManager.setGMUCallback("web", ...) 注册
 */
public interface IWebGMUCallback {
    void onBack();
}
