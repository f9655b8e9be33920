/*
 * Holds page-mining data for an app page and ships it between processes as a Parcelable: app
 * identity, url, page name and token, timing, a disappearance flag, scenes, scopes, extra data and
 * extension info. Builder gathers the values, some under other names, and the private constructor
 * copies them across. writeToParcel and the Parcel constructor must agree field by field after the
 * superclass data. Consumers read single values by key with getField, including nested
 * "extraData.<key>" and "extInfo.<key>" lookups. They can also read everything at once with toMap,
 * which turns maps and arrays into JSON strings.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

/**
 * 挖掘事件
 */
public final class UEPMiningEvent extends UEPEvent {
    public static final Parcelable.Creator<UEPMiningEvent> CREATOR = new Parcelable.Creator<UEPMiningEvent>() {
        @Override
        public final UEPMiningEvent createFromParcel(Parcel parcel) {
            return new UEPMiningEvent(parcel);
        }

        @Override
        public final UEPMiningEvent[] newArray(int size) {
            return new UEPMiningEvent[size];
        }
    };

    private String              appId;
    private String              appName;
    private String              appVersion;
    private String              url;
    private String              dataType;
    private String              subPageToken;
    private String              pageName;
    private String              timing;
    private boolean             pageDisappeared;
    /**
     * Not serialized by fastjson as a field; toMap converts it to a JSON string itself, and
     * getField returns it either whole or entry by entry.
     */
    @JSONField(serialize = false)
    private Map<String, Object> extraData;
    /**
     * Set only by the builder and carried through the parcel; no getField key or toMap entry
     * returns it.
     */
    private int                 maxTextLength;
    private String[]            scenes;
    private Map<String, String> sceneMaps;
    /**
     * Like maxTextLength, only built and parceled; the map values are String arrays.
     */
    private Map<String, String[]> scopes;
    private boolean             mainPage = false;
    private boolean             dataFormated = false;
    private String expType;
    private Map<String, String> extInfo;

    /**
     * Defaults to true here and in Builder, so an event made with the no-argument constructor
     * counts as main-process.
     */
    private boolean mainProcess = true;

    @Override
    public final String _toString() {
        // Adds nothing to the superclass text; the page fields are reachable only through getField
        // and toMap.
        final StringBuilder builder = new StringBuilder(super._toString());

        return builder.toString();
    }

    @Override
    public final Object getField(String field) {
        if ("appId".equals(field)) {
            return appId;
        } else if ("url".equals(field)) {
            return url;
        } else if ("appName".equals(field)) {
            return appName;
        } else if ("appVersion".equals(field)) {
            return appVersion;
        } else if ("timing".equals(field)) {
            return timing;
        } else if ("dispaaeared".equals(field)) {
            return pageDisappeared;
        } else if (field.contains("extraData.")) {
            if (extraData == null)
                return null;
            String[] fields = field.split("\\.");
            if (fields.length == 2)
                return extraData.get(fields[1]);
            else
                return null;
        } else if (field.contains("extInfo.")) {
            // Any key containing "extInfo." is handled here by the same rules; a null map or a
            // path with more than one dot gives null.
            if (extInfo == null)
                return null;
            String[] fields = field.split("\\.");
            if (fields.length == 2) {
                return extInfo.get(fields[1]);
            } else {
                return null;
            }
        } else if ("extInfo".equals(field)) {
            return extInfo;
        } else if ("extraData".equals(field)) {
            return extraData;
        } else if ("scenes".equals(field)) {
            return scenes;
        } else if ("sceneMaps".equals(field)) {
            return sceneMaps;
        } else if ("isMainPage".equals(field)) {
            return mainPage;
        }  else if ("dataFormated".equals(field)) {
            return dataFormated;
        } else if ("dataType".equals(field)) {
            return dataType;
       } else if ("dataType".equals(field)) {
            return dataType;
        } else if ("subPageToken".equals(field)) {
            return subPageToken;
        } else if ("pageName".equals(field)) {
            return pageName;
        } else if ("mainProcess".equals(field)) {
            return mainProcess;
        } else if ("expType".equals(field)) {
            return expType;
        } else
            return super.getField(field);
    }

    @Override
    public final String getType() {
        return "mining";
    }

    @Override
    public final Map toMap() {
        Map map = super.toMap();
        map.put("title", "UEPEvent|" + getType());
        map.put("appId", appId);
        map.put("url", url);
        map.put("appName", appName);
        map.put("appVersion", appVersion);
        map.put("timing", timing);
        map.put("dispaaeared", pageDisappeared);
        // Maps and arrays go in as JSON text produced by fastjson, so map consumers get strings
        // rather than the structures themselves.
        map.put("extraData", JSON.toJSONString(extraData));
        map.put("scenes", JSON.toJSONString(scenes));
        map.put("sceneMaps", JSON.toJSONString(sceneMaps));
        // Booleans are autoboxed into the raw map, unlike the JSON-string entries above.
        map.put("isMainPage", mainPage);
        map.put("dataFormated", dataFormated);
        map.put("mainProcess", mainProcess);
        map.put("dataType", dataType);
        map.put("subPageToken", subPageToken);
        map.put("pageName", pageName);
        map.put("expType", expType);
        map.put("extInfo", JSON.toJSONString(extInfo));
        return map;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(appVersion);
        dest.writeString(url);
        dest.writeString(timing);
        // Booleans travel as single bytes, 1 for true and 0 for false; the constructor treats any
        // non-zero byte as true.
        dest.writeByte(pageDisappeared ? (byte) 1 : 0);
        dest.writeMap(extraData);
        dest.writeInt(maxTextLength);
        // Paired with createStringArray in the Parcel constructor, which returns null when a null
        // array was written.
        dest.writeStringArray(scenes);
        dest.writeMap(sceneMaps);
        // Written with writeValue per entry, so the String[] values come back as String arrays
        // from readHashMap.
        dest.writeMap(scopes);
        dest.writeByte(mainPage ? (byte) 1 : 0);
        dest.writeByte(dataFormated ? (byte) 1 : 0);
        dest.writeString(dataType);
        dest.writeString(subPageToken);
        dest.writeString(pageName);
        dest.writeByte(mainProcess ? (byte) 1 : 0);
        dest.writeString(expType);
        dest.writeMap(extInfo);
    }

