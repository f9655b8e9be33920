package cn.melreza.app.common.baseclass;

import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * activity相关的生命周期事件
 */
public interface ActivityLifeCycle extends LifeCycle<ActivityEvent> {

}
