/*
 * Records the app being entered, with the entry URL, how it was entered, a bundle id, a session
 * id, an app id and a component name. The Builder collects these, and its private constructor
 * normalizes them. Widget markers in scheme URLs turn the type into widget, the session id is
 * replaced by a generated token, and the app id is read from the URL's query. The event
 * round-trips through a Parcel, where the entry type travels as its enum ordinal.
 */
package com.alipay.mobile.uep.event;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Map;

/**
 * App wake up from deep link\out and other
 * <p>
 */
public final class UEPAppInEvent extends UEPEvent {
    /**
     * Each constant carries the lowercase string used in the output and by getSubType. The Parcel
     * stores the ordinal, so reordering the constants changes what an already written parcel
     * decodes to.
     */
    public static enum AppInType {
        AppInTypeNone("none"),

        AppInTypePush("push"),

        AppInTypeScheme("schema"),

        AppInTypeWidget("widget"),

        AppInTypeDesktop("desktop"),

        AppInType3DTouch("3dtouch"),

        AppInTypeComponent("component");

        public final String value() {
            return value;
        }

        private String value;

        private AppInType(String value) {
            this.value = value;
        }
    }

    private String url;
    private AppInType appInType;
    private String bundleId;
    private String sessionId;
    private String appId;
    private String componentName;

    /**
     * {@inheritDoc}
     */
    @Override
    public final String _toString() {
        // appId is never written; each other field is appended as a quoted pair only when
        // non-null, after the superclass's own pairs.
        StringBuilder sb = new StringBuilder(super._toString());

        if (url != null) {
            sb.append(",\"url\":\"");
            sb.append(url);
            sb.append('\"');
        }

        if (appInType != null) {
            sb.append(",\"appInType\":\"");
            sb.append(appInType.value());
            sb.append("\"");
        }

        if (bundleId != null) {
            sb.append(",\"bundleId\":\"");
            sb.append(bundleId);
            sb.append('\"');
        }

        if (sessionId != null) {
            sb.append(",\"sessionId\":\"");
            sb.append(sessionId);
            sb.append('\"');
        }

        if (componentName != null) {
            sb.append(",\"componentName\":\"");
            sb.append(componentName);
            sb.append('\"');
        }
        return sb.toString();
    }

    /**
     * get the appId,only support scheme format:alipay://platformapi/startapp?appId=xxxxxx
     *
     * @return
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * get the way of appin
     *
     * @return AppInType
     */
    public final AppInType getAppInType() {
        return appInType;
    }

    public final String getBundleId() {
        return bundleId;
    }

    public final String getComponentName() {
        return componentName;
    }

    @Override
    public final Object getField(String name) {
        // Here "type" gives the entry kind, such as "push", while toMap's "type" holds the event
        // type "appin".
        if ("type".equals(name)) {
            return getSubType();
        } else if ("url".equals(name)) {
            return getUrl();
        } else if ("bundleId".equals(name)) {
            return getBundleId();
        }
        return super.getField(name);
    }

    public final String getStartupId() {
        return sessionId;
    }

