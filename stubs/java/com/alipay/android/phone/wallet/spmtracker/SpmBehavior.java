// Stand-in for the mPaaS spm tracker's SpmBehavior: one click or exposure (spm, scm, page,
// params, exposure items), made by its Builder; it travels in a Parcel.
package com.alipay.android.phone.wallet.spmtracker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpmBehavior implements Parcelable {
    private String spmId;
    private String scm;
    private String bizCode;
    private String clickId;
    private String page;
    private String newChinfo;
    private String process;
    private boolean fromUep;
    private boolean trace;
    private boolean enableChain;
    private long eventTime = System.currentTimeMillis();
    private Map<String, String> extParams = new HashMap<>();
    private Map<String, String> uepParams;
    private final List<ExposureItem> exposureItems = new ArrayList<>();

    public String getSpmId() {
        return spmId;
    }

    public String getScm() {
        return scm;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getClickId() {
        return clickId;
    }

    public String getPage() {
        return page;
    }

    public String getNewChinfo() {
        return newChinfo;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public boolean isFromUep() {
        return fromUep;
    }

    public boolean isTrace() {
        return trace;
    }

    public boolean isEnableChain() {
        return enableChain;
    }

    public long getEventTime() {
        return eventTime;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    public Map<String, String> getUepParams() {
        return uepParams;
    }

    public List<ExposureItem> getExposureItems() {
        return exposureItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spmId);
        dest.writeString(scm);
        dest.writeString(bizCode);
        dest.writeString(clickId);
        dest.writeString(page);
        dest.writeString(newChinfo);
        dest.writeString(process);
        dest.writeByte((byte) ((fromUep ? 1 : 0) | (trace ? 2 : 0) | (enableChain ? 4 : 0)));
        dest.writeLong(eventTime);
        dest.writeMap(extParams);
        dest.writeMap(uepParams);
        dest.writeInt(exposureItems.size());
        for (ExposureItem item : exposureItems) {
            dest.writeString(item.spmId);
            dest.writeString(item.scmId);
        }
    }

    @SuppressWarnings("unchecked")
    public static final Creator<SpmBehavior> CREATOR = new Creator<SpmBehavior>() {
        @Override
        public SpmBehavior createFromParcel(Parcel in) {
            SpmBehavior behavior = new SpmBehavior();
            behavior.spmId = in.readString();
            behavior.scm = in.readString();
            behavior.bizCode = in.readString();
            behavior.clickId = in.readString();
            behavior.page = in.readString();
            behavior.newChinfo = in.readString();
            behavior.process = in.readString();
            byte flags = in.readByte();
            behavior.fromUep = (flags & 1) != 0;
            behavior.trace = (flags & 2) != 0;
            behavior.enableChain = (flags & 4) != 0;
            behavior.eventTime = in.readLong();
            behavior.extParams = in.readHashMap(SpmBehavior.class.getClassLoader());
            behavior.uepParams = in.readHashMap(SpmBehavior.class.getClassLoader());
            for (int i = in.readInt(); i > 0; i--) {
                behavior.exposureItems.add(new ExposureItem(in.readString(), in.readString()));
            }
            return behavior;
        }

        @Override
        public SpmBehavior[] newArray(int size) {
            return new SpmBehavior[size];
        }
    };

    public static class ExposureItem {
        private final String spmId;
        private final String scmId;

        public ExposureItem(String spmId, String scmId) {
            this.spmId = spmId;
            this.scmId = scmId;
        }

        public String getSpmId() {
            return spmId;
        }

        public String getScmId() {
            return scmId;
        }
    }

    public static class Builder {
        private final SpmBehavior behavior = new SpmBehavior();

        public Builder(String spmId) {
            behavior.spmId = spmId;
        }

        public Builder setScm(String scm) {
            behavior.scm = scm;
            return this;
        }

        public Builder setBizCode(String bizCode) {
            behavior.bizCode = bizCode;
            return this;
        }

        public Builder setClickId(String clickId) {
            behavior.clickId = clickId;
            return this;
        }

        public Builder setPage(String page) {
            behavior.page = page;
            return this;
        }

        public Builder setExtParams(Map<String, String> extParams) {
            if (extParams != null) {
                behavior.extParams = new HashMap<>(extParams);
            }
            return this;
        }

        public Builder fromUep(boolean fromUep) {
            behavior.fromUep = fromUep;
            return this;
        }

        public Builder setProcess(String process) {
            behavior.process = process;
            return this;
        }

        public SpmBehavior build() {
            return behavior;
        }
    }
}
