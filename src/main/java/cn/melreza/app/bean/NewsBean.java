/*
 * Holds one news entry for a list built with the BaseRecyclerViewAdapterHelper multi-item adapter,
 * and reports a fixed item type. Besides getters and setters, it declares a BizCode annotation
 * whose constants are the five category codes for bizCode.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Keep stops shrinking tools from removing or renaming the class and its fields.
 */
@Keep
public class NewsBean implements MultiItemEntity {

    @BizCode
    private String bizCode;
    private String title;
    private String summary;
    private long newsPkId;
    /**
     * rlsDate and rlsDateStr are separate fields, and nothing here formats one into the other, so
     * both must be set if both are shown.
     */
    private long rlsDate;
    private String rlsDateStr;
    private String url;
    private String visitCountUrl;
    private String picUrl;
    /**
     * visitCount is a String, so any arithmetic on it needs parsing by the caller.
     */
    private String visitCount;
    private String rid;
    private String newsId;
    private String stas;

    public String getBizCode() {
        return bizCode;
    }

    public String getNewsId() {
        return newsId;
    }

    public long getNewsPkId() {
        return newsPkId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRid() {
        return rid;
    }

    public long getRlsDate() {
        return rlsDate;
    }

    public String getRlsDateStr() {
        return rlsDateStr;
    }

    public String getStas() {
        return stas;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public String getVisitCountUrl() {
        return visitCountUrl;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsPkId(long newsPkId) {
        this.newsPkId = newsPkId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRlsDate(long rlsDate) {
        this.rlsDate = rlsDate;
    }

    public void setRlsDateStr(String rlsDateStr) {
        this.rlsDateStr = rlsDateStr;
    }

    public void setStas(String stas) {
        this.stas = stas;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public void setVisitCountUrl(String visitCountUrl) {
        this.visitCountUrl = visitCountUrl;
    }

    @Override
    public int getItemType() {
        // Returns 0 for every instance, so a multi-item adapter places every news row under the
        // layout registered for type 0.
        return 0;
    }

    /**
     * Has no retention or value restriction, so marking bizCode documents the codes "1" to "5"
     * without checking what setBizCode receives.
     */
    public @interface BizCode {

        String HSA_DYNAMIC = "1";
        String LOCAL_DYNAMIC = "2";
        String POLICY_REGULATIONS = "3";
        String POLICY_UNDERSTANGDING = "4";
        String ORGANS_PARTY = "5";
    }
}
