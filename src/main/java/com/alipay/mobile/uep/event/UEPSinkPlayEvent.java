/*
 * Models a media playback tracking event. mediaTime and an optional sdkParams map come from the
 * Builder and live in this class, while spm, scm, extParams, media source, scene, speed, end time
 * and duration are read from the play field object returned by getEventFields(). The Parcel
 * constructor reads the parent's data, then mediaTime, a presence flag and the map, mirroring
 * writeToParcel. getField answers keys by name, with dotted lookups into extParams and sdkParams,
 * and toMap adds play keys to the parent's map.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.anttracker.common.AntTrackerCommonFieldsPB;
import com.alipay.anttracker.event.AntTrackerPlayEventFieldsPB;

import java.util.HashMap;
import java.util.Map;

/**
 * Play event in the sink family. mediaTime and sdkParams come from the builder or a parcel; all other
 * values are read from the generated play field object. A parcel does not carry that object, so
 * after unparceling toMap leaves those values out or null.
 */
public class UEPSinkPlayEvent extends UEPSinkEvent<AntTrackerPlayEventFieldsPB> {

    public static final class Builder extends UEPSinkEvent.Builder<AntTrackerPlayEventFieldsPB> {
        /**
         * Stays null until sdkParams(...) is called; a null map later makes writeToParcel write a
         * 0 flag and makes toMap omit the key.
         */
        private Map<String, String> sdkParams = null;

        private long mediaTime;

        public Builder(final AntTrackerCommonFieldsPB commonFields) {
            super(commonFields, "sinkPlay");
        }

        public final Builder mediaTime(final long value) {
            this.mediaTime = value;
            return this;
        }

        /**
         * Copies entries into a new HashMap, so later changes to the caller's map do not reach the
         * builder; each call replaces rather than merges, and a null argument throws at putAll.
         */
        public final Builder sdkParams(Map<String, String> map) {
            sdkParams = new HashMap<String, String>();
            sdkParams.putAll(map);
            return this;
        }

        @Override
        public final UEPSinkPlayEvent build() {
            return new UEPSinkPlayEvent(this);
        }
    }

    public static final Parcelable.Creator<UEPSinkPlayEvent> CREATOR = new Parcelable.Creator<UEPSinkPlayEvent>() {
        @Override
        public final UEPSinkPlayEvent createFromParcel(Parcel source) {
            return new UEPSinkPlayEvent(source);
        }

        @Override
        public final UEPSinkPlayEvent[] newArray(int size) {
            return new UEPSinkPlayEvent[size];
        }
    };

    /**
     * mediaTime and sdkParams are written to the parcel after the base fields and restored in
     * the same order.
     */
    private long mediaTime;

    private Map<String, String> sdkParams;

    public UEPSinkPlayEvent() {
        super();
    }

    private UEPSinkPlayEvent(final Builder builder) {
        super(builder);
        // The event takes the builder's map instance, so two events built from one builder share
        // the same sdkParams map.
        this.sdkParams = builder.sdkParams;
        this.mediaTime = builder.mediaTime;
    }

    public UEPSinkPlayEvent(final Parcel source) {
        super(source);
        this.mediaTime = source.readLong();
        // The flag says whether a map follows; the 1/0 marker lets a null map come back as null
        // instead of an empty map.
        if (source.readInt() != 0) {
            this.sdkParams = new HashMap<String, String>();
            source.readMap(this.sdkParams, UEPSinkPlayEvent.class.getClassLoader());
        }
    }

    @Override
    public String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());
        return sb.toString();
    }

    /**
     * The field-object check comes first, so every key, including sdkParams and mediaTime, answers
     * null when none is attached. The "params." test is case-sensitive, so "sdkParams.x" reaches
     * its own branch. sdkParams keys answer "" when the map is missing or empty or the key is not
     * two parts, e.g. "sdkParams.vid" with {vid=42} gives "42" and "sdkParams" alone gives "".
     * mediaType always answers null, and numeric values come back boxed.
     */
    @Override
    public Object getField(String name) {
        if (this.getEventFields() == null) {
            return null;
        }
        if ("spm".equals(name)) {
            return getEventFields().spm;
        } else if ("scm".equals(name)) {
            return getEventFields().scm;
        } else if (name.contains("params.")) {
            if (getEventFields().extParams == null) {
                return null;
            }
            String[] keys = name.split("\\.");
            if (keys.length == 2) {
                return JSON.parseObject(getEventFields().extParams, Map.class).get(keys[1]);
            } else {
                return null;
            }
        } else if (name.contains("sdkParams")) {
            String[] keys = name.split("\\.");
            if (keys.length == 2 && null != sdkParams && !sdkParams.isEmpty()) {
                return sdkParams.get(keys[1]);
            }
            return "";
        } else if ("mediaTime".equals(name)) {
            return getMediaTime();
        } else if ("mediaSrc".equals(name)) {
            return getMediaSrc();
        } else if ("playScene".equals(name)) {
            return getPlayScene();
        } else if ("playTime".equals(name)) {
            return getPlayTime();
        } else if ("playSpeed".equals(name)) {
            return getPlaySpeed();
        } else if ("mediaType".equals(name)) {
            return getMediaType();
        } else if ("playDuration".equals(name)) {
            return getEventFields().playDuration;
        } else {
            return super.getField(name);
        }
    }

    /**
     * Reads the field object without a null check; getField guards this before calling it.
     */
    public String getMediaSrc() {
        return this.getEventFields().mediaSrc;
    }

    public String getMediaType() {
        return null;
    }

    public long getMediaTime() {
        return mediaTime;
    }

    public long getPlayDuration() {
        return getEventFields().playDuration;
    }

    public String getPlayScene() {
        return this.getEventFields() == null ? null : this.getEventFields().playScene;
    }

    public float getPlaySpeed() {
        return this.getEventFields().playSpeed;
    }

    /**
     * Reported play time is the field object's endMediaTime value.
     */
    public long getPlayTime() {
        return this.getEventFields().endMediaTime;
    }

    @Override
    public Map toMap() {
        // title and spm are added only when spm is non-empty, e.g. type T and spm a.b give
        // "UEPEvent|T|a.b". scm, playDuration and playScene are always put, as null when no field
        // object exists. params holds a Map parsed from extParams, and sdkParams is put as the
        // event's own map, not a copy.
        Map retMap = super.toMap();

        if (this.getEventFields() != null && !TextUtils.isEmpty(this.getEventFields().spm)) {
            retMap.put("title", "UEPEvent|" + this.getType() + "|" + getEventFields().spm);
            retMap.put("spm", this.getEventFields().spm);
        }

        retMap.put("scm", this.getEventFields() == null ? null : this.getEventFields().scm);

        if (this.getEventFields() != null && this.getEventFields().extParams != null) {
            Map params = JSON.parseObject(this.getEventFields().extParams, Map.class);
            retMap.put("params", params);
        }

        if (null != this.sdkParams) {
            retMap.put("sdkParams", sdkParams);
        }
        retMap.put("playDuration", this.getEventFields() == null ? null : this.getEventFields().playDuration);
        retMap.put("playScene", this.getPlayScene());

        return retMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(mediaTime);
        dest.writeInt(sdkParams != null ? 1 : 0);
        if (sdkParams != null) {
            dest.writeMap(sdkParams);
        }
    }
}
