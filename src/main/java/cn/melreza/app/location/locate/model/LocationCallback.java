/*
 * Receives location events; every method has an empty default, so a subclass overrides only the
 * events it needs and an empty anonymous subclass ignores all of them.
 */
package cn.melreza.app.location.locate.model;

import com.amap.api.location.AMapLocation;

public abstract class LocationCallback {

    /**
     * 定位成功
     * @param location 定位结果
     */
    public void onLocationSuccess(AMapLocation location) {
        // 默认空实现，子类可以选择性重写
    }
    
    /**
     * 定位失败
     */
    public void onLocationFailure() {
        // 默认空实现，子类可以选择性重写
    }

    /**
     * 定位开始时
     */
    public void onLocationStart() {
    }

    /**
     * 无权限时
     */
    public void onPermissionDenied() {
    }
}
