// Stand-in for LoadSir (com.kingja.loadsir.core.LoadService): the handle a registration returns;
// switches the target between its content and the state pages.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

/**
 * T has no use in this stub: the library's showWithConvertor, which maps a value of type T to a
 * state page through a Convertor, is absent here.
 */
public class LoadService<T> {
    private final LoadLayout loadLayout;

    LoadService(Context context, ViewGroup parent, View oldContent, int childIndex,
                Callback.OnReloadListener onReloadListener, LoadSir.Builder builder) {
        ViewGroup.LayoutParams oldLayoutParams = oldContent.getLayoutParams();
        loadLayout = new LoadLayout(context, onReloadListener);
        loadLayout.setupSuccessLayout(new SuccessCallback(oldContent, context, onReloadListener));
        if (parent != null) {
            parent.addView(loadLayout, childIndex, oldLayoutParams);
        }
        for (Callback callback : builder.getCallbacks()) {
            loadLayout.setupCallback(callback);
        }
        final Class<? extends Callback> defaultCallback = builder.getDefaultCallback();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (defaultCallback != null) {
                    loadLayout.showCallback(defaultCallback);
                }
            }
        });
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }

    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        loadLayout.setCallBack(callback, transport);
        return this;
    }
}
