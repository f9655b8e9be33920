/*
 * Holds one tracked page's identity and navigation flags. It is built through Builder and can be
 * written to a Parcel. The token is fixed at construction and Builder fills the other fields,
 * while page id, from-home and page-end stay changeable through setters. Parcelling writes the
 * strings in declaration order and the five flags as one boolean array, and CREATOR reads them
 * back in that same order.
 */
package com.alipay.mobile.monitor.track.tracker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tracked page as the behaviour tracker keeps it: its token (the page object's key), kind
 * (biz, tiny or auto), spm, page id and sequence, start time, how it was reached (back,
 * multi-step back, repeat, from home) and whether it has ended.
 */
public class PageInfo implements Parcelable {

    public enum Type {
        AUTO, MANUAL, TINY
    }

    public enum PageType {
        PageTypeNative, PageTypeH5, PageTypeTiny
    }

    private final String pageToken;
    private Type type;
    /**
     * Stays native unless the builder sets another kind.
     */
    private PageType pageType = PageType.PageTypeNative;
    private String pageId;
    private String pageSeq;
    private String pageStartTime;
    private String spm;
    private String pageName;
    private boolean pageBack;
    private boolean multiStepBack;
    private boolean pageRepeat;
    private boolean fromHome;
    private boolean pageEnd;

    /**
     * Private, so instances come only from Builder or CREATOR.
     */
    private PageInfo(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getPageToken() {
        return pageToken;
    }

    public Type getType() {
        return type;
    }

    public PageType getPageType() {
        return pageType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getSpm() {
        return spm;
    }

    public String getPageName() {
        return pageName;
    }

    /** How a following page names this one as its source: spm and page id. */
    public String getPageSrc() {
        // Joins spm and page id with a bar. For example, spm "a1.b2" and page id "p9" give
        // "a1.b2|p9", and a missing value shows as "null".
        return spm + "|" + pageId;
    }

    public boolean isFromHome() {
        return fromHome;
    }

    public void setFromHome(boolean fromHome) {
        this.fromHome = fromHome;
    }

    public boolean isPageEnd() {
        return pageEnd;
    }

    public void setPageEnd(boolean pageEnd) {
        this.pageEnd = pageEnd;
    }

    public String getString() {
        return "PageInfo{token=" + pageToken + ", type=" + type + ", pageType=" + pageType + ", spm=" + spm
                + ", pageId=" + pageId + ", pageSeq=" + pageSeq + ", start=" + pageStartTime + ", back=" + pageBack
                + ", multiStepBack=" + multiStepBack + ", repeat=" + pageRepeat + ", fromHome=" + fromHome
                + ", end=" + pageEnd + "}";
    }

    @Override
    public String toString() {
        return getString();
    }

    public static class Builder {
        /**
         * Each Builder owns a single PageInfo. build returns that same object without copying it,
         * so builder calls made after build still change it, and calling build twice gives one
         * instance.
         */
        private final PageInfo pageInfo;

        public Builder(String pageToken) {
            pageInfo = new PageInfo(pageToken);
        }

        public Builder type(Type type) {
            pageInfo.type = type;
            return this;
        }

        public Builder pageType(PageType pageType) {
            pageInfo.pageType = pageType;
            return this;
        }

        public Builder pageId(String pageId) {
            pageInfo.pageId = pageId;
            return this;
        }

        public Builder pageSeq(String pageSeq) {
            pageInfo.pageSeq = pageSeq;
            return this;
        }

        public Builder pageStartTime(String pageStartTime) {
            pageInfo.pageStartTime = pageStartTime;
            return this;
        }

        public Builder spm(String spm) {
            pageInfo.spm = spm;
            return this;
        }

        public Builder pageName(String pageName) {
            pageInfo.pageName = pageName;
            return this;
        }

        public Builder pageBack(boolean pageBack) {
            pageInfo.pageBack = pageBack;
            return this;
        }

        public Builder multiStepBack(boolean multiStepBack) {
            pageInfo.multiStepBack = multiStepBack;
            return this;
        }

        public Builder pageRepeat(boolean pageRepeat) {
            pageInfo.pageRepeat = pageRepeat;
            return this;
        }

        public PageInfo build() {
            return pageInfo;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageToken);
        // A null type is written as a null string and read back as null; any other type
        // round-trips through its enum name and valueOf.
        dest.writeString(type == null ? null : type.name());
        // The page type's name is written with no null check, so pageType must be set when
        // parcelled; the native default covers this unless the builder passes null.
        dest.writeString(pageType.name());
        dest.writeString(pageId);
        dest.writeString(pageSeq);
        dest.writeString(pageStartTime);
        dest.writeString(spm);
        dest.writeString(pageName);
        // The flag order is back, multi-step back, repeat, from home, end, and CREATOR reads the
        // same positions.
        dest.writeBooleanArray(new boolean[]{pageBack, multiStepBack, pageRepeat, fromHome, pageEnd});
    }

    public static final Creator<PageInfo> CREATOR = new Creator<PageInfo>() {
        @Override
        public PageInfo createFromParcel(Parcel in) {
            // Fields are read in the exact order writeToParcel wrote them, with the token first
            // because the constructor needs it.
            PageInfo info = new PageInfo(in.readString());
            String type = in.readString();
            info.type = type == null ? null : Type.valueOf(type);
            info.pageType = PageType.valueOf(in.readString());
            info.pageId = in.readString();
            info.pageSeq = in.readString();
            info.pageStartTime = in.readString();
            info.spm = in.readString();
            info.pageName = in.readString();
            // The array must have exactly the five slots written above, since readBooleanArray
            // fills a given array of matching length.
            boolean[] flags = new boolean[5];
            in.readBooleanArray(flags);
            info.pageBack = flags[0];
            info.multiStepBack = flags[1];
            info.pageRepeat = flags[2];
            info.fromHome = flags[3];
            info.pageEnd = flags[4];
            return info;
        }

        @Override
        public PageInfo[] newArray(int size) {
            return new PageInfo[size];
        }
    };
}
