/*
 * Models a prompt event that carries a prompt kind (none, toast, alert or notice), a category, a
 * title, a message and button labels. The event is built once through its Builder, then read
 * through getters, getField, toMap and _toString, and passed between processes as a Parcelable.
 * The Builder holds each value until build() copies them into the private constructor. The Parcel
 * constructor must read the fields in the order writeToParcel writes them, after the superclass
 * has read its own. PromptType travels through a parcel as its ordinal and into text output as its
 * lower-case value string.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UEPPromptEvent extends UEPAction {

    /**
     * 反馈类型
     */
    private PromptType promptType;

    public PromptType getPromptType() {
        return promptType;
    }

    private String category;

    /**
     * 分类
     */
    public String getCategory() {
        return category;
    }

    private String title;

    /**
     * 提示标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 反馈文案
     */
    private String promptMsg;

    public String getPromptMsg() {
        return promptMsg;
    }

    /**
     * 按钮
     */
    private List<String> buttons = new ArrayList<>();

    public List<String> getButtons() {
        return buttons;
    }

    @Override
    public String _toString() {
        // Extends the superclass text with a comma-led "key":"value" pair for each non-null field,
        // so absent fields are left out entirely. For example, a toast with title "Hi" adds
        // ,"promptType":"toast","title":"Hi".
        StringBuilder sb = new StringBuilder(super._toString());
        if (this.promptType != null) {
            sb.append(",\"promptType\":\"");
            sb.append(this.promptType.value());
            sb.append("\"");
        }
        if (this.category != null) {
            sb.append(",\"category\":\"");
            sb.append(this.category);
            sb.append('\"');
        }
        if (this.title != null) {
            sb.append(",\"title\":\"");
            sb.append(this.title);
            sb.append('\"');
        }
        if (this.promptMsg != null) {
            sb.append(",\"promptMsg\":\"");
            sb.append(this.promptMsg);
            sb.append('\"');
        }
        if (this.buttons != null) {
            // Buttons are serialized with fastjson, so a list of "OK" and "Cancel" appends
            // ,"buttons":["OK","Cancel"] as an unquoted array.
            sb.append(",\"buttons\":");
            sb.append(JSON.toJSONString(this.buttons));
        }
        return sb.toString();
    }

    @Override
    public String getType() {
        return "prompt";
    }

    @Override
    public Object getField(String uepVar) {
        if ("category".equals(uepVar)) {
            return getCategory();
        }
        if ("title".equals(uepVar)) {
            return getTitle();
        }
        if ("promptMsg".equals(uepVar)) {
            return getPromptMsg();
        }
        if ("promptType".equals(uepVar)) {
            return getPromptType().value();
        }
        return super.getField(uepVar);
    }

    @Override
    public Map toMap() {
        // Adds this event's fields on top of the superclass map. Because "title" is put twice, the
        // later put of getTitle() is the value the map keeps.
        Map map = super.toMap();
        map.put("title", "UEPEvent|" + getType() + "|" + getPromptType().value());
        map.put("category", getCategory());
        map.put("title", getTitle());
        map.put("promptMsg", getPromptMsg());
        map.put("promptType", this.promptType.value);
        return map;
    }

    public static final class Builder extends UEPAction.Builder<Builder> {

        /**
         * 反馈类型
         */
        private PromptType promptType = PromptType.PromptTypeNone;

        /**
         * 分类
         */
        private String category;
        /**
         * 提示标题
         */
        private String title;
        /**
         * 反馈文案
         */
        private String promptMsg;
        /**
         * 按钮
         */
        private List<String> buttons;

        public Builder(long timestamp) {
            // Passes "prompt", the same string getType returns, to the UEPAction builder along
            // with the timestamp.
            super(timestamp, "prompt");
        }

        public final Builder buttons(List<String> buttons) {
            this.buttons = buttons;
            return this;
        }

        public final Builder category(String category) {
            this.category = category;
            return this;
        }

        public final Builder promptMsg(String promptMsg) {
            this.promptMsg = promptMsg;
            return this;
        }

        public final Builder promptType(PromptType promptType) {
            this.promptType = promptType;
            return this;
        }

        public final Builder title(String title) {
            this.title = title;
            return this;
        }

        @Override
        public final UEPPromptEvent build() {
            return new UEPPromptEvent(this);
        }
    }

    public enum PromptType {
        PromptTypeNone("none"),
        PromptTypeToast("toast"),
        PromptTypeAlert("alert"),
        PromptTypeNotice("notice");
        private String value;

        private PromptType(String value) {
            this.value = value;
        }

        /**
         * Compares text with each value ignoring case, so "Toast" gives PromptTypeToast. Null or
         * unmatched text falls back to PromptTypeNone rather than throwing.
         */
        public static PromptType from(String text) {
            for (PromptType promptType : values()) {
                if (promptType.value.equalsIgnoreCase(text)) {
                    return promptType;
                }
            }
            return PromptTypeNone;
        }

        public final String value() {
            return this.value;
        }
    }

    public static final Parcelable.Creator<UEPPromptEvent> CREATOR = new Parcelable.Creator<UEPPromptEvent>() {

        @Override // android.os.Parcelable.Creator
        public final UEPPromptEvent createFromParcel(Parcel parcel) {
            return new UEPPromptEvent(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final UEPPromptEvent[] newArray(int i) {
            return new UEPPromptEvent[i];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written as its ordinal and read back by indexing values(), so reordering or inserting
        // PromptType constants changes how parcels are decoded.
        parcel.writeInt(this.promptType.ordinal());
        parcel.writeString(this.category);
        parcel.writeString(this.title);
        parcel.writeString(this.promptMsg);
        parcel.writeStringList(this.buttons);
    }

    public UEPPromptEvent(Parcel parcel) {
        super(parcel);
        // Reads must follow the write order exactly: superclass data, type ordinal, category,
        // title, message, then buttons.
        this.promptType = PromptType.values()[parcel.readInt()];
        this.category = parcel.readString();
        this.title = parcel.readString();
        this.promptMsg = parcel.readString();
        // Fills the list created by the field initializer, which has already run before this
        // constructor body.
        parcel.readStringList(this.buttons);
    }

    private UEPPromptEvent(Builder builder) {
        super(builder);
        this.promptType = builder.promptType;
        this.category = builder.category;
        this.promptMsg = builder.promptMsg;
        this.title = builder.title;
        this.buttons = builder.buttons;
    }
}
