/*
 * Holds the tracking state of one page visit: its token and type, the business, tiny and automated
 * PageInfo records, the last business and automated clicks, trace data, and links to a source page
 * and a refer page. The getters ending in Src or Refer read from the linked srcPage or referPage,
 * so they return an empty string until setSrcPage or setReferPage is called. Each PageInfo setter
 * carries the page id and the fromHome flag over from the record it replaces. A page can be
 * flattened to a Parcel or an ISO-8859-1 string and rebuilt by the matching constructors; only the
 * fields that writeToParcel writes survive the round trip.
 */
package com.alipay.mobile.monitor.track.tracker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alipay.mobile.monitor.track.spm.SpmUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面信息
 */
public class UserPage implements Parcelable {
    /**
     * Rebuilds pages through UserPage(Parcel), so fields are read in the same order that
     * writeToParcel writes them.
     */
    public static final Creator<UserPage> CREATOR = new Creator<UserPage>() {
        @Override
        public final UserPage createFromParcel(Parcel in) {
            return new UserPage(in);
        }

        @Override
        public final UserPage[] newArray(int size) {
            return new UserPage[size];
        }
    };
    /**
     * 页面token
     */
    private String pageToken;
    /**
     * 页面类型
     */
    private PageInfo.PageType pageType;
    /**
     * 业务页面信息
     */
    private PageInfo bizPage;
    /**
     * TinyPage页面信息
     */
    private PageInfo tinyPage;
    /**
     * 自动化页面信息
     */
    private PageInfo autoPage;
    /**
     * 上一次业务点击事件
     */
    private ClickInfo lastBizClickInfo;
    /**
     * 上一次自动化点击事件
     */
    private ClickInfo lastAutoClickInfo;
    /**
     * 追踪信息
     */
    private TraceInfo traceInfo;
    /**
     * 关联来源page
     */
    private UserPage srcPage;
    /**
     * 关联前序page
     */
    private UserPage referPage;
    /**
     * 是否forward
     */
    private boolean forward;
    /**
     * 启动id
     */
    private String startupId;
    /**
     * refer2字段
     */
    private String refer2;
    /**
     * 点击次数
     */
    private int clickCount;

    /**
     * Starts with zero clicks and a fresh TraceInfo; every other field stays null or false until
     * it is set.
     */
    public UserPage(String pageToken, PageInfo.PageType pageType) {
        this.clickCount = 0;
        this.pageToken = pageToken;
        this.pageType = pageType;
        this.traceInfo = new TraceInfo();
    }

    /**
     * 合并2个页面的PageID和fromHome参数
     */
    private static void inheritPageState(PageInfo target, PageInfo resource) {
        // With no previous record nothing is carried over. If the previous record is still open,
        // its page id is kept, so the new record continues the same page; a fromHome of true is
        // passed on. Because target is dereferenced here, it must be non-null whenever resource is
        // present and not ended.
        if (resource != null) {
            if (!resource.isPageEnd()) {
                //1.前一个页面未结束则沿用其PageID
                target.setPageId(resource.getPageId());
            }
            if (resource.isFromHome()) {
                //2.前一个页面是fromHome则新页面也算fromHome
                target.setFromHome(resource.isFromHome());
            }
        }
    }

    /**
     * 增加次数
     */
    public void addClickCount() {
        this.clickCount++;
    }

    /**
     * copy UserPage内容
     *
     * @param clone 是否同时复制来源页面和前序页面
     */
    public UserPage cloneUserPage(boolean clone) {
        // The copy is shallow: the PageInfo, ClickInfo and TraceInfo objects are shared with this
        // page, and the new TraceInfo made by the constructor is replaced at once.
        UserPage userPage = new UserPage(this.pageToken, this.pageType);
        userPage.bizPage = this.bizPage;
        userPage.tinyPage = this.tinyPage;
        userPage.autoPage = this.autoPage;
        userPage.lastBizClickInfo = this.lastBizClickInfo;
        userPage.lastAutoClickInfo = this.lastAutoClickInfo;
        userPage.traceInfo = this.traceInfo;

        // Linked pages are copied one level deep with clone=false, so their own srcPage and
        // referPage are dropped. With clone=false the copy has no srcPage or referPage at all.
        if (clone) {
            if (this.srcPage != null) {
                userPage.srcPage = this.srcPage.cloneUserPage(false);
            }
            if (this.referPage != null) {
                userPage.referPage = this.referPage.cloneUserPage(false);
            }
        }
        userPage.forward = this.forward;
        userPage.startupId = this.startupId;
        userPage.refer2 = this.refer2;

        //数量
        userPage.clickCount = this.clickCount;

        return userPage;
    }

