// Stand-in for the mPaaS one-tap login SDK. The carrier's check of the SIM's number is not
// available here; the number itself is checked by the server against the certify id
// (localNumberVerify), so the stand-in's carrier step answers as done, on the main thread.
// A call without a certify id fails as the SDK does.
package com.mpaas.onelogin.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mpaas.onelogin.sdk.interfaces.IService;

public class ServiceFactory {
    public static void init(Context context) {
        // nothing to set up without a carrier SDK
    }

    public static Builder create(Activity activity) {
        return new Builder();
    }

    public static class Builder {
        public IService build() {
            return (params, callback) -> {
                final Object certifyId = params == null ? null : params.get("certifyId");
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (certifyId == null || certifyId.toString().isEmpty()) {
                        callback.onError("1001", "certifyId is required");
                    } else {
                        callback.onResponse("1000", String.valueOf(certifyId));
                    }
                });
            };
        }
    }
}
