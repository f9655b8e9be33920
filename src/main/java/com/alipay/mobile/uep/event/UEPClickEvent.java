/*
 * Records one user click for the event manager. The Builder collects the tapped text, touch
 * coordinates, a clickable flag, an accessibility map, a sub-page name and an appId, and build()
 * copies them into an immutable event. The event then gives these values out in three key
 * spellings: JSON-like text from _toString, lookups by name from getField, and the map from toMap.
 * writeToParcel and the Parcel constructor must keep exactly the same field order, after the
 * fields written by the superclass, or values land in the wrong fields when the event crosses
 * processes.
 */
package com.alipay.mobile.uep.event;

import android.app.Activity;
import android.os.Parcel;
import android.text.TextUtils;

import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.utils.MicroAppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录用户点击。
 * 
 * {@see Builder}
 */
public final class UEPClickEvent extends UEPAction {

	/**
	 * Behaviour type handed to UEPAction.Builder by Builder(long).
	 */
	public static final String BEHAVIOR_TYPE_CLICK =  "click";
    private String text;
    private int xPos;
    private int yPos;
    private boolean clickable = false;
    /**
     * Written to and read from the parcel, but not emitted by _toString or toMap;
     * getAccessibilityInfo is its only reader here.
     */
    private Map<String,String> accessibilityInfo;
    private String subPageName;
    private String appId;

    @Override
    public String _toString() {
        // The superclass fragment comes first and each field adds a leading comma; toString in
        // UEPEvent adds the outer braces.
        StringBuilder sb = new StringBuilder(super._toString());
        sb.append(",\"xPos\":").append(xPos);
        sb.append(",\"yPos\":").append(yPos);
        if (text != null) {
            sb.append(",\"text\":");
			sb.append("\"");
            // Backslashes are escaped before quotes, so the backslash added for a quote is not
            // doubled again. The regex "\n" turns newlines into commas. For example, a"b becomes
            // a\"b, and two lines "ok" and "go" become ok,go.
            sb.append(text.replace("\\", "\\\\").replace("\"", "\\\"").replaceAll("\\n", ","));
			sb.append("\"");
        }
        // The flag appears only when true; false is left out, not written as false.
        if (clickable) {
            sb.append(",\"clickable\":").append(clickable);
        }

        // appId and the sub-page name are quoted without escaping, unlike text.
        if (!TextUtils.isEmpty(appId)) {
            sb.append(",\"appId\":");
            sb.append("\"").append(appId).append("\"");
        }

        // subPageName is emitted under the key "url", the same key getField uses.
        if (!TextUtils.isEmpty(subPageName)) {
            sb.append(",\"url\":");
            sb.append("\"").append(subPageName).append("\"");
        }
        return sb.toString();
    }

