// Stand-in for the mPaaS Nebula H5 container: one JS bridge call (action, id, params, the page and its activity).
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {
    private String action;
    private String id;
    private JSONObject param;
    private H5Page h5page;
    private Activity activity;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JSONObject getParam() {
        return param;
    }

    public H5Page getH5page() {
        return h5page;
    }

    public Activity getActivity() {
        return activity;
    }

    public static class Builder {
        private final H5Event event = new H5Event();

        public Builder() {
        }

        public Builder(H5Event from) {
            event.action = from.action;
            event.id = from.id;
            event.param = from.param;
            event.h5page = from.h5page;
            event.activity = from.activity;
        }

        public Builder action(String action) {
            event.action = action;
            return this;
        }

        public Builder id(String id) {
            event.id = id;
            return this;
        }

        public Builder param(JSONObject param) {
            event.param = param;
            return this;
        }

        public Builder target(H5Page page) {
            event.h5page = page;
            return this;
        }

        public Builder activity(Activity activity) {
            event.activity = activity;
            return this;
        }

        public H5Event build() {
            return event;
        }
    }
}
