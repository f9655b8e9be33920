package cn.melreza.app.common.network;

import org.json.JSONException;

/**
 * 观察者事件抽象类
 */
public interface IEventObserver {

    /**
     * 事件类型
     */
    int eventType();

    /**
     * 观察者观察到流信息后<br>
     * 具体观察者处理事件
     *
     * @param json 数据流
     * @throws JSONException JSON解析错误事件
     */
    void observe(String json) throws JSONException;
}
