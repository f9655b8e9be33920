package cn.melreza.router.service;

import android.app.Activity;

import org.json.JSONObject;

/**
 * @描述：API： 对服务的定义
 */
public interface IService {
    /**
     * 绑定当前交互所处的Activity
     */
    IService bindActivity(Activity current);

    /**
     * 发送一个事件并且可以获取返回信息
     */
    TypeWrapper call(JSONObject jsonData);

    /**
     * 订阅发来的信息
     */
    IDisposable subscribe(Subscribe subscribe);
}
