/*
 * Base service whose call and subscribe print an IllegalInvokeException stack trace without
 * throwing, returning null and an already disposed EmptyDisposable, so subclasses override only
 * what they support; bindActivity holds the activity weakly and returns this for chaining.
 */
package cn.melreza.router.service;

import android.app.Activity;

import cn.melreza.router.exception.IllegalInvokeException;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @描述：抽象单例服务实现
 */
public class AbsSingletonService implements IService {
    protected WeakReference<Activity> activityRef;

    @Override
    public TypeWrapper call(JSONObject jsonData) {
        new IllegalInvokeException("the service don`t have this function!!!").printStackTrace();
        return null;
    }

    @Override
    public IDisposable subscribe(Subscribe subscribe) {
        new IllegalInvokeException("the service don`t have this function!!!").printStackTrace();
        return new EmptyDisposable();
    }

    @Override
    public IService bindActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        return this;
    }
}
