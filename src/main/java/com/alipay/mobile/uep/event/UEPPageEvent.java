/*
 * Models a page lifecycle event (create, appear, back, disappear, destroy) that is carried as a
 * UEPBehavior of type "page". A Builder collects the fields. For the appear and disappear states,
 * build() fills a missing title, app id and app session from the bound Activity before it
 * constructs the event. The constructors also take the current session id from the data center.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order after the
 * superclass part. verify() checks the fields that each page type and state needs, then defers to
 * the superclass, and _toString, getField and toMap expose the fields by name.
 */
package com.alipay.mobile.uep.event;

import android.app.Activity;
import android.app.Fragment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.utils.LaunchAppCompat;
import com.alipay.mobile.uep.utils.MicroAppUtil;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Map;

/**
 * 页面事件
 */
public final class UEPPageEvent extends UEPBehavior {
    /**
     * Behavior type handed to the superclass builder, so every event built through Builder(long)
     * is tagged as a page behavior.
     */
    public final static String BEHAVIOR_TYPE_PAGE = "page";
    /**
     * Parcelable hook; unparcelling goes through the Parcel constructor, which also refreshes the
     * session id.
     */
    public final static Parcelable.Creator<UEPPageEvent> CREATOR = new Parcelable.Creator<UEPPageEvent>() {
        @Override
        public final UEPPageEvent createFromParcel(Parcel src) {
            return new UEPPageEvent(src);
        }

        @Override
        public final UEPPageEvent[] newArray(int size) {
            return new UEPPageEvent[size];
        }
    };

    private String appId;
    private String appSession;
    private String appVersion;
    private boolean fromNeubla;
    private String pageName;
    /**
     * Stays null only for events made with the no-argument constructor; Builder defaults it to
     * PageStateNone, which verify rejects.
     */
    private PageState pageState;
    private String sdkVersion;
    private String subPageName;
    private String title;

    /**
     * Appends each non-null field as a ,"key":"value" fragment after the superclass text, so
     * absent fields are left out rather than written as null. pageState is written by its enum
     * name, for example "pageState":"PageStateAppear". fromNeubla is never included.
     */
    @Override
    public final String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        if (appId != null) {
            builder.append(",\"appId\":\"").append(appId).append('"');
        }
        if (appSession != null) {
            builder.append(",\"appSession\":\"").append(appSession).append('"');
        }
        if (appVersion != null) {
            builder.append(",\"appVersion\":\"").append(appVersion).append('"');
        }
        if (sdkVersion != null) {
            builder.append(",\"sdkVersion\":\"").append(sdkVersion).append('"');
        }
        if (title != null) {
            builder.append(",\"title\":\"").append(title).append('"');
        }
        if (pageName != null) {
            builder.append(",\"pageName\":\"").append(pageName).append('"');
        }
        if (subPageName != null) {
            builder.append(",\"subPageName\":\"").append(subPageName).append('"');
        }
        if (pageState != null) {
            builder.append(",\"pageState\":\"").append(pageState).append("\"");
        }
        return builder.toString();
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppSession() {
        return appSession;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    /**
     * Resolves a field by exact name, with "url" as an alias for subPageName. pageState comes back
     * as its enum name, for example "PageStateBack". Names not listed here, including sdkVersion
     * and appSession, fall through to the superclass lookup.
     */
    @Override
    public final Object getField(String type) {
        if ("subPageName".equals(type) || "url".equals(type)) {
            return getSubPageName();
        } else if ("title".equals(type)) {
            return getTitle();
        } else if ("pageState".equals(type)) {
            return getPageState().name();
        } else if ("appId".equals(type)) {
            return getAppId();
        } else if ("pageName".equals(type)) {
            return getPageName();
        } else if ("appVersion".equals(type)) {
            return getAppVersion();
        }
        return super.getField(type);
    }

    public final String getPageName() {
        return pageName;
    }

    public final PageState getPageState() {
        return pageState;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final String getSubPageName() {
        return subPageName;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isFromNeubla() {
        return fromNeubla;
    }

    /**
     * Adds to the superclass map. The title goes under the key "_title", not "title", and
     * pageState is stored by enum name. appVersion, sdkVersion, appSession and fromNeubla are not
     * added.
     */
    @Override
    public final Map toMap() {
        Map map = super.toMap();
        map.put("subPageName", getSubPageName());
        map.put("_title", getTitle());
        map.put("pageState", getPageState().name());
        map.put("appId", getAppId());
        map.put("pageName", getPageName());
        return map;
    }

    /**
     * Checks run in order: the first failure logs a warning and returns false, and the superclass
     * decides only when all of them pass. Example: an H5 page in PageStateCreate with no appId
     * passes the appId check, because that check applies only to appear and disappear. If its
     * subPageName is empty, it then fails at the H5 check.
     */
    @Override
    public final boolean verify() {
        if (pageType == PageType.PageTypeNone) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "pageType is wrong");
            return false;
        }

        if (pageState == PageState.PageStateNone) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "pageState is wrong");
            return false;
        }