    public UEPMiningEvent() {
    }

    public UEPMiningEvent(Parcel in) {
        super(in);

        appId = in.readString();
        appName = in.readString();
        appVersion = in.readString();
        url = in.readString();
        timing = in.readString();
        pageDisappeared = 0 != in.readByte();
        // Each readHashMap must line up with the matching writeMap; reading one out of turn shifts
        // every later field.
        extraData = in.readHashMap(UEPMiningEvent.class.getClassLoader());
        maxTextLength = in.readInt();
        scenes = in.createStringArray();
        sceneMaps = in.readHashMap(UEPMiningEvent.class.getClassLoader());
        scopes = in.readHashMap(UEPMiningEvent.class.getClassLoader());
        mainPage = 0 != in.readByte();
        dataFormated = 0 != in.readByte();
        dataType = in.readString();
        subPageToken = in.readString();
        pageName = in.readString();
        mainProcess = 0 != in.readByte();
        expType = in.readString();
        extInfo = in.readHashMap(UEPMiningEvent.class.getClassLoader());
    }

    private UEPMiningEvent(Builder builder) {
        super(builder);
        appId = builder.appId;
        appName = builder.appName;
        // Builder names differ from the event's: version feeds appVersion, params feeds extraData
        // and sceneMap feeds sceneMaps.
        appVersion = builder.version;
        url = builder.url;
        timing = builder.timing;
        pageDisappeared = builder.pageDisappeared;
        extraData = builder.params;
        maxTextLength = builder.maxTextLength;
        scenes = builder.scenes;
        sceneMaps = builder.sceneMap;
        scopes = builder.scopes;
        mainPage = builder.mainPage;
        dataFormated = builder.dataFormated;
        dataType = builder.dataType;
        subPageToken = builder.subPageToken;
        pageName = builder.pageName;
        mainProcess = builder.mainProcess;
        expType = builder.expType;
        extInfo = builder.extInfo;
    }

    public static final class Builder extends UEPEvent.Builder<Builder> {
        private String              appId, appName, version, url, dataType, subPageToken, pageName, timing, expType;
        private boolean             pageDisappeared;
        private Map<String, Object> params;
        private int                 maxTextLength;
        private String[]            scenes;
        private Map<String, String> sceneMap;
        private Map<String, String[]> scopes;
        private boolean             mainPage      = false;
        private boolean             dataFormated  = false;
        /**
         * Defaults match the event's own field defaults, so the builder only changes them when a
         * setter is called.
         */
        private boolean             mainProcess   = true;
        private Map<String, String> extInfo;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public final Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public final Builder version(String version) {
            this.version = version;
            return this;
        }

        public final Builder url(String url) {
            this.url = url;
            return this;
        }

        public final Builder dataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public final Builder subPageToken(String token) {
            subPageToken = token;
            return this;
        }

        public final Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public final Builder timing(String timing) {
            this.timing = timing;
            return this;
        }

        public final Builder expType(String expType) {
            this.expType = expType;
            return this;
        }

        public final Builder pageDisappeared(boolean pageDisappeared) {
            this.pageDisappeared = pageDisappeared;
            return this;
        }

        /**
         * Becomes the event's extraData, reachable through getField("extraData") or
         * getField("extraData.<key>").
         */
        public final Builder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        /**
         * Only stored and parceled; no getField key or toMap entry returns it.
         */
        public final Builder maxTextLength(int maxTextLength) {
            this.maxTextLength = maxTextLength;
            return this;
        }

        public final Builder scenes(String[] scenes) {
            this.scenes = scenes;
            return this;
        }

        public final Builder sceneMap(Map<String, String> sceneMap) {
            this.sceneMap = sceneMap;
            return this;
        }

        /**
         * Only stored and parceled, like maxTextLength.
         */
        public final Builder scopes(Map<String, String[]> scopes) {
            this.scopes = scopes;
            return this;
        }

        public final Builder mainPage(boolean mainPage) {
            this.mainPage = mainPage;
            return this;
        }

        public final Builder dataFormated(boolean dataFormated) {
            this.dataFormated = dataFormated;
            return this;
        }

        public final Builder mainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public final Builder extInfo(Map<String, String> extInfo) {
            this.extInfo = extInfo;
            return this;
        }

        @Override
        public final UEPMiningEvent build() {
            return new UEPMiningEvent(this);
        }
    }
}
