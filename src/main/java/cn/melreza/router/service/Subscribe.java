/*
 * Callback that receives each JSON message pushed to a subscriber.
 */
package cn.melreza.router.service;

import org.json.JSONObject;

/**
 * @描述：SPI： 订阅服务
 */
public interface Subscribe {
    void onMessage(JSONObject jsonData);
}
