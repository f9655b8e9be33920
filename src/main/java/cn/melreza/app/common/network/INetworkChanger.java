/*
 * Reports EVENT_NETWORK_CHANGE as its event type, parses each JSON payload and passes its "type"
 * value to the subclass's change method.
 */
package cn.melreza.app.common.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络状态发生变化后续操作
 */
public abstract class INetworkChanger implements IEventObserver {
    /**
     * 无网络
     */
    public static final int TYPE_NONE = 0;
    /**
     * WIFI
     */
    public static final int TYPE_WIFI = 1;
    /**
     * 移动网络
     */
    public static final int TYPE_MOBILE = 2;
    /**
     * 网络状态发生变更
     */
    public static final int EVENT_NETWORK_CHANGE = 1;

    @Override
    public int eventType() {
        return EVENT_NETWORK_CHANGE;
    }

    @Override
    public void observe(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        if (jo.isNull("type"))
            throw new JSONException("网络状态变更事件没有设置变更类型type！");
        // optInt also converts numeric strings, so "2" gives 2; a non-numeric value such as "wifi"
        // falls back to TYPE_NONE.
        change(jo.optInt("type", TYPE_NONE));
    }

    /**
     * 处理网络状态变更事件
     *
     * @param type 变更类型
     */
    public abstract void change(int type);
}
