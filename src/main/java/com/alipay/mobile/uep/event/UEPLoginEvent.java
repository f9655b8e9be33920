/*
 * Records a login attempt and carries it between processes as a Parcelable: name, status, code,
 * login method and source, user and device ids, login id, and extra string parameters. Builder
 * collects the values and build hands them to the private constructor. The Parcel constructor
 * restores them in the order writeToParcel writes them after the superclass data. Consumers read
 * the event as a whole through toMap, whose title joins the type and the name, or one value at a
 * time through getField.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class UEPLoginEvent extends UEPEvent {
    public static final Parcelable.Creator<UEPLoginEvent> CREATOR = new Parcelable.Creator<UEPLoginEvent>() {
        @Override
        public final UEPLoginEvent createFromParcel(Parcel parcel) {
            return new UEPLoginEvent(parcel);
        }

        @Override
        public final UEPLoginEvent[] newArray(int size) {
            return new UEPLoginEvent[size];
        }
    };

    private String name;
    private String code;
    private String status;
    private String loginId;
    private String loginMethod;
    private String loginSource;
    private String userId;
    private String utdid;
    private Map<String, String> params;

    @Override
    public String _toString() {
        // Includes six fields; userId, utdid and params are left out of this text, and a null
        // value prints as null inside the quotes, e.g. "code":"null".
        final StringBuilder builder = new StringBuilder(super._toString());
        builder.append(",\"name\":\"").append(name).append("\"");
        builder.append(",\"status\":\"").append(status).append("\"");
        builder.append(",\"code\":\"").append(code).append("\"");
        builder.append(",\"loginMethod\":\"").append(loginMethod).append("\"");
        builder.append(",\"loginSource\":\"").append(loginSource).append("\"");
        builder.append(",\"loginId\":\"").append(loginId).append("\"");
        return builder.toString();
    }

    @Override
    public Object getField(String field) {
        if ("name".equals(field)) {
            return name;
        } else if ("status".equals(field)) {
            return status;
        } else if ("code".equals(field)) {
            return code;
        } else if ("loginMethod".equals(field)) {
            return loginMethod;
        } else if ("loginSource".equals(field)) {
            return loginSource;
        } else if ("userid".equals(field)) {
            return userId;
        } else if ("utdid".equals(field)) {
            return utdid;
        } else if ("loginId".equals(field)) {
            return loginId;
        } else if (field.contains("params.")) {
            String[] fields = field.split("\\.");
            if (fields.length == 2 && null != params) {
                return params.get(fields[1]);
            } else {
                return "";
            }
        } else {
            return super.getField(field);
        }
    }

    @Override
    public String getType() {
        return "login";
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        // e.g. name "pwd" gives title "UEPEvent|login|pwd"; a null name gives
        // "UEPEvent|login|null".
        map.put("title", "UEPEvent|" + getType() + "|" + name);
        map.put("name", name);
        map.put("code", code);
        map.put("status", status);
        map.put("loginMethod", loginMethod);
        map.put("loginSource", loginSource);
        // Reads through getField("userid"), so an override of getField in a subclass also changes
        // this entry.
        map.put("userid", getField("userid"));
        map.put("utdid", utdid);
        map.put("loginId", loginId);
        map.put("params", params);
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field: userId before utdid,
        // and loginId last before params, which is not the order the fields are declared in.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(status);
        dest.writeString(loginMethod);
        dest.writeString(loginSource);
        dest.writeString(userId);
        dest.writeString(utdid);
        dest.writeString(loginId);
        dest.writeMap(params);
    }

    public UEPLoginEvent() {
    }

    public UEPLoginEvent(Parcel parcel) {
        super(parcel);
        name = parcel.readString();
        code = parcel.readString();
        status = parcel.readString();
        loginMethod = parcel.readString();
        loginSource = parcel.readString();
        userId = parcel.readString();
        utdid = parcel.readString();
        loginId = parcel.readString();
        // Returns a HashMap, or null when writeMap was given a null map.
        params = parcel.readHashMap(UEPLogEvent.class.getClassLoader());
    }

    private UEPLoginEvent(Builder builder) {
        super(builder);
        this.name = builder.name;
        this.status = builder.status;
        this.code = builder.code;
        this.loginMethod = builder.loginMethod;
        this.loginSource = builder.loginSource;
        this.userId = builder.userId;
        this.utdid = builder.utdid;
        this.loginId = builder.loginId;
        this.params = builder.params;
    }

    public static final class Builder extends UEPEvent.Builder<Builder> {
        /**
         * All of these stay null unless their setter is called, and they are copied unchanged into
         * the event by the private constructor.
         */
        private String name, status, code, loginMethod, loginSource, userId, utdid, loginId;
        public Builder(long timestamp) {
            super(timestamp);
        }
        public final Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Public, so callers can set it directly as well as through params(...); build copies the
         * reference as it stands at that moment.
         */
        public Map<String, String> params;

        public final Builder name(String name) {
            this.name = name;
            return this;
        }

        public final Builder status(String status) {
            this.status = status;
            return this;
        }

        public final Builder code(String code) {
            this.code = code;
            return this;
        }

        public final Builder loginMethod(String loginMethod) {
            this.loginMethod = loginMethod;
            return this;
        }

        public final Builder loginSource(String loginSource) {
            this.loginSource = loginSource;
            return this;
        }

        public final Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public final Builder utdid(String utdid) {
            this.utdid = utdid;
            return this;
        }

        public final Builder loginId(String loginId) {
            this.loginId = loginId;
            return this;
        }

        @Override
        public final UEPLoginEvent build() {
            return new UEPLoginEvent(this);
        }
    }
}
