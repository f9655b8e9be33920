// The app's script API for its web pages: hsaJsApi.call(name, params, callback) runs the app function
// of that name through the hsaNative interface; the app answers through hsaJsApi._callback.
(function () {
    if (window.hsaJsApi || !window.hsaNative) {
        return;
    }
    var callbacks = {};
    var seq = 0;
    window.hsaJsApi = {
        call: function (name, params, callback) {
            var id = 'cb' + (++seq);
            if (callback) {
                callbacks[id] = callback;
            }
            hsaNative.call(name, JSON.stringify(params || {}), id);
        },
        _callback: function (id, result) {
            var callback = callbacks[id];
            delete callbacks[id];
            if (callback) {
                var data = result.data;
                try { data = data ? JSON.parse(data) : data; } catch (e) {}
                callback({code: result.code, msg: result.msg, data: data});
            }
        }
    };
    document.dispatchEvent(new Event('hsaJsApiReady'));
})();
