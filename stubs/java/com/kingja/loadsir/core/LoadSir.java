// Stand-in for LoadSir (com.kingja.loadsir.core.LoadSir): holds the state pages set up once
// (beginBuilder...commit) and registers an Activity or a View as a target.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static volatile LoadSir loadSir;
    private Builder builder;

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new LoadSir();
                }
            }
        }
        return loadSir;
    }

    private LoadSir() {
        this.builder = new Builder();
    }

    private LoadSir(Builder builder) {
        this.builder = builder;
    }

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * The library also offers a register overload that takes a Convertor, which this stub lacks.
     */
    public LoadService register(Object target) {
        return register(target, null);
    }

    /** target is an Activity (its content view is covered) or a View inside a parent. */
    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        View oldContent;
        ViewGroup parent;
        if (target instanceof Activity) {
            parent = ((Activity) target).findViewById(android.R.id.content);
            oldContent = parent.getChildAt(0);
        } else if (target instanceof View) {
            oldContent = (View) target;
            parent = (ViewGroup) oldContent.getParent();
        } else {
            throw new IllegalArgumentException("No TargetContext fit it");
        }
        int childIndex = 0;
        if (parent != null) {
            childIndex = parent.indexOfChild(oldContent);
            parent.removeView(oldContent);
        }
        return new LoadService(oldContent.getContext(), parent, oldContent, childIndex, onReloadListener, builder);
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> defaultCallback) {
            this.defaultCallback = defaultCallback;
            return this;
        }

        List<Callback> getCallbacks() {
            return callbacks;
        }

        Class<? extends Callback> getDefaultCallback() {
            return defaultCallback;
        }

        public void commit() {
            getDefault().setBuilder(this);
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