    public final String getSubType() {
        // Returns the value string of appInType, such as "schema" for AppInTypeScheme.
        return appInType.value();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getType() {
        return "appin";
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

        map.put("type", getType());
        map.put("url", getUrl());
        map.put("bundleId", getBundleId());

        return map;
    }

    @Override
    public final boolean verify() {
        // An entry needs either a URL or a component name, a type other than AppInTypeNone (the
        // Builder's default) and a session id.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(componentName)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "url is empty");
            return false;
        }

        if (appInType == AppInType.AppInTypeNone) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "appInType is wrong");
            return false;
        }

        if (TextUtils.isEmpty(sessionId)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "sessionId is empty");
            return false;
        }

        return super.verify();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(url);
        // The type is written as its ordinal, which the Parcel constructor reads back through
        // AppInType.values().
        dest.writeInt(appInType.ordinal());
        dest.writeString(bundleId);
        dest.writeString(sessionId);
        dest.writeString(appId);
        dest.writeString(componentName);
    }

    /**
     * constructor
     */
    public UEPAppInEvent() {
        super();
    }

    public UEPAppInEvent(Parcel in) {
        super(in);

        url = in.readString();
        // Relies on the ordinal written by writeToParcel; the field order must match that method
        // exactly.
        appInType = AppInType.values()[in.readInt()];
        bundleId = in.readString();
        sessionId = in.readString();
        appId = in.readString();
        componentName = in.readString();
    }

    /**
     * Fields are taken from the builder first so the checks below can adjust appInType, sessionId
     * and appId.
     */
    private UEPAppInEvent(Builder builder) {
        super(builder);

        url = builder.url;
        appInType = builder.type;
        bundleId = builder.bundleId;
        sessionId = builder.sessionId;
        componentName = builder.componentName;

        // scheme urls carrying widget markers are counted as widget launches
        if (appInType == AppInType.AppInTypeScheme && url != null) {
            if (url.contains("chInfo=ch_android_widget")
                    || url.contains("alipaytodaywidget")
                    || url.contains("bizScenario=caifu")
                    || url.contains("source=widget")
                    || url.contains("ch_ios_widget")
                    || url.contains("IOSWIDGET")
                    || url.contains("chInfo=widget")) {
                appInType = AppInType.AppInTypeWidget;
            }
        }

        // The session id set above is always replaced: a given id is turned into a token, and
        // without one a token is generated from the builder object itself.
        if (builder.sessionId != null) {
            this.sessionId = UEPUtils.genToken(builder.sessionId);
        } else {
            this.sessionId = UEPUtils.genToken(builder);
        }

        if (url != null) {
            try {
                appId = Uri.parse(url).getQueryParameter("appId");
            } catch (Throwable throwable) {
                LoggerFactory.getTraceLogger().warn("UEPEvent", throwable);
            }
        }
    }

    /**
     * Builder for UEPAppInEvent
     *
     */
    public final static class Builder extends UEPEvent.Builder<Builder> {
        private String url;
        /**
         * Defaults to AppInTypeNone, which verify rejects, so callers must set a real type.
         */
        private AppInType type = AppInType.AppInTypeNone;
        private String bundleId;
        private String sessionId;
        private String componentName;

        public Builder(long timestamp) {
            super(timestamp);
        }

        @Override
        public final UEPAppInEvent build() {
            return new UEPAppInEvent(this);
        }

        /**
         * set the bundleId
         *
         * @param bundleId
         * @return
         */
        public final UEPAppInEvent.Builder bundleId(String bundleId) {
            this.bundleId = bundleId;
            return this;
        }

        /**
         * set the componetName
         *
         * @param componentName
         * @return
         */
        public final UEPAppInEvent.Builder componentName(String componentName) {
            this.componentName = componentName;
            return this;
        }

        /**
         * set the sessionId for one appin session
         *
         * @param sessionId
         * @return
         */
        public final UEPAppInEvent.Builder sessionId(String sessionId) {
            // Whatever is set here reaches the event only as the token UEPUtils.genToken makes
            // from it.
            this.sessionId = sessionId;
            return this;
        }

        /**
         * set the way of appin
         *
         * @param type see {@link AppInType}
         * @return
         */
        public final UEPAppInEvent.Builder type(AppInType type) {
            this.type = type;
            return this;
        }

        /**
         * set the url
         *
         * @param url
         * @return
         */
        public final UEPAppInEvent.Builder url(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Lets Android rebuild events through the Parcel constructor.
     */
    public final static Parcelable.Creator<UEPAppInEvent> CREATOR = new Parcelable.Creator<UEPAppInEvent>() {

        @Override
        public final UEPAppInEvent createFromParcel(Parcel source) {
            return new UEPAppInEvent(source);
        }

        @Override
        public final UEPAppInEvent[] newArray(int size) {
            return new UEPAppInEvent[size];
        }

    };
}
