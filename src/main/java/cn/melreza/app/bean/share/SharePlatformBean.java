/*
 * Carries the title, text, main image, long image and jump link handed to native sharing. Every
 * setter returns this, so a bean can be filled in one chained expression, and only getShareUrl
 * changes what it returns.
 */
package cn.melreza.app.bean.share;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 原生分享传递参数，分享至各个app
 */
@Keep
public class SharePlatformBean {

    /**
     * 长图分享时使用
     */
    private String longImg;

    /**
     * 分享内容
     */
    private String shareContent;

    /**
     * 分享图片
     */
    private String shareImg;

    /**
     * 分享标题
     */
    private String shareTitle;

    /**
     * 分享跳转对应的url
     */
    private String shareUrl;


    public String getLongImg() {
        return longImg;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        // A null or empty URL is returned as it is, so callers can still get null back.
        if (TextUtils.isEmpty(shareUrl)) {
            return shareUrl;
        }
        //去掉开头的"/"
        String url = shareUrl.trim();
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        return url;
    }

    /**
     * Returns this, like every setter here, so calls can be chained.
     */
    public SharePlatformBean setLongImg(String longImg) {
        this.longImg = longImg;
        return this;
    }

    public SharePlatformBean setShareContent(String shareContent) {
        this.shareContent = shareContent;
        return this;
    }

    public SharePlatformBean setShareImg(String shareImg) {
        this.shareImg = shareImg;
        return this;
    }

    public SharePlatformBean setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
        return this;
    }

    public SharePlatformBean setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        return this;
    }
}
