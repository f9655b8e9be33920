/*
 * Holds one Subscribe in an atomic reference and clears it on dispose, passing the removed
 * subscriber to the subclass hook onDispose; a null reference means disposed.
 */
package cn.melreza.router.service;

import java.util.concurrent.atomic.AtomicReference;

/**
 * @描述：服务订阅功能
 */
public abstract class ServiceDisposable extends AtomicReference<Subscribe> implements IDisposable {

    public ServiceDisposable(Subscribe subscribe) {
        super(subscribe);
    }

    @Override
    public void dispose() {
        if (get() != null) {
            // getAndSet gives the subscriber to only one of several racing dispose calls, so
            // onDispose runs at most once.
            Subscribe subscribe = getAndSet(null);
            if (subscribe != null) {
                onDispose(subscribe);
            }
        }
    }

    public abstract void onDispose(Subscribe subscribe);


    @Override
    public boolean isDisposed() {
        return get() == null;
    }
}
