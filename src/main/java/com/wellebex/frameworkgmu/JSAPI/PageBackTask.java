/*
 * Runnable that NativeJSAPI.close posts to the main looper; when run, it asks the PageManager
 * singleton to go back one page.
 */
package com.wellebex.frameworkgmu.JSAPI;

import com.wellebex.hybrid.manager.PageManager;

class PageBackTask implements Runnable {
    final NativeJSAPI jsapi;

    PageBackTask(NativeJSAPI jsapi) {
        this.jsapi = jsapi;
    }

    @Override
    public void run() {
        PageManager.getInstance().back();
    }
}
