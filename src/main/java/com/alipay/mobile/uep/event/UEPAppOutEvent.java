/*
 * Records the app launching another app, keeping the target URL, package name and component name.
 * Events are built by the Builder or read back from a Parcel. The string, field, map and
 * verification methods each extend the superclass result.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

/**
 * App wake up other app
 * <p>
 */
public final class UEPAppOutEvent extends UEPEvent {
    private String url;
    private String packageName;
    private String componentName;

    /**
     * {@inheritDoc}
     */
    @Override
    public final String _toString() {
        // Each field is appended as a quoted pair only when non-null, after the superclass's
        // pairs.
        StringBuilder sb = new StringBuilder(super._toString());

        if (url != null) {
            sb.append(",\"url\":\"");
            sb.append(url);
            sb.append('\"');
        }

        if (packageName != null) {
            sb.append(",\"packageName\":\"");
            sb.append(packageName);
            sb.append('\"');
        }

        if (componentName != null) {
            sb.append(",\"componentName\":\"");
            sb.append(componentName);
            sb.append('\"');
        }
        return sb.toString();
    }

    public final String getComponentName() {
        return componentName;
    }

    @Override
    public final Object getField(String name) {
        // Lookup uses "package", not "packageName", matching the key in toMap; other names fall
        // through to the superclass.
        if ("url".equals(name)) {
            return getUrl();
        } else if ("package".equals(name)) {
            return getPackageName();
        }
        return super.getField(name);
    }

    /**
     * get the packageName of the target app
     *
     * @return
     */
    public final String getPackageName() {
        return packageName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getType() {
        return "appout";
    }

    /**
     * get the url
     *
     * @return
     */
    public final String getUrl() {
        return url;
    }

    @Override
    public final Map toMap() {
        Map<String, Object> map = super.toMap();

        // Uses the same "url" and "package" keys as getField, so the two views agree.
        map.put("url", getUrl());
        map.put("package", getPackageName());

        return map;
    }

    @Override
    public final boolean verify() {
        // Either a URL or a component name is enough; packageName is not required.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(componentName)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "url is empty");
            return false;
        }

        return super.verify();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Order is url, packageName, componentName after the superclass; the Parcel constructor
        // reads in this same order.
        dest.writeString(url);
        dest.writeString(packageName);
        dest.writeString(componentName);
    }

    /**
     * constructor
     */
    public UEPAppOutEvent() {
        // An event made this way has all three fields null and fails verify.
        super();
    }

    /**
     * Copies the builder values unchanged; unlike app-in events, the URL is not normalized.
     */
    private UEPAppOutEvent(Builder builder) {
        super(builder);

        url = builder.url;
        packageName = builder.packageName;
        componentName = builder.componentName;
    }

    public UEPAppOutEvent(Parcel in) {
        super(in);

        url = in.readString();
        packageName = in.readString();
        componentName = in.readString();
    }

    /**
     * Builder for UEPAppOutEvent
     *
     */
    public final static class Builder extends UEPEvent.Builder<Builder> {
        private String url;
        private String packageName;
        private String componentName;

        public Builder(long timestamp) {
            super(timestamp);
        }

        @Override
        public final UEPAppOutEvent build() {
            // Each call creates a new event from the builder's current values, so one builder can
            // produce several events.
            return new UEPAppOutEvent(this);
        }

        /**
         * set the componentName
         *
         * @param componentName
         * @return
         */
        public final UEPAppOutEvent.Builder componentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        /**
         * set the packageName of the target app
         *
         * @param packageName
         * @return
         */
        public final UEPAppOutEvent.Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * set the url
         *
         * @param url
         * @return
         */
        public final UEPAppOutEvent.Builder url(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Lets Android rebuild events through the Parcel constructor.
     */
    public final static Parcelable.Creator<UEPAppOutEvent> CREATOR = new Parcelable.Creator<UEPAppOutEvent>() {

        @Override
        public final UEPAppOutEvent createFromParcel(Parcel source) {
            return new UEPAppOutEvent(source);
        }

        @Override
        public final UEPAppOutEvent[] newArray(int size) {
            return new UEPAppOutEvent[size];
        }

    };
}
