/*
 * Records a view's exposure: its state, the visible percentage, a once-only flag, a text label and
 * the batch super-view fields. The Builder starts from defaults that fail verify() until state()
 * and percent() are both set to valid values. The event then exposes its fields as JSON-like text,
 * through name lookups and as a map. The state is stored in a parcel as its enum ordinal, in an
 * order shared by writeToParcel and the Parcel constructor.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.Map;

/**
 * 曝光事件。
 */
public final class UEPExposureEvent extends UEPAction {

    /**
     * The order of the constants matters, because parcels store the ordinal and the reader indexes
     * values() with it.
     */
    public enum ExposureState {
        ExposureStateNone,
        ExposureStateStart,
        ExposureStateEnd,
    }

    public final static String BEHAVIOR_TYPE_EXPOSURE = "exposure";
    private ExposureState exposureState;
    private int exposurePercent;
    private boolean exposeOnce;
    private String text;
    private boolean batchExposeSuperView;
    private String batchExposeSuperViewSpm;

    @Override
    public String _toString() {
        // Optional fields appear only when set; exposurePercent is always written last. The text
        // has its backslashes and quotes escaped, but newlines are kept, unlike the click event.
        StringBuilder sb = new StringBuilder(super._toString());
        if (exposureState != null) {
            sb.append(",\"exposureState\":");
			sb.append("\"").append(exposureState).append("\"");
        }
        if (exposeOnce) {
            sb.append(",\"exposeOnce\":").append(exposeOnce);
        }
        // Written under the shortened keys "batchSuper" and "batchSPM".
        if (batchExposeSuperView) {
            sb.append(",\"batchSuper\":").append(batchExposeSuperView);
        }
        if (!TextUtils.isEmpty(batchExposeSuperViewSpm)) {
            sb.append(",\"batchSPM\":");
            sb.append("\"").append(batchExposeSuperViewSpm).append("\"");
        }
        if (!TextUtils.isEmpty(text)) {
            sb.append(",\"text\":");
            sb.append("\"").append(text.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"");
        }
        sb.append(",\"exposurePercent\":").append(exposurePercent);
        return sb.toString();
    }

    @Override
    public String getType() {
        return BEHAVIOR_TYPE_EXPOSURE;
    }

    public ExposureState getExposureState() {
        return exposureState;
    }

    public int getExposurePercent() {
        return exposurePercent;
    }

    public boolean isExposeOnce() {
        return exposeOnce;
    }

    /**
     * 获取 text 字符串。
     * @see Builder#text(String)
     * @return String text
     */
    public String getText() {
        return text;
    }

    public boolean getBatchExposeSuperView(){
        return batchExposeSuperView;
    }

    public String getBatchExposeSuperSPM(){
        return batchExposeSuperViewSpm;
    }

    @Override
    public Object getField(String name) {
        // The state is returned as its constant name, for example "ExposureStateStart"; a null
        // state throws NullPointerException here and in toMap.
        if ("exposureState".equals(name)) {
            return getExposureState().name();
        }
        if ("exposurePercent".equals(name)) {
            return getExposurePercent();
        }

        if ("text".equals(name)) {
            return getText();
        }

        return super.getField(name);
    }

    @Override
    public Map toMap() {
        Map map = super.toMap();
        map.put("text", getText());
        map.put("exposurePercent", getExposurePercent());
        map.put("exposureState", getExposureState().name());
        return map;
    }

    @Override
    public boolean verify() {
        if (exposureState == ExposureState.ExposureStateNone) {
            LoggerFactory.getTraceLogger().warn(TAG, "exposureState is wrong");
            return false;
        }
        if (exposurePercent < 0) {
            LoggerFactory.getTraceLogger().warn(TAG, "exposurePercent is wrong");
            return false;
        }
        return super.verify();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order after super: state ordinal, percent, exposeOnce byte, text, batch flag byte, batch
        // SPM. It must match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(exposureState.ordinal());
        dest.writeInt(exposurePercent);
        dest.writeByte((byte) (exposeOnce ? 1 : 0));
        dest.writeString(text);
        dest.writeByte((byte) (batchExposeSuperView? 1 : 0));
        dest.writeString(batchExposeSuperViewSpm);
    }

