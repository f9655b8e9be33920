package cn.melreza.app.common.baseclass;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.Subject;

/**
 * An activity that hands out the subject of its lifecycle events.
 */
public interface ActivityLifecycleProvider {
    @NonNull
    Subject<ActivityEvent> getLifecycleSubject();
}