    public String getAutoClickRefer() {
        if (referPage != null && referPage.lastAutoClickInfo != null) {
            // Uses the spm of the refer page's last automated click and falls back to its xPath
            // when the spm is empty. With no refer page or no click the result is an empty string.
            return SpmUtils.getString(TextUtils.isEmpty(referPage.lastAutoClickInfo.getSpm()) ? referPage.lastAutoClickInfo.getxPath() : referPage.lastAutoClickInfo.getSpm());
        }
        return "";
    }

    public String getAutoClickSrc() {
        if (srcPage != null && srcPage.lastAutoClickInfo != null) {
            return SpmUtils.getString(TextUtils.isEmpty(srcPage.lastAutoClickInfo.getSpm()) ? srcPage.lastAutoClickInfo.getxPath() : srcPage.lastAutoClickInfo.getSpm());
        }
        return "";
    }

    public String getAutoClickSrcId() {
        if (srcPage != null && srcPage.lastAutoClickInfo != null) {
            return SpmUtils.getString(srcPage.lastAutoClickInfo.getClickId());
        }
        return "";
    }

    public PageInfo getAutoPage() {
        return autoPage;
    }

    public String getAutoPageRefer() {
        if (referPage != null && referPage.autoPage != null) {
            return SpmUtils.getString(referPage.autoPage.getPageSrc());
        }
        return "";
    }

    public String getAutoPageSrc() {
        if (srcPage != null && srcPage.autoPage != null) {
            return SpmUtils.getString(srcPage.autoPage.getPageSrc());
        }
        return "";
    }

    /**
     * Business clicks report only their spm; there is no xPath fallback as there is for automated
     * clicks.
     */
    public String getBizClickRefer() {
        if (referPage != null && referPage.lastBizClickInfo != null) {
            return SpmUtils.getString(referPage.lastBizClickInfo.getSpm());
        }
        return "";
    }

    public String getBizClickSrc() {
        if (srcPage != null && srcPage.lastBizClickInfo != null) {
            return SpmUtils.getString(srcPage.lastBizClickInfo.getSpm());
        }
        return "";
    }

    public String getBizClickSrcId() {
        if (srcPage != null && srcPage.lastBizClickInfo != null) {
            return SpmUtils.getString(srcPage.lastBizClickInfo.getClickId());
        }
        return "";
    }

    public String getBizClickSrcScm() {
        if (srcPage != null && srcPage.lastBizClickInfo != null) {
            return SpmUtils.getString(srcPage.lastBizClickInfo.getScm());
        }
        return "";
    }

    public String getBizLastClick() {
        if (lastBizClickInfo == null) {
            // With no business click the result is the bare separator; otherwise it joins clickId
            // and spm, e.g. clickId c1 and spm a.b.c.d give "c1|a.b.c.d".
            return "|";
        } else {
            return lastBizClickInfo.getClickId() + "|" + lastBizClickInfo.getSpm();
        }
    }

    public PageInfo getBizPage() {
        return bizPage;
    }

    public String getBizPageRefer() {
        if (referPage != null && referPage.bizPage != null) {
            return SpmUtils.getString(referPage.bizPage.getPageSrc());
        }
        return "";
    }

    public String getBizPageSrc() {
        if (srcPage != null && srcPage.bizPage != null) {
            return SpmUtils.getString(srcPage.bizPage.getPageSrc());
        }
        return "";
    }

    /**
     * 取业务spm
     */
    public String getBizSpm() {
        // The spm of the last business click takes precedence over the business page's spm; the
        // result is empty only when both are absent.
        if (lastBizClickInfo != null) {
            return lastBizClickInfo.getSpm();
        } else if (bizPage != null) {
            return bizPage.getSpm();
        } else {
            return "";
        }
    }

    public int getClickCount() {
        return clickCount;
    }

    /**
     * 获取来源H5页面的点击spm
     */
    public String getFrameClickSrc() {
        // Only an H5 source page counts; for any other source type the result is empty, even when
        // that page has an automated click.
        if (srcPage != null && PageInfo.PageType.PageTypeH5.equals(srcPage.pageType) && srcPage.lastAutoClickInfo != null) {
            return SpmUtils.getString(TextUtils.isEmpty(srcPage.lastAutoClickInfo.getSpm()) ? srcPage.lastAutoClickInfo.getxPath() : srcPage.lastAutoClickInfo.getSpm());
        }
        return "";
    }

