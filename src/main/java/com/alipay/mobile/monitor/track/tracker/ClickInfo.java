/*
 * Holds one click's click id, spm, scm and xpath as final values that can be written to a Parcel.
 * The Parcel form is the four strings in declaration order, and CREATOR reads them back in that
 * same order.
 */
package com.alipay.mobile.monitor.track.tracker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The last click on a page: click id, spm, scm and the clicked view's xpath.
 */
public class ClickInfo implements Parcelable {
    private final String clickId;
    private final String spm;
    private final String scm;
    private final String xPath;

    public ClickInfo(String clickId, String spm, String scm, String xPath) {
        this.clickId = clickId;
        this.spm = spm;
        this.scm = scm;
        this.xPath = xPath;
    }

    public String getClickId() {
        return clickId;
    }

    public String getSpm() {
        return spm;
    }

    public String getScm() {
        return scm;
    }

    public String getxPath() {
        return xPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the order of the constructor arguments in createFromParcel,
        // which Java evaluates left to right. Swapping either side would swap the fields.
        dest.writeString(clickId);
        dest.writeString(spm);
        dest.writeString(scm);
        dest.writeString(xPath);
    }

    public static final Creator<ClickInfo> CREATOR = new Creator<ClickInfo>() {
        @Override
        public ClickInfo createFromParcel(Parcel in) {
            return new ClickInfo(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public ClickInfo[] newArray(int size) {
            return new ClickInfo[size];
        }
    };
}
