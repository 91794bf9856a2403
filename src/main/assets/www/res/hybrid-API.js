/*
 * The pages' bridge to the app (injected after each page load): cordova.exec(success, fail, service,
 * action, args) hands the call to the native plugin "service" (res/xml/config.xml) through
 * _cordovaNative.exec; the app answers with cordova.callbackFromNative(callbackId, isSuccess, status,
 * message, keepCallback). Hybrid.exec(action, args, success, fail) calls the CorePlugin actions
 * (openPage, back, readConfig, writeConfig, ...).
 */
(function () {
    if (window.cordova) {
        return;
    }
    var callbacks = {}, nextId = 1;
    window.cordova = {
        exec: function (success, fail, service, action, args) {
            var callbackId = service + nextId++;
            callbacks[callbackId] = {success: success, fail: fail};
            _cordovaNative.exec(service, action, callbackId, JSON.stringify(args || []));
        },
        callbackFromNative: function (callbackId, isSuccess, status, message, keepCallback) {
            var callback = callbacks[callbackId];
            if (!callback) {
                return;
            }
            if (!keepCallback) {
                delete callbacks[callbackId];
            }
            var f = isSuccess ? callback.success : callback.fail;
            if (f && status !== 0) {
                f(message);
            }
        },
        fireDocumentEvent: function (name) {
            var event = document.createEvent('Events');
            event.initEvent(name, false, false);
            document.dispatchEvent(event);
        }
    };
    window.Hybrid = {
        exec: function (action, args, success, fail) {
            cordova.exec(success, fail, 'CorePlugin', action, args);
        }
    };
})();