    public String getFrameClickSrcId() {
        if (srcPage != null && PageInfo.PageType.PageTypeH5.equals(srcPage.pageType) && srcPage.lastAutoClickInfo != null) {
            return SpmUtils.getString(srcPage.lastAutoClickInfo.getClickId());
        }
        return "";
    }

    /**
     * 获取来源页面的pageSrc: H5取自动化页面, 其他取TinyPage
     */
    public String getFramePageSrc() {
        if (srcPage == null) {
            return "";
        }
        // An H5 source reports its automated record and any other type reports its tiny record. If
        // the chosen record is missing, the result is empty rather than falling back to the other
        // record.
        if (PageInfo.PageType.PageTypeH5.equals(srcPage.pageType)) {
            if (srcPage.autoPage != null) {
                return SpmUtils.getString(srcPage.autoPage.getPageSrc());
            }
        } else if (srcPage.tinyPage != null) {
            return SpmUtils.getString(srcPage.tinyPage.getPageSrc());
        }
        return "";
    }

    public String getPageToken() {
        return pageToken;
    }

    public PageInfo.PageType getPageType() {
        return pageType;
    }

    public String getRefer2() {
        return refer2;
    }

    public UserPage getReferPage() {
        return referPage;
    }

    public UserPage getSrcPage() {
        return srcPage;
    }

    public String getStartupId() {
        return startupId;
    }

    /**
     * 取字符串
     */
    public String getString() {
        // Leaves out the click records, the linked pages, refer2 and the click count; traceInfo is
        // included through its toString.
        return "UserPage{" +
                "pageToken=" + pageToken +
                ", bizPage='" + (bizPage == null ? null : bizPage.getString()) + '\'' +
                ", tinyPage='" + (tinyPage == null ? null : tinyPage.getString()) + '\'' +
                ", autoPage='" + (autoPage == null ? null : autoPage.getString()) + '\'' +
                ", traceInfo='" + traceInfo + '\'' +
                ", forward='" + forward + '\'' +
                ", startupId='" + startupId + '\'' +
                '}';
    }

    public PageInfo getTinyPage() {
        return tinyPage;
    }

    public String getTinyPageRefer() {
        if (referPage != null && referPage.tinyPage != null) {
            return SpmUtils.getString(referPage.tinyPage.getPageSrc());
        }
        return "";
    }

    public TraceInfo getTraceInfo() {
        return traceInfo;
    }

    public Map<String, String> getTraceParams() {
        // Index 0 of the trace array is skipped. Index 1 maps to p-root, index 2 to p-pre, and
        // each later index i to p-pre followed by i-1; null entries are left out. For example,
        // {a,b,c,d} yields p-root=b, p-pre=c, p-pre2=d. The result is null without a trace array
        // and an empty map when the array has at most one entry.
        if (traceInfo != null && traceInfo.getTraceParams() != null) {
            Map<String, String> yilogExtMap = new HashMap<String, String>();
            for (int i = 1; i < traceInfo.getTraceParams().length; i++) {
                if (traceInfo.getTraceParams()[i] != null) {
                    if (i == 1) {
                        yilogExtMap.put("p-root", traceInfo.getTraceParams()[i]);
                    } else if (i == 2) {
                        yilogExtMap.put("p-pre", traceInfo.getTraceParams()[i]);
                    } else {
                        yilogExtMap.put("p-pre" + (i - 1), traceInfo.getTraceParams()[i]);
                    }
                }
            }
            return yilogExtMap;
        }
        return null;
    }

    /**
     * 获得UserPage对象的快照
     */
    public String getUserPageString() {
        // Marshals the writeToParcel output and stores the bytes as ISO-8859-1, which maps each
        // byte to exactly one char, so UserPage(String) can recover the same bytes. Any failure,
        // such as a null pageType, yields null, and the parcel is recycled in every case.
        Parcel parcel = Parcel.obtain();
        try {
            this.writeToParcel(parcel, 0);
            byte[] parcelBytes = parcel.marshall();

            return new String(parcelBytes, "ISO-8859-1");

        } catch (Throwable t) {
        } finally {
            parcel.recycle();
        }
        return null;
    }

    /**
     * 判断是否有业务页面
     */
    public boolean hasBizPage() {
        return bizPage != null;
    }

    public boolean isForward() {
        return forward;
    }

    public void resetClickCount() {
        this.clickCount = 0;
    }

    /**
     * 设置自动化页面信息
     */
    public void setAutoPage(PageInfo autoPage) {
        // Must run before the assignment, because it reads the record that is about to be
        // replaced.
        inheritPageState(autoPage, this.autoPage);
        this.autoPage = autoPage;
    }

