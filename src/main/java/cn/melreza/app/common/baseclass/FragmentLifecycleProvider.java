package cn.melreza.app.common.baseclass;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.Subject;

/**
 * A fragment that hands out the subject of its lifecycle events.
 */
public interface FragmentLifecycleProvider {
    @NonNull
    Subject<FragmentEvent> getLifecycleSubject();
}