        if (TextUtils.isEmpty(pageName)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "pageName is empty");
            return false;
        }

        if ((pageState == PageState.PageStateAppear || pageState == PageState.PageStateDisAppear)
                && TextUtils.isEmpty(appId)) {
            LoggerFactory.getTraceLogger().warn("UEPEvent", "appId is empty");
            return false;
        }

        // H5 pages need a sub-page name and an SDK version, and tiny pages also need an app
        // version; native pages have no extra requirement here.
        if (pageType == PageType.PageTypeH5) {
            if (TextUtils.isEmpty(subPageName)) {
                LoggerFactory.getTraceLogger().warn("UEPEvent", "h5 subPageName is empty");
                return false;
            }
            if (TextUtils.isEmpty(sdkVersion)) {
                LoggerFactory.getTraceLogger().warn("UEPEvent", "h5 sdkVersion is empty");
                return false;
            }
        }

        if (pageType == PageType.PageTypeTiny) {
            if (TextUtils.isEmpty(subPageName)) {
                LoggerFactory.getTraceLogger().warn("UEPEvent", "tiny subPageName is empty");
                return false;
            }
            if (TextUtils.isEmpty(appVersion)) {
                LoggerFactory.getTraceLogger().warn("UEPEvent", "tiny appVersion is empty");
                return false;
            }
            if (TextUtils.isEmpty(sdkVersion)) {
                LoggerFactory.getTraceLogger().warn("UEPEvent", "tiny sdkVersion is empty");
                return false;
            }
        }

        return super.verify();
    }

    /**
     * The order must match the Parcel constructor exactly: appId, appVersion, sdkVersion,
     * appSession, title, pageName, subPageName, state ordinal, then the flag as one byte.
     * pageState is written by ordinal, so the order of the enum constants is part of the parcel
     * format.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeString(appId);
        dest.writeString(appVersion);
        dest.writeString(sdkVersion);
        dest.writeString(appSession);
        dest.writeString(title);
        dest.writeString(pageName);
        dest.writeString(subPageName);
        dest.writeInt(pageState.ordinal());
        dest.writeByte((byte) (fromNeubla ? 1 : 0));
    }

    /**
     * Leaves every field unset, including pageState.
     */
    public UEPPageEvent() {
    }

    /**
     * Copies the builder's fields. The session id is taken only when the data center is available;
     * otherwise mSessinId keeps whatever the superclass constructor set.
     */
    private UEPPageEvent(UEPPageEvent.Builder builder) {
        super(builder);
        appId = builder.appId;
        appVersion = builder.appVersion;
        sdkVersion = builder.sdkVersion;
        title = builder.title;
        pageName = builder.pageName;
        subPageName = builder.subPageName;
        pageState = builder.state;
        appSession = builder.appSession;
        fromNeubla = builder.fromNeubla;

        if (UEP.getDataCenter() != null) {
            mSessinId = UEP.getDataCenter().getSessionId();
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them and maps the ordinal back through
     * PageState.values(). It then overwrites mSessinId with the session id of the current data
     * center.
     */
    public UEPPageEvent(Parcel source) {
        super(source);
        appId = source.readString();
        appVersion = source.readString();
        sdkVersion = source.readString();
        appSession = source.readString();
        title = source.readString();
        pageName = source.readString();
        subPageName = source.readString();
        pageState = PageState.values()[source.readInt()];
        fromNeubla = source.readByte() != 0;

        mSessinId = UEP.getDataCenter().getSessionId();
    }

    /**
     * Ordinals of these constants are written to parcels, so reordering them changes how parcelled
     * states are read back.
     */
    public enum PageState {
        PageStateNone, PageStateCreate, PageStateAppear, PageStateBack, PageStateDisAppear, PageStateDestroy
    }

    /**
     * Fluent builder. The activity passed to page() is kept only so build() can look up the title,
     * app id and session.
     */
    public final static class Builder extends UEPBehavior.Builder<UEPPageEvent.Builder> {

        private Activity activity;
        private String appId;
        private String appVersion;
        private String sdkVersion;
        private String title;
        private String pageName;
        private String subPageName;
        private String appSession;
        /**
         * Defaults to PageStateNone, so an event whose state is never set fails verify.
         */
        private PageState state = PageState.PageStateNone;
        private boolean fromNeubla = false;

        public Builder(long timestamp) {
            super(timestamp, UEPPageEvent.BEHAVIOR_TYPE_PAGE);
        }

        public Builder(UEPPageEvent event) {
            super(event);
            appId = event.getAppId();
            appVersion = event.getAppVersion();
            sdkVersion = event.getSdkVersion();
            state = event.getPageState();
            title = event.getTitle();
            pageName = event.getPageName();
            subPageName = event.getSubPageName();
            appSession = event.getAppSession();
            fromNeubla = event.isFromNeubla();
        }

        public final UEPPageEvent.Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public final UEPPageEvent.Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public final UEPPageEvent.Builder fromNeubla(boolean fromNeubla) {
            this.fromNeubla = fromNeubla;
            return this;
        }

        public final UEPPageEvent.Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public final UEPPageEvent.Builder sdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public final UEPPageEvent.Builder state(PageState state) {
            this.state = state;
            return this;
        }

        public final UEPPageEvent.Builder subPageName(String subPageName) {
            this.subPageName = subPageName;
            return this;
        }

        public final UEPPageEvent.Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the inherited pageType directly. verify rejects PageTypeNone and picks the H5 or
         * tiny checks from this value.
         */
        @Deprecated
        public final UEPPageEvent.Builder type(PageType pageType) {
            this.pageType = pageType;
            return this;
        }

        /**
         * Only for appear and disappear, it fills a null or empty title and app id, and a null app
         * session, from the activity, then may emit a launch-app route event with the builder's
         * timestamp. An empty appSession string is kept, since only null triggers the lookup.
         * Other states are built from the fields as given.
         */
        @Override
        public final UEPPageEvent build() {

            if (this.state == PageState.PageStateAppear || this.state ==
                PageState.PageStateDisAppear) {
                if (this.title == null || this.title.length() <= 0) {
                    this.title = UEPUtils.obtainTitle(activity);
                }

                if (this.appId == null || this.appId.length() <= 0) {
                    this.appId = MicroAppUtil.obtainAppId(activity);
                }

                if (this.appSession == null) {
                    this.appSession = MicroAppUtil.obtainAppSession(activity);
                }

                LaunchAppCompat.emitLaunchAppRouteEventIfNeed(timestamp, activity);
            }
            return new UEPPageEvent(this);
        }

        /**
         * Records the activity for build() and sets pageName to the activity's fully qualified
         * class name, replacing any earlier pageName. Calling pageName() afterwards overrides it,
         * and a null activity leaves pageName as it was.
         */
        @Override
        public final UEPPageEvent.Builder page(Activity activity) {
            super.page(activity);
            this.activity = activity;
            if (activity != null) {
                this.pageName = activity.getClass().getName();
            }
            return this;
        }

        /**
         * Sets subPageName to the fragment's class name; a null fragment leaves it as it was.
         */
        @Override
        public final UEPPageEvent.Builder subPage(Fragment fragment) {
            super.subPage(fragment);
            if (fragment != null) {
                this.subPageName = fragment.getClass().getName();
            }
            return this;
        }

        /**
         * Same as the platform-fragment overload, for androidx fragments.
         */
        @Override
        public final UEPPageEvent.Builder subPage(androidx.fragment.app.Fragment fragment) {
            super.subPage(fragment);
            if (fragment != null) {
                this.subPageName = fragment.getClass().getName();
            }
            return this;
        }

    }

    public enum PageType {
        PageTypeNone("none"), PageTypeNative("native"), PageTypeTiny("tiny"), PageTypeH5("h5");

        private String value;

        private PageType(String value) {
            this.value = value;
        }

        /**
         * Case-insensitive match on the string value: "H5" gives PageTypeH5, and null or unmatched
         * input gives PageTypeNone.
         */
        public static PageType from(String value) {
            for (PageType type : values()) {
                if (type.value.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return PageTypeNone;
        }

        public final String value() {
            return value;
        }
    }
}