    public void setBizPage(PageInfo bizPage) {
        inheritPageState(bizPage, this.bizPage);
        this.bizPage = bizPage;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }

    public void setLastAutoClickInfo(ClickInfo lastAutoClickInfo) {
        this.lastAutoClickInfo = lastAutoClickInfo;
    }

    public void setLastBizClickInfo(ClickInfo lastBizClickInfo) {
        this.lastBizClickInfo = lastBizClickInfo;
    }

    public void setRefer2(UserPage referPageInfo) {
        // A null argument leaves refer2 as it was.
        if (referPageInfo == null) {
            return;
        }

        // Looks one step further back, to the refer page of the given page, and records its
        // business page as spm|pageId. The result is "first" when that page or its business record
        // is missing.
        PageInfo referPageBizGpInfo = null;
        if (referPageInfo.getReferPage() != null) {
            referPageBizGpInfo = referPageInfo.getReferPage().getBizPage();
        }

        if (referPageBizGpInfo != null) {
            refer2 = referPageBizGpInfo.getSpm() + "|" + referPageBizGpInfo.getPageId();
        } else {
            refer2 = "first";
        }
    }

    public void setReferPage(UserPage referPage) {
        this.referPage = referPage;
    }

    public void setSrcPage(UserPage srcPage) {
        this.srcPage = srcPage;
    }

    public void setStartupId(String startupId) {
        this.startupId = startupId;
    }

    /**
     * 设置TinyPage信息
     */
    public void setTinyPage(PageInfo tinyPage) {
        inheritPageState(tinyPage, this.tinyPage);
        this.tinyPage = tinyPage;
    }

    public void setTraceInfo(TraceInfo traceInfo) {
        this.traceInfo = traceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pageToken);
        // pageType must be non-null because name() is called on it.
        dest.writeString(this.pageType.name());
        dest.writeParcelable(this.bizPage, flags);
        dest.writeParcelable(this.tinyPage, flags);
        dest.writeParcelable(this.autoPage, flags);
        dest.writeParcelable(this.lastBizClickInfo, flags);
        dest.writeParcelable(this.lastAutoClickInfo, flags);
        dest.writeParcelable(this.traceInfo, flags);

        dest.writeByte((byte) (this.forward ? 1 : 0));
    }

    /**
     * Rebuilds a page from the string produced by getUserPageString. An empty string leaves every
     * field null, traceInfo included, and an exception before the copy leaves the fields unset as
     * well.
     */
    public UserPage(String string) {
        this.clickCount = 0;
        if (TextUtils.isEmpty(string)) {
            return;
        }

        try {
            byte[] parcelBytes = string.getBytes("ISO-8859-1");

            Parcel parcel = Parcel.obtain();
            UserPage newPage;
            try {
                parcel.unmarshall(parcelBytes, 0, parcelBytes.length);
                // Reading has to start from the beginning of the unmarshalled data.
                parcel.setDataPosition(0);
                newPage = CREATOR.createFromParcel(parcel);
            } finally {
                parcel.recycle();
            }
            this.pageToken = newPage.pageToken;
            this.pageType = newPage.pageType;
            this.bizPage = newPage.bizPage;
            this.tinyPage = newPage.tinyPage;
            this.autoPage = newPage.autoPage;
            this.lastBizClickInfo = newPage.lastBizClickInfo;
            this.lastAutoClickInfo = newPage.lastAutoClickInfo;
            this.traceInfo = newPage.traceInfo;

            this.srcPage = newPage.srcPage;
            this.referPage = newPage.referPage;
            this.forward = newPage.forward;

            this.startupId = newPage.startupId;
        } catch (Exception e) {
        }
    }

    public UserPage(Parcel in) {
        // A read failure stops filling at that point and leaves the later fields null or false.
        // For example, an unknown pageType name makes valueOf throw, so every PageInfo, click and
        // trace field stays null.
        this.clickCount = 0;
        try {
            this.pageToken = in.readString();
            this.pageType = PageInfo.PageType.valueOf(in.readString());
            this.bizPage = in.readParcelable(PageInfo.class.getClassLoader());
            this.tinyPage = in.readParcelable(PageInfo.class.getClassLoader());
            this.autoPage = in.readParcelable(PageInfo.class.getClassLoader());
            this.lastBizClickInfo = in.readParcelable(ClickInfo.class.getClassLoader());
            this.lastAutoClickInfo = in.readParcelable(ClickInfo.class.getClassLoader());
            this.traceInfo = in.readParcelable(TraceInfo.class.getClassLoader());

            this.forward = (in.readByte() != 0);
        } catch (Throwable e) {
        }
    }
}
