/*
 * LightJSBridge (injected after hybrid-API.js): LightJSBridge.call(action, params, callback) runs the
 * app's JS API named by action ("native.readData", "user.login", "head.addButton",
 * "analytics.sendEvent", ...); callback gets the result object, or {error_no, error_info}.
 * The app asks pageShouldBack() before going back ('false' keeps the page) and calls
 * onPageAppear()/onPageDisappear() (document events "pageappear"/"pagedisappear"); a page may
 * replace pageShouldBack.
 */
(function () {
    if (window.LightJSBridge) {
        return;
    }
    window.LightJSBridge = {
        call: function (action, params, callback) {
            cordova.exec(callback, callback, 'LightJSBridge', action, [params || {}]);
        },
        pageShouldBack: function () {
            return 'true';
        },
        onPageAppear: function () {
            cordova.fireDocumentEvent('pageappear');
        },
        onPageDisappear: function () {
            cordova.fireDocumentEvent('pagedisappear');
        }
    };
})();
