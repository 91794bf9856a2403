/*
 * Runnable that NativeJSAPI.back posts to the main looper. When the page manager's current page is
 * an IHybridPage, it forwards a back-button press to it with a null argument.
 */
package com.wellebex.frameworkgmu.JSAPI;

import com.wellebex.hybrid.api.IHybridPage;
import com.wellebex.hybrid.manager.HybridCore;

class BackPageTask implements Runnable {
    final NativeJSAPI jsapi;

    BackPageTask(NativeJSAPI jsapi) {
        this.jsapi = jsapi;
    }

    @Override
    public void run() {
        Object mPage = HybridCore.getInstance().getPageManager().getCurrentPage();
        if (mPage instanceof IHybridPage) {
            ((IHybridPage) mPage).onBackButtonClicked(null);
        }
    }
}
