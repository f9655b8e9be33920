/*
 * Exposes an RxJava subject through which lifecycle events of type E pass.
 */
package cn.melreza.app.common.baseclass;

import androidx.annotation.NonNull;

import io.reactivex.subjects.Subject;

public interface LifeCycle<E> {
  @NonNull
  Subject<E> provideLifecycleSubject();
}
