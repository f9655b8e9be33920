/*
 * Models a risk-call event recording a proxy name, permission, point type, category, risk level,
 * app id, source bundle and bundle name, application state, login flag, interval and background
 * stay time. It is built through its Builder and passed between processes as a Parcelable. The
 * Builder's proxyMethodName becomes proxyName. Getters, getField and _toString read the stored
 * values, except that the "appId" key is resolved from DataCenter at lookup time rather than from
 * the appId field. writeToParcel and the Parcel constructor handle all twelve fields in one fixed
 * order.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.uep.dataset.DataCenter;

import java.net.URLEncoder;

public class UEPRiskCallEvent extends UEPEvent {
    private String appId;
    private String applicationState;
    private String category;
    private long interval;
    private boolean login;
    private String permission;
    private String pointType;
    private String proxyName;
    private String riskLevel;
    private String srcBundle;
    private String srcBundleName;
    private long stayInBgTime;

    public String getSrcBundleName() {
        return this.srcBundleName;
    }

    public boolean isLogin() {
        return this.login;
    }

    public String getRiskLevel() {
        return this.riskLevel;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCategory() {
        return this.category;
    }

    public long getStayInBgTime() {
        return this.stayInBgTime;
    }

    public String getPointType() {
        return this.pointType;
    }

    public long getInterval() {
        return this.interval;
    }

    public String getPermission() {
        return this.permission;
    }

    public String getProxyName() {
        return this.proxyName;
    }

    public String getApplicationState() {
        return this.applicationState;
    }

    public String getSrcBundle() {
        return this.srcBundle;
    }

    @Override
    public String _toString() {
        // Appends five fields after the superclass text. String fields appear only when non-null,
        // and srcBundle goes under the key "bundle". interval appears unquoted, for example
        // ,"interval":1500.
        StringBuilder sb = new StringBuilder(super._toString());
        if (this.proxyName != null) {
            sb.append(",\"proxyName\":\"");
            sb.append(this.proxyName);
            sb.append('\"');
        }
        if (this.permission != null) {
            sb.append(",\"permission\":\"");
            sb.append(this.permission);
            sb.append('\"');
        }
        if (this.srcBundle != null) {
            sb.append(",\"bundle\":\"");
            sb.append(this.srcBundle);
            sb.append('\"');
        }
        if (this.applicationState != null) {
            sb.append(",\"applicationState\":\"");
            sb.append(this.applicationState);
            sb.append('\"');
        }
        // A zero interval is treated as unset and left out.
        if (this.interval != 0) {
            sb.append(",\"interval\":");
            sb.append(this.interval);
        }
        return sb.toString();
    }

    @Override
    public String getType() {
        return "riskCall";
    }

    @Override
    public Object getField(String uepVar) {
        if ("appId".equals(uepVar)) {
            // The app id is read from DataCenter on every lookup, so it reflects the app that is
            // current at that moment rather than a value stored on the event.
            String curentAppId = DataCenter.getInstance().getCurentAppId();
            // for this app id the current URL is reported instead
            if ("20000067".equals(curentAppId)) {
                curentAppId = DataCenter.getInstance().getURL();
                // A null or empty URL is returned as is, without encoding.
                if (!TextUtils.isEmpty(curentAppId)) {
                    try {
                        // Percent-encodes the URL as UTF-8; for example, "a b/c" becomes
                        // "a+b%2Fc".
                        curentAppId = URLEncoder.encode(curentAppId, "utf-8");
                    } catch (Throwable unused) {
                        // If the two-argument call throws, the one-argument form encodes with the
                        // platform default charset instead.
                        curentAppId = URLEncoder.encode(curentAppId);
                    }
                }
            }
            return curentAppId;
        } else if ("permission".equals(uepVar)) {
            return getPermission();
        } else {
            if ("interval".equals(uepVar)) {
                return Long.valueOf(getInterval());
            }
            if ("background".equals(uepVar)) {
                return getApplicationState();
            }
            if ("bundleid".equals(uepVar)) {
                return getSrcBundle();
            }
            if ("proxy".equals(uepVar)) {
                return getProxyName();
            }
            if ("type".equals(uepVar)) {
                return getPointType();
            }
            if ("category".equals(uepVar)) {
                return getCategory();
            }
            return super.getField(uepVar);
        }
    }

    public static final class Builder extends com.alipay.mobile.uep.event.UEPEvent.Builder<Builder> {
        private String appId;
        private String applicationState;
        private String category;
        private long interval;
        /**
         * Copied into the event's login field.
         */
        private boolean isLogin;
        private String permission;
        private String pointType;
        /**
         * Stored on the event as proxyName and exposed under the "proxy" key.
         */
        private String proxyMethodName;
        private String riskLevel;
        private String srcBundle;
        private String srcBundleName;
        private long stayInBgTime;

        public Builder(long timestamp) {
            super(timestamp);
        }

        public final Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public final Builder applicationState(String applicationState) {
            this.applicationState = applicationState;
            return this;
        }

        public final Builder category(String category) {
            this.category = category;
            return this;
        }

        public final Builder interval(long interval) {
            this.interval = interval;
            return this;
        }

        public final Builder isLogin(boolean isLogin) {
            this.isLogin = isLogin;
            return this;
        }

        public final Builder permission(String permission) {
            this.permission = permission;
            return this;
        }

        public final Builder pointType(String pointType) {
            this.pointType = pointType;
            return this;
        }

        public final Builder proxyMethodName(String proxyMethodName) {
            this.proxyMethodName = proxyMethodName;
            return this;
        }

        public final Builder riskLevel(String riskLevel) {
            this.riskLevel = riskLevel;
            return this;
        }

        public final Builder srcBundle(String srcBundle) {
            this.srcBundle = srcBundle;
            return this;
        }

        public final Builder srcBundleName(String srcBundleName) {
            this.srcBundleName = srcBundleName;
            return this;
        }

        public final Builder stayInBgTime(long stayInBgTime) {
            this.stayInBgTime = stayInBgTime;
            return this;
        }

        @Override
        public final UEPRiskCallEvent build() {
            return new UEPRiskCallEvent(this);
        }
    }

    public static final Parcelable.Creator<UEPRiskCallEvent> CREATOR = new Parcelable.Creator<UEPRiskCallEvent>() {

        @Override // android.os.Parcelable.Creator
        public final UEPRiskCallEvent createFromParcel(Parcel parcel) {
            return new UEPRiskCallEvent(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final UEPRiskCallEvent[] newArray(int i) {
            return new UEPRiskCallEvent[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // This field order is the parcel format. The Parcel constructor reads the same twelve
        // values in the same sequence, so any change must be made on both sides.
        parcel.writeString(this.proxyName);
        parcel.writeString(this.permission);
        parcel.writeString(this.pointType);
        parcel.writeString(this.applicationState);
        parcel.writeLong(this.stayInBgTime);
        parcel.writeString(this.srcBundle);
        parcel.writeString(this.srcBundleName);
        // The boolean is sent as a single byte: 1 for true, 0 for false.
        parcel.writeByte(this.login ? (byte) 1 : 0);
        parcel.writeString(this.riskLevel);
        parcel.writeLong(this.interval);
        parcel.writeString(this.appId);
        parcel.writeString(this.category);
    }

    private UEPRiskCallEvent(Builder builder) {
        super(builder);
        this.proxyName = builder.proxyMethodName;
        this.permission = builder.permission;
        this.pointType = builder.pointType;
        this.applicationState = builder.applicationState;
        this.stayInBgTime = builder.stayInBgTime;
        this.srcBundle = builder.srcBundle;
        this.srcBundleName = builder.srcBundleName;
        this.login = builder.isLogin;
        this.riskLevel = builder.riskLevel;
        this.interval = builder.interval;
        this.appId = builder.appId;
        this.category = builder.category;
    }

    public UEPRiskCallEvent(Parcel parcel) {
        super(parcel);
        this.proxyName = parcel.readString();
        this.permission = parcel.readString();
        this.pointType = parcel.readString();
        this.applicationState = parcel.readString();
        this.stayInBgTime = parcel.readLong();
        this.srcBundle = parcel.readString();
        this.srcBundleName = parcel.readString();
        // Any non-zero byte reads back as true; only 0 means not logged in.
        boolean login = true;
        if (parcel.readByte() == 0) {
            login = false;
        }
        this.login = login;
        this.riskLevel = parcel.readString();
        this.interval = parcel.readLong();
        this.appId = parcel.readString();
        this.category = parcel.readString();
    }
}
