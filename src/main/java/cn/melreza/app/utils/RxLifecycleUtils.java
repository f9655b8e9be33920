package cn.melreza.app.utils;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

import cn.melreza.app.common.baseclass.ActivityLifeCycle;
import cn.melreza.app.common.baseclass.FragmentLifeCycle;
import cn.melreza.app.common.baseclass.LifeCycle;

public class RxLifecycleUtils {

    private RxLifecycleUtils() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    /**
     * Only activity and fragment lifecycles are supported. Any other LifeCycle type throws
     * IllegalArgumentException, and a null argument fails the precondition first.
     */
    public static <T> s7.c<T> bindToLifecycle(@NonNull LifeCycle lifecycleable) {
        Preconditions.checkNotNull(lifecycleable, "lifecycleable == null");
        if (lifecycleable instanceof ActivityLifeCycle) {
            return t7.b_2.a(((ActivityLifeCycle) lifecycleable).provideLifecycleSubject());
        } else if (lifecycleable instanceof FragmentLifeCycle) {
            return t7.b_2.b(((FragmentLifeCycle) lifecycleable).provideLifecycleSubject());
        }
        throw new IllegalArgumentException("LifeCycle not match");
    }

    /**
     * Accepts any LifeCycle. The event must be of the lifecycle's own event type R.
     */
    public static <T, R> s7.c<T> bindUntilEvent(@NonNull LifeCycle<R> lifecycleable, R event) {
        Preconditions.checkNotNull(lifecycleable, "lifecycleable == null");
        return s7.d_2.c(lifecycleable.provideLifecycleSubject(), event);
    }
}
