/*
 * Disposable created already empty, so isDisposed is true and dispose does nothing.
 */
package cn.melreza.router.service;

/**
 * @描述：空样式的订阅功能
 */
public class EmptyDisposable extends ServiceDisposable {
    public EmptyDisposable() {
        super(null);
    }

    @Override
    public void onDispose(Subscribe subscribe) {

    }
}
