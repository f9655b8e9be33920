/*
 * Models a media playback action of type "play" that records media type, source, several time
 * values, playback state, speed, scene and a service id. A Builder sets each value, and build()
 * copies them into the event. writeToParcel and the Parcel constructor move all nine fields in one
 * fixed order, with both enums written as ordinals. _toString, getField and toMap expose most
 * fields, but mediaPlayTime and serviceId appear only through the builder, the getters and the
 * parcel.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public final class UEPPlayEvent extends UEPAction{
    public final static Parcelable.Creator<UEPPlayEvent> CREATOR = new Parcelable.Creator<UEPPlayEvent>() {
        @Override
        public final UEPPlayEvent createFromParcel(Parcel src) {
            return new UEPPlayEvent(src);
        }

        @Override
        public final UEPPlayEvent[] newArray(int size) {
            return new UEPPlayEvent[size];
        }
    };

    private MediaType mediaType;
    private long mediaTime;
    private String mediaSrc;
    private PlayState playState;
    private long playTime;
    private float playSpeed;
    private String playScene;
    private long mediaPlayTime;
    private String serviceId;

    /**
     * Enums are written by their string value, for example "playState":"pause". mediaTime,
     * playTime and playSpeed are always appended unquoted, even when zero.
     */
    @Override
    public final String _toString() {
        StringBuilder builder = new StringBuilder(super._toString());
        if (mediaType != null) {
            builder.append(",\"mediaType\":\"").append(mediaType.value()).append('"');
        }
        builder.append(",\"mediaTime\":").append(mediaTime);
        if (mediaSrc != null) {
            builder.append(",\"mediaSrc\":\"").append(mediaSrc).append('"');
        }
        if (playState != null) {
            builder.append(",\"playState\":\"").append(playState.value()).append("\"");
        }
        if (playScene != null) {
            builder.append(",\"playScene\":\"").append(playScene).append('"');
        }
        return builder.append(",\"playTime\":").append(playTime).append(",\"playSpeed\":")
            .append(playSpeed).toString();
    }

    /**
     * playState comes back as its string value, such as "pause", but mediaType as its enum name,
     * such as "MediaTypeVideo". The numeric fields come back boxed.
     */
    @Override
    public final Object getField(String type) {
        if ("mediaTime".equals(type)) {
            return getMediaTime();
        } else if ("mediaSrc".equals(type)) {
            return getMediaSrc();
        } else if ("playScene".equals(type)) {
            return getPlayScene();
        }else if ("playTime".equals(type)) {
            return getPlayTime();
        }else if ("playSpeed".equals(type)) {
            return getPlaySpeed();
        }else if ("playState".equals(type)) {
            return getPlayState().value();
        } else if ("mediaType".equals(type)) {
            return getMediaType().name();
        }
        return super.getField(type);
    }

    public final long getMediaPlayTime() {
        return mediaPlayTime;
    }

    public final String getMediaSrc() {
        return mediaSrc;
    }

    public final long getMediaTime() {
        return mediaTime;
    }

    public final MediaType getMediaType() {
        return mediaType;
    }

    public final String getPlayScene() {
        return playScene;
    }

    public final float getPlaySpeed() {
        return playSpeed;
    }

    public final PlayState getPlayState() {
        return playState;
    }

    public final long getPlayTime() {
        return playTime;
    }

    public final String getServiceId() {
        return serviceId;
    }

    /**
     * Sets title to "UEPEvent|" plus getType() plus "|" plus the media source. Unlike getField,
     * playState goes in by enum name here, for example "PlayStatePause".
     */
    @Override
    public final Map toMap() {
        Map map = super.toMap();
        map.put("title", "UEPEvent|" + this.getType() + "|" + getMediaSrc());
        map.put("mediaSrc", getMediaSrc());
        map.put("mediaTime", getMediaTime());
        map.put("playScene", getPlayScene());
        map.put("playTime", getPlayTime());
        map.put("playSpeed", getPlaySpeed());
        map.put("playState", getPlayState().name());
        map.put("mediaType", getMediaType().name());
        return map;
    }

    /**
     * The order must match the Parcel constructor. mediaType and playState are written as
     * ordinals, so both enum declarations fix the parcel format.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeInt(mediaType.ordinal());
        dest.writeLong(mediaTime);
        dest.writeString(mediaSrc);
        dest.writeInt(playState.ordinal());
        dest.writeLong(playTime);
        dest.writeFloat(playSpeed);
        dest.writeString(playScene);
        dest.writeLong(mediaPlayTime);
        dest.writeString(serviceId);
    }

    private UEPPlayEvent(UEPPlayEvent.Builder builder) {
        super(builder);
        mediaType = builder.mediaType;
        mediaTime = builder.mediaTime;
        mediaSrc = builder.mediaSrc;
        playScene = builder.playScene;
        playState = builder.playState;
        playSpeed = builder.playSpeed;
        playTime = builder.playTime;
        mediaPlayTime = builder.mediaPlayTime;
        serviceId = builder.serviceId;
    }

    /**
     * Reads in the order writeToParcel writes and maps both ordinals back through values().
     */
    public UEPPlayEvent(Parcel source) {
        super(source);
        mediaType = MediaType.values()[source.readInt()];
        mediaTime = source.readLong();
        mediaSrc = source.readString();
        playState = PlayState.values()[source.readInt()];
        playTime = source.readLong();
        playSpeed = source.readFloat();
        playScene = source.readString();
        mediaPlayTime = source.readLong();
        serviceId = source.readString();
    }

    /**
     * Numeric fields start at zero and the enums at null until they are set.
     */
    public final static class Builder extends UEPAction.Builder<UEPPlayEvent.Builder> {

        private MediaType mediaType;
        private long mediaTime;
        private String mediaSrc;
        private PlayState playState;
        private long playTime;
        private float playSpeed;
        private String playScene;
        private long mediaPlayTime;
        private String serviceId;

        /**
         * Passes the string "play" to the UEPAction builder along with the timestamp.
         */
        public Builder(long timestamp) {
            super(timestamp, "play");
        }

        public final UEPPlayEvent.Builder mediaPlayTime(long mediaPlayTime) {
            this.mediaPlayTime = mediaPlayTime;
            return this;
        }

        public final UEPPlayEvent.Builder mediaSrc(String mediaSrc) {
            this.mediaSrc = mediaSrc;
            return this;
        }

        public final UEPPlayEvent.Builder mediaTime(long mediaTime) {
            this.mediaTime = mediaTime;
            return this;
        }

        public final UEPPlayEvent.Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public final UEPPlayEvent.Builder playScene(String playScene) {
            this.playScene = playScene;
            return this;
        }

        /**
         * Sets serviceId; the setter's name differs from the field's.
         */
        public final UEPPlayEvent.Builder playServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        public final UEPPlayEvent.Builder playSpeed(float playSpeed) {
            this.playSpeed = playSpeed;
            return this;
        }

        public final UEPPlayEvent.Builder playState(PlayState playState) {
            this.playState = playState;
            return this;
        }

        public final UEPPlayEvent.Builder playTime(long playTime) {
            this.playTime = playTime;
            return this;
        }

        @Override
        public final UEPPlayEvent build() {
            return new UEPPlayEvent(this);
        }

    }

    /**
     * Each state maps to the lower-case value used by _toString and getField, while its ordinal
     * goes into parcels.
     */
    public enum PlayState {
        PlayStateNone("none"), PlayStatePreStart("preStart"), PlayStateStart("start"), PlayStateRestart(
            "restart"), PlayStatePause("pause"), PlayStateDrag("drag"), PlayStateResume("resume"), PlayStateError(
            "error"), PlayStateEnd("end");

        private String value;

        private PlayState(String value) {
            this.value = value;
        }

        public final String value() {
            return value;
        }
    }

    /**
     * _toString uses the value, while getField and toMap use the constant name.
     */
    public enum MediaType {
        MediaTypeNone("none"), MediaTypeVideo("video"), MediaTypeAudio("audio");

        private String value;

        private MediaType(String value) {
            this.value = value;
        }

        public final String value() {
            return value;
        }
    }
}
