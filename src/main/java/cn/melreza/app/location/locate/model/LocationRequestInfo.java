/*
 * Carries one location request. Scene, start time, cache and request timeouts and callback come
 * from the Builder, while context, GaodeLocateManager and request state are attached afterwards
 * through setters. The Builder defaults both timeouts to -1, matching
 * LocationConstant.USE_CONFIG_TIMEOUT, takes the start time when the Builder is created rather
 * than at build(), and leaves scene and callback null. Scene has no setter, so it is fixed once
 * built.
 */
package cn.melreza.app.location.locate.model;

import android.content.Context;

import cn.melreza.app.location.locate.GaodeLocateManager;

public class LocationRequestInfo {

    // 业务方传递的位置信息 start-----------------------------------------------------------------------------------------------
    private String scene;       // 调用方定位场景
    private long startTime;     // 开始执行定位时间 不必须 默认为 System.currentTimeMillis()

    // 业务方传递的位置信息  end

    private int cacheTimeout;           // 定位缓存时间,0表示实时
    private int locationTimeout;        // 定位请求超时时间
    private LocationCallback callback;  // 定位回调方法
    //hsa 增加的内容 start ----------------------------------------------------------------------------------------------

    private Context context;
    /**
     * Every request begins in START; nothing in this class moves it forward, so callers advance it
     * through setRequestState.
     */
    private RequestState requestState = RequestState.START;
    /**
     * 高德定位服务
     */
    private GaodeLocateManager service;

    //hsa 增加的内容 end

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns null until setGaodeLocateService is called.
     */
    public GaodeLocateManager getGaodeLocateService() {
        return service;
    }

    public void setGaodeLocateService(GaodeLocateManager service) {
        this.service = service;
    }

    public int getCacheTimeout() {
        return cacheTimeout;
    }

    public void setCacheTimeout(int cacheTimeout) {
        this.cacheTimeout = cacheTimeout;
    }

    public int getLocationTimeout() {
        return locationTimeout;
    }

    public void setLocationTimeout(int locationTimeout) {
        this.locationTimeout = locationTimeout;
    }

    public LocationRequestInfo.RequestState getRequestState() {
        return requestState;
    }

    public void setRequestState(LocationRequestInfo.RequestState requestState) {
        this.requestState = requestState;
    }


    public String getScene() {
        return scene;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public LocationCallback getCallback() {
        return callback;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * Context, service and state are not copied because the Builder has none; those fields stay
     * null or START until set.
     */
    private LocationRequestInfo(Builder builder) {
        this.cacheTimeout = builder.cacheTimeout;
        this.locationTimeout = builder.locationTimeout;
        this.callback = builder.callback;
        this.startTime = builder.startTime;
        this.scene = builder.scene;
    }

    /**
     * 请求状态
     */
    public enum RequestState {
        // 待请求
        START,
        // 执行中
        ING,
        // 已结束
        END
    }

    /**
     * Each constant carries a lower-case string value and toString() returns it, so string
     * concatenation gives "js_bridge" for JSBRIDGE rather than the constant name.
     */
    public static enum LocationScene {
        APP("app"),
        JSBRIDGE("js_bridge"),
        CODE("code"),
        FAMILY_CODE("family_code"),
        MAP("map"),
        INSURED_SITE("insured_site"),
        OTHER("other"),
        UNION("union");

        private final String value;

        LocationScene(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String scene = null;
        /**
         * Taken when newBuilder() runs, not at build(); call startTime() to use another value.
         */
        private long startTime = System.currentTimeMillis();
        /**
         * Any value is accepted here without range checks, including 0 and negatives.
         */
        private int cacheTimeout = -1;
        private int locationTimeout = -1;
        private LocationCallback callback = null;

        private Builder() {
        }

        public Builder locationTimeout(int locationTimeout) {
            this.locationTimeout = locationTimeout;
            return this;
        }

        public Builder cacheTimeout(int cacheTimeout) {
            this.cacheTimeout = cacheTimeout;
            return this;
        }

        public Builder scene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder startTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder callback(LocationCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each build() returns a new request in START state that shares the same callback
         * reference.
         */
        public LocationRequestInfo build() {
            return new LocationRequestInfo(this);
        }
    }
}
