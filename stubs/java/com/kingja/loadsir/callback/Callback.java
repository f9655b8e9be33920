// Stand-in for LoadSir (com.kingja.loadsir:loadsir), not served by the registry: one state view
// (loading, empty, error, ...) that LoadLayout shows in place of the page's content.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.io.Serializable;

public abstract class Callback implements Serializable {
    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;
    private boolean successViewVisible;

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    public View getRootView() {
        int resId = onCreateView();
        if (resId == 0 && rootView != null) {
            return rootView;
        }
        if (onBuildView(context) != null) {
            rootView = onBuildView(context);
        }
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null);
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadEvent(context, rootView)) {
                    return;
                }
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        return rootView;
    }

    protected View onBuildView(Context context) {
        return null;
    }

    public boolean getSuccessVisible() {
        return successViewVisible;
    }

    public void setSuccessVisible(boolean visible) {
        this.successViewVisible = visible;
    }

    /**
     * Returns true when the state view handled the tap itself, so no reload follows.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public Callback copy() {
        try {
            return getClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Callback " + getClass().getName() + " needs a public no-arg constructor", e);
        }
    }

    protected abstract int onCreateView();

    public void onAttach(Context context, View view) {
    }

    public void onDetach() {
    }

    public interface OnReloadListener extends Serializable {
        void onReload(View v);
    }
}
