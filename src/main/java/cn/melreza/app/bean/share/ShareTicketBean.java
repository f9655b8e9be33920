/*
 * A plain holder of ten string fields describing a shared page: a ticket, a share image and an
 * icon, a location href, a page name and its parameter, a check level, the sharer's name, a link
 * type and a notice. Each field has a getter and a void setter that store and return the value
 * with no checks, trimming or defaults, so any field never set reads as null.
 */
package cn.melreza.app.bean.share;

/**
 * The setters return void, unlike SharePlatformBean's, so they cannot be chained and each value
 * needs its own statement.
 */
public class ShareTicketBean {
    private String ticket;

    private String shareImg;

    private String icon;

    private String locationHref;

    private String pageName;

    private String pageParam;

    private String checkLevel;

    private String sharerName;

    private String linkType;

    private String notice;


    public String getCheckLevel() {
        return checkLevel;
    }

    public String getIcon() {
        return icon;
    }

    public String getLinkType() {
        return linkType;
    }

    /**
     * Returned exactly as stored; no leading slash is removed here, unlike
     * SharePlatformBean.getShareUrl.
     */
    public String getLocationHref() {
        return locationHref;
    }

    public String getNotice() {
        return notice;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageParam() {
        return pageParam;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getSharerName() {
        return sharerName;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * Stores the value as given, including null or empty strings, with nothing checked against the
     * other fields.
     */
    public void setCheckLevel(String checkLevel) {
        this.checkLevel = checkLevel;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setLocationHref(String locationHref) {
        this.locationHref = locationHref;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageParam(String pageParam) {
        this.pageParam = pageParam;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public void setSharerName(String sharerName) {
        this.sharerName = sharerName;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
