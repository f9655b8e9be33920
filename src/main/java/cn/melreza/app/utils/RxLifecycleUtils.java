/*
 * Turns a lifecycle-aware screen component into an RxJava transformer that ends a stream at a
 * lifecycle boundary. bindToLifecycle picks the activity or fragment binding from the object's
 * runtime type, and the library then picks the matching end event. bindUntilEvent instead ends the
 * stream at one event that the caller names, taken from the same lifecycle subject.
 */
package cn.melreza.app.utils;

import androidx.annotation.NonNull;
import androidx.core.util.Preconditions;

import cn.melreza.app.common.baseclass.ActivityLifeCycle;
import cn.melreza.app.common.baseclass.FragmentLifeCycle;
import cn.melreza.app.common.baseclass.LifeCycle;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

public class RxLifecycleUtils {

    /**
     * Static-only holder: the constructor throws, so even reflective instantiation fails.
     */
    private RxLifecycleUtils() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    /**
     * The activity check runs first, so an object implementing both interfaces gets the activity
     * binding. Any other LifeCycle implementation reaches the IllegalArgumentException, so a new
     * kind needs its own branch here.
     */
    public static <T> LifecycleTransformer<T> bindToLifecycle(@NonNull LifeCycle lifecycleable) {
        Preconditions.checkNotNull(lifecycleable, "lifecycleable == null");
        if (lifecycleable instanceof ActivityLifeCycle) {
            return RxLifecycleAndroid.bindActivity(((ActivityLifeCycle) lifecycleable).provideLifecycleSubject());
        } else if (lifecycleable instanceof FragmentLifeCycle) {
            return RxLifecycleAndroid.bindFragment(((FragmentLifeCycle) lifecycleable).provideLifecycleSubject());
        }
        throw new IllegalArgumentException("LifeCycle not match");
    }

    /**
     * Accepts any LifeCycle<R>. The event must be of the type the subject emits, and the stream
     * ends as soon as that event is seen.
     */
    public static <T, R> LifecycleTransformer<T> bindUntilEvent(@NonNull LifeCycle<R> lifecycleable, R event) {
        Preconditions.checkNotNull(lifecycleable, "lifecycleable == null");
        return RxLifecycle.bindUntilEvent(lifecycleable.provideLifecycleSubject(), event);
    }
}