    public UEPExposureEvent(Parcel in) {
        super(in);
        // Maps the stored ordinal back to a constant, so both sides must use the same enum order.
        exposureState = ExposureState.values()[in.readInt()];
        exposurePercent = in.readInt();
        exposeOnce = in.readByte() != 0;
        text = in.readString();
        batchExposeSuperView = in.readByte() != 0;
        batchExposeSuperViewSpm = in.readString();
    }

    public UEPExposureEvent() {
        super();
    }

    private UEPExposureEvent(Builder builder) {
        super(builder);
        exposeOnce = builder.exposeOnce;
        exposureState = builder.exposureState;
        exposurePercent = builder.exposurePercent;
        text = builder.text;
        batchExposeSuperView = builder.batchExposeSuperView;
        batchExposeSuperViewSpm = builder.batchExposeSuperViewSpm;
    }

    public static final Creator<UEPExposureEvent> CREATOR = new Creator<UEPExposureEvent>() {
        @Override
        public UEPExposureEvent createFromParcel(Parcel source) {
            return new UEPExposureEvent(source);
        }

        @Override
        public UEPExposureEvent[] newArray(int size) {
            return new UEPExposureEvent[size];
        }
    };

    /**
     * UEP曝光跟踪器。
     */
    public static final class Builder extends UEPAction.Builder<Builder> {
        /**
         * These defaults are the values verify() rejects, so a caller must set a real state and a
         * non-negative percent.
         */
        private ExposureState exposureState = ExposureState.ExposureStateNone;
        private int exposurePercent = -1;
        private boolean exposeOnce = false;
        private String text;
        private boolean batchExposeSuperView;
        private String batchExposeSuperViewSpm;

        /**
         * 构造 Builder。
         *
         * @param timestamp 发生时间。
         */
        public Builder(long timestamp) {
            super(timestamp, BEHAVIOR_TYPE_EXPOSURE);
        }

        /**
         * Copies the state, the percent, exposeOnce, the text and both batch fields from the event.
         */
        public Builder(UEPExposureEvent event) {
            super(event);
            exposureState = event.getExposureState();
            exposurePercent = event.getExposurePercent();
            exposeOnce = event.isExposeOnce();
            text = event.getText();
            batchExposeSuperView = event.getBatchExposeSuperView();
            batchExposeSuperViewSpm = event.getBatchExposeSuperSPM();
        }

        /**
         * 设置曝光百分比。
         *
         * @param percent 曝光百分比。
         * @return Builder。
         */
        public Builder percent(int percent) {
            this.exposurePercent = percent;
            return this;
        }

        /**
         * 设置曝光状态。
         *
         * @param state 曝光状态。
         * @return Builder。
         */
        public Builder state(ExposureState state) {
            this.exposureState = state;
            return this;
        }

        /**
         * 设置只曝光一次。
         *
         * @return Builder。
         */
        public Builder exposeOnce() {
            // Takes no argument; once called, the flag stays true for this builder.
            exposeOnce = true;
            return this;
        }

        /**
         * 设置主要用于细分事件的 Text 字段。
         *
         * @param text 主要用于细分事件的 Text 字段。
         * @return Builder。
         */
        public Builder text(String text) {
        	// Stored unchanged, with no single-character mapping like the click builder's.
        	this.text = text;
        	return this;
        }

        /**
         * @param batchExposeSuperView 批量曝光是否有超级控件
         * @return Builder。
         */
        public Builder batchExposeSuperView(boolean batchExposeSuperView){
            this.batchExposeSuperView = batchExposeSuperView;
            return this;
        }
        /**
         * @param batchExposeSuperViewSpm 批量曝光超级控件的site
         * @return Builder
         */
        public Builder batchExposeSuperViewSpm(String batchExposeSuperViewSpm){
            this.batchExposeSuperViewSpm = batchExposeSuperViewSpm;
            return this;
        }
        /**
         * 创建并返回管理器可处理事件。
         *
         * @return 曝光 UEPEvent。
         */
        @Override
        public UEPExposureEvent build() {
            return new UEPExposureEvent(this);
        }
    }
}