    /**
     * Builds a new HashMap on each call, so changing the result never touches the event's map.
     * Entries whose key or value is null are dropped, and the rest are converted with toString. It
     * returns null, not an empty map, when no map was set.
     */
    public Map<String,String> getAccessibilityInfo(){
        if (accessibilityInfo==null){
            return null;
        }
        Map<String,String> map = new HashMap<String,String>();
        for(Map.Entry<String, String> entry:accessibilityInfo.entrySet()){
            if(entry!=null) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if(key!=null&&value!=null)
                    map.put(key.toString(),value.toString());
            }
        }
        return map;
    }

    @Override
    public Object getField(String name) {
        if ("text".equals(name)) {
            return getText();
        }
        if ("xpose".equals(name)) {
            return getxPos();
        }
        if ("ypose".equals(name)) {
            return getyPos();
        }

        if("url".equals(name)){
            return subPageName;
        }

        if ("appId".equals(name)) {
            return appId;
        }
        return super.getField(name);
    }

    public String getSubPageName() {
        return subPageName;
    }

    public String getText() {
        return text;
    }

    public int getxPos() {
        return xPos;
    }

    public int getyPos() {
        return yPos;
    }

    public boolean isClickable() {
        return clickable;
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("text", getText());
        map.put("xpose", getxPos());
        map.put("ypose", getyPos());
        return map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(xPos);
        dest.writeInt(yPos);
        dest.writeString(text);
        dest.writeByte((byte) (clickable ? 1 : 0));
        dest.writeMap(accessibilityInfo);
        dest.writeString(subPageName);
        dest.writeString(appId);
    }

    public UEPClickEvent() {
    }

    /**
     * The session id is copied only when a data center exists; otherwise this constructor leaves
     * it unset.
     */
    private UEPClickEvent(Builder builder) {
        super(builder);
        text = builder.text;
        xPos = builder.xPos;
        yPos = builder.yPos;
        clickable = builder.clickable;
        accessibilityInfo = builder.accessibilityInfo;
        subPageName = builder.subPageName;
        appId = builder.appId;

        if (UEP.getDataCenter() != null) {
            mSessinId = UEP.getDataCenter().getSessionId();
        }
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. The session id is not read from
     * the parcel; it comes from the data center of the process doing the reading.
     */
    public UEPClickEvent(Parcel in) {
        super(in);
        xPos = in.readInt();
        yPos = in.readInt();
        text = in.readString();
        clickable = in.readByte() != 0;

        accessibilityInfo = in.readHashMap(UEPClickEvent.class.getClassLoader());

        subPageName = in.readString();
        appId = in.readString();
        mSessinId = UEP.getDataCenter().getSessionId();
    }

    public static final Creator<UEPClickEvent> CREATOR = new Creator<UEPClickEvent>() {
        @Override
        public UEPClickEvent createFromParcel(Parcel in) {
            return new UEPClickEvent(in);
        }

        @Override
        public UEPClickEvent[] newArray(int size) {
            return new UEPClickEvent[size];
        }
    };

    /**
     * UEP点击跟踪器。
     */
    public static final class Builder extends UEPAction.Builder<Builder> {
        private String text;
        /**
         * The coordinates stay -1 when xPos or yPos is never called.
         */
        private int xPos = -1;
        private int yPos = -1;
        private boolean clickable = false;
        private Map<String,String> accessibilityInfo;
        private String subPageName;
        private String appId;

        /**
         * 构造 Builder。
         *
         * @param timestamp 发生时间。
         */
        public Builder(long timestamp) {
            super(timestamp,BEHAVIOR_TYPE_CLICK);
        }

        /**
         * Copies every field except accessibilityInfo, so an event rebuilt from this builder has
         * no accessibility map unless accessibility() is called again.
         */
        public Builder(UEPClickEvent event) {
            super(event);
            this.text = event.getText();
            this.clickable = event.isClickable();
            this.xPos = event.getxPos();
            this.yPos = event.getyPos();
            this.subPageName = event.subPageName;
            this.appId = event.appId;
        }

        /**
         * 设置控件事件触发界面信息。
         *
         * @param accessibilityInfo 控件事件触发时的界面信息。
         * @return Builder。
         */
        public Builder accessibility(Map<String, String> accessibilityInfo) {
            this.accessibilityInfo = accessibilityInfo;
            return this;
        }

        /** 设置appId */
        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 控件是否可点击。
         * @param clickable 点击状态
         * @return Builder。
         */
        public Builder clickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }

        /**
         * 设置 url。
         * @param subPageName 界面名称
         * @return Builder。
         */
        public Builder subPageName(String subPageName) {
            this.subPageName = subPageName;

            return this;
        }

        /**
         * 设置点击控件文本。单个字母或数字记为 "num"。
         * @param text 控件文本。
         * @return Builder。
         */
        public Builder text(String text) {
            // A single ASCII letter or digit is replaced by "num". For example "7" and "A" both
            // become "num", while "AB", "é" and empty or null text are stored as given.
            if (!TextUtils.isEmpty(text) && 1 == text.length()) {
                char ch = text.charAt(0);
                if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')
                        || (ch >= 48 && ch <= 57)) {
                    text = "num";
                }
            }
            this.text = text;
            return this;
        }

        /**
         * 设置触点 X 坐标。
         * @param xPos 触点 X 坐标。
         * @return Builder。
         */
        public Builder xPos(int xPos) {
            this.xPos = xPos;
            return this;
        }

        /**
         * 设置出点 Y 坐标。
         * @param yPos 出点 Y 坐标。
         * @return Builder。
         */
        public Builder yPos(int yPos) {
            this.yPos = yPos;
            return this;
        }

        /**
         * 创建并返回管理器可处理事件。
         *
         * @return 点击 UEPEvent。
         */
        @Override
        public UEPClickEvent build() {
            return new UEPClickEvent(this);
        }

        @Override
        public Builder page(Activity activity) {
            // Takes the appId from the activity only when none has been set yet, so an earlier
            // appId() call wins. A later appId() call overrides either value.
            if (TextUtils.isEmpty(appId)) {
                appId = MicroAppUtil.obtainAppId(activity);
            }
            return super.page(activity);
        }

    }
}
