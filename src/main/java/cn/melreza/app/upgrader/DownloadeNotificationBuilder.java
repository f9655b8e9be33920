/*
 * A fluent holder for notification settings: create returns an empty instance, each setter stores
 * one value and returns the same instance so calls can be chained, and the getters read the values
 * back. Nothing here posts a notification.
 */
package cn.melreza.app.upgrader;

public class DownloadeNotificationBuilder {
    /**
     * 内容描述
     */
    private String contentText;
    /**
     * 标题
     */
    private String contentTitle;
    /**
     * 图标
     */
    private int icon;
    /**
     * 通知栏展示内容
     */
    private String ticker;
    /**
     * 是否响铃
     */
    private boolean isRingtone = true;

    /**
     * The constructor is private, so instances come only from create.
     */
    private DownloadeNotificationBuilder() {

    }

    public static DownloadeNotificationBuilder create() {
        return new DownloadeNotificationBuilder();
    }

    public String getContentText() {
        return contentText;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public int getIcon() {
        return icon;
    }

    public String getTicker() {
        return ticker;
    }

    public boolean isRingtone() {
        return isRingtone;
    }

    public DownloadeNotificationBuilder setContentText(String contentText) {

        this.contentText = contentText;
        return this;
    }

    public DownloadeNotificationBuilder setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
        return this;
    }

    public DownloadeNotificationBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    /**
     * isRingtone starts as true, so ringing stays on unless this is called with false.
     */
    public DownloadeNotificationBuilder setRingtone(boolean ringtone) {
        isRingtone = ringtone;
        return this;
    }

    public DownloadeNotificationBuilder setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }
}
