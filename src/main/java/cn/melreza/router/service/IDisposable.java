package cn.melreza.router.service;

/**
 * @描述：API： 服务的订阅释放
 */
public interface IDisposable {
    /**
     * 释放
     */
    void dispose();

    /**
     * 是否已经释放
     */
    boolean isDisposed();
}
