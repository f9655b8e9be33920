/*
 * Narrows the lifecycle subject contract to rxlifecycle's FragmentEvent values.
 */
package cn.melreza.app.common.baseclass;

import com.trello.rxlifecycle2.android.FragmentEvent;

public interface FragmentLifeCycle extends LifeCycle<FragmentEvent> {}
