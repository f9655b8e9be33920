/*
 * Records one SPM tracking action, such as a click, an exposure or a page start or end, as a UEP
 * event of type "spmevent". A Builder gathers the page, spm, scm, bizCode, parameter maps,
 * chain-info values and an optional SpmBehavior, and build() copies them into the event. getField
 * answers lookups by name, including dotted "params." and "params5." keys and a JSON exposure list
 * built from the behavior. toMap and _toString extend the superclass output, and some entries
 * appear only for certain SPM types. Parcel writing and reading must keep the same field order
 * after the superclass part.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.android.phone.wallet.spmtracker.SpmBehavior;

import java.util.Map;

/**
 * spm event
 */
public final class UEPSPMEvent extends UEPEvent {
    /**
     * Parceling stores the type as its ordinal, and getSubType reports the constant name, so
     * renaming or reordering constants changes both.
     */
    public enum SPMType { SPMTypeNone, SPMTypeClick, SPMTypeExpo, SPMTypeStartPage, SPMTypeEndPage,
        SPMTypeDestroyPage,SPMTypePageMonitor,TINYTypeStartPage,TINYTypeEndPage,TINYTypeDestroyPage,TINYTypePageMonitor , SPMTypeMethod, SPMTypeEvent}

    private SPMType spmType; // spm type : see SPMTypeNone etc.
    private String spmPage; // spm page
    private int pageType; // page type
    protected String spm; // spm
    private String bizCode; // bizCode
    protected String scm; // scm
    /**
     * From here down, fields are marked to be left out of fastjson serialization; the type, page,
     * page type, spm, bizCode and scm fields above carry no such mark.
     */
    @JSONField(serialize = false)
    private String pageSeq; // pageSeq
    @JSONField(serialize = false)
    private String pageName;// pageName

    @JSONField(serialize = false)
    private boolean enableTrace; // spm开启trace
    @JSONField(serialize = false)
    private boolean enableChinfoChain; // 开启chinfoChain
    @JSONField(serialize = false)
    private String newChinfo; // spm newChinfo
    @JSONField(serialize = false)
    protected Map<String, String> params; // spm params
    @JSONField(serialize = false)
    protected Map<String, String> params5; // spm params5
    @JSONField(serialize = false)
    private String clickId; // spm clickId
    @JSONField(serialize = false)
    private String chInfoChain; // spm chinfoChain

    @JSONField(serialize = false)
    private String startTime64; // spm startPage - 页面开始Time64
    @JSONField(serialize = false)
    private SpmBehavior spmBehavior;
    @JSONField(serialize = false)
    private long stayTime;


    public final String getBizCode() {
        return bizCode;
    }

    public final String getChInfoChain() {
        return chInfoChain;
    }

    public final String getClickId() {
        return clickId;
    }

    /**
     * Resolves a field by name for lookups from outside. Names this method does not handle, and
     * "staytime" on any type other than end page, fall through to the superclass.
     */
    @Override
    public final Object getField(final String name) {
        if ("spm".equals(name)) {
            return getSpm();
        } else if ("scm".equals(name)) {
            return getScm();
        } else if (name.contains("params.")) {
            if(getParams()==null){
                return null;
            }
            String[] akeys = name.split("\\.");
            if(akeys.length==2){
                return getParams().get(akeys[1]);
            }else{
                return null;
            }
        } else if(name.contains("params5.")){
            if(getParams5()==null){
                return null;
            }
            // Works like the params branch but reads the params5 map; a name with more than one
            // dot after the prefix yields null.
            String[] akeys = name.split("\\.");
            if(akeys.length==2){
                return getParams5().get(akeys[1]);
            }else{
                return null;
            }
        } else if("spmPage".equals(name)) {
            return getSpmPage();
        } else if("bizCode".equals(name)) {
            return getBizCode();
        } else if("subtype".equalsIgnoreCase(name)) {
            return getSubType();
        } else if ("exposureItems".equals(name)) { // 曝光序列
            if(spmBehavior() !=null && spmBehavior().getExposureItems() !=null) {
                JSONArray jsonArray =new JSONArray();
                for(SpmBehavior.ExposureItem item :spmBehavior().getExposureItems()){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("spm",item.getSpmId());
                    jsonObject.put("scm",item.getScmId());
                    jsonArray.add(jsonObject);
                }
                return jsonArray.toJSONString();
            }
            return "[]";
        }else if("staytime".equals(name)) {
            if(getSpmType() == SPMType.SPMTypeEndPage)  return getStayTime();
        }
        return super.getField(name);
    }

    public final String getNewChinfo() {
        return newChinfo;
    }

    public final String getPageSeq() {
        return pageSeq;
    }
    public final String getPageName() {
        return pageName;
    }

    /**
     * spm page - pageType
     */
    public final int getPageType() {
        return pageType;
    }

    public final Map<String, String> getParams() {
        return params;
    }

    public final Map<String, String> getParams5() {
        return params5;
    }

    public final String getScm() {
        return scm;
    }

    public final String getSpm() {
        return spm;
    }

    public final String getSpmPage() {
        return spmPage;
    }

    public final SPMType getSpmType() {
        return spmType;
    }

    public final String getStartTime64() {
        return startTime64;
    }

    public final long getStayTime() {
        return stayTime;
    }
    /**
     * Returns the constant name, for example SPMTypeClick; it needs spmType to be set.
     */
    public final String getSubType() {
        return getSpmType().name();
    }

    @Override
    public final String getType() {
        return "spmevent";
    }

    public final boolean isEnableChinfoChain() {
        return enableChinfoChain;
    }

    public final boolean isEnableTrace() {
        return enableTrace;
    }

    @Override
    public final String _toString() {
        StringBuilder sb = new StringBuilder(super._toString());
        if (spmType != null) {
            sb.append(",\"spmType\":\"");

            sb.append(spmType);
            sb.append("\"");
        }
        if (spmPage != null) {
            sb.append(",\"spmPage\":\"");

            sb.append(spmPage);
            sb.append('"');
        }
        // Unlike the optional fields around it, page type is always written, and it is written as
        // a quoted string even though it is an int.
        sb.append(",\"pageType\":\"");

        sb.append(pageType);
        sb.append("\"");
        if (spm != null) {
            sb.append(",\"spm\":\"");

            sb.append(spm);
            sb.append('"');
        }
        if (scm != null) {
            sb.append(",\"scm\":\"");

            sb.append(scm);
            sb.append('"');
        }
        if (bizCode != null) {
            sb.append(",\"bizCode\":\"");

            sb.append(bizCode);
            sb.append('"');
        }
        // The page sequence is written only for start-page and end-page events, and it prints as
        // null inside quotes if unset.
        if(SPMType.SPMTypeStartPage == spmType || SPMType.SPMTypeEndPage == spmType){
            sb.append(",\"pageSeq\":\"").append(pageSeq).append("\"");
        }
        // With a behavior present, its click id is labelled exposeSeq for exposures and clickSeq
        // for clicks, and is left out for other types. The fromUep flag is appended for every
        // type.
        if(spmBehavior !=null){
            if(SPMType.SPMTypeExpo == spmType){
                sb.append(",\"exposeSeq\":\"");
                sb.append(spmBehavior.getClickId());
                sb.append("\"");
            }else if(SPMType.SPMTypeClick == spmType){
                sb.append(",\"clickSeq\":\"");
                sb.append(spmBehavior.getClickId());
                sb.append("\"");
            }
            sb.append(",\"fromUep\":\"");
            sb.append(spmBehavior.isFromUep());
            sb.append("\"");
        }

        return sb.toString();
    }

    @Override
    public final Map toMap() {
        Map map = super.toMap();

        // The title ends with the spm id, so spm "a.b.c.d" gives "UEPEvent|spmevent|a.b.c.d", and
        // an unset spm gives "...|null".
        map.put("title", "UEPEvent|"+getType()+"|"+getSpm());
        map.put("spm", getSpm());
        map.put("scm", getScm());
        map.put("subtype", getSubType());
        map.put("params", getParams());
        map.put("params5", getParams5());
        map.put("spmPage", getSpmPage());
        map.put("bizCode", getBizCode());
        // Here the exposure list is added only when items exist; unlike getField, no "[]" entry is
        // added otherwise.
        if(spmBehavior() !=null && spmBehavior().getExposureItems() !=null) {
            JSONArray jsonArray =new JSONArray();
            for(SpmBehavior.ExposureItem item :spmBehavior().getExposureItems()){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("spm",item.getSpmId());
                jsonObject.put("scm",item.getScmId());
                jsonArray.add(jsonObject);
            }
            map.put("exposureItems",jsonArray.toJSONString());
        }
        if(getSpmType() == SPMType.SPMTypeEndPage){
            map.put("staytime",getStayTime());
        }
        return map;
    }

    /**
     * The only setter on the event itself, so the page sequence can be assigned after build.
     */
    public final void setPageSeq(final String pageSeq) {
        this.pageSeq = pageSeq;
    }
    public final SpmBehavior spmBehavior() {
        return spmBehavior;
    }


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these nineteen values in this same order after the
        // superclass part. The two booleans travel as single bytes, 1 or 0.
        super.writeToParcel(dest, flags);

        dest.writeInt(spmType.ordinal());
        // A null page is written as null and read back as null, so _toString still skips it.
        dest.writeString(spmPage);
        dest.writeInt(pageType);
        dest.writeString(startTime64);
        dest.writeString(spm);
        dest.writeString(bizCode);
        dest.writeString(scm);
        dest.writeMap(params);
        dest.writeMap(params5);
        dest.writeString(newChinfo);
        dest.writeByte((byte) (enableTrace ? 0x01 : 0x00));
        dest.writeByte((byte) (enableChinfoChain ? 0x01 : 0x00));
        dest.writeString(clickId);
        dest.writeString(chInfoChain);
        dest.writeString(pageSeq);
        // The behavior is written as a nested Parcelable, and the reading side restores it with
        // this class's class loader.
        dest.writeParcelable(spmBehavior, 0);
        dest.writeString(pageName);
        dest.writeLong(stayTime);
        
    }

    public UEPSPMEvent() {

    }

    public UEPSPMEvent(Parcel in) {
        super(in);

        // Maps the stored ordinal back to its constant, which only holds while SPMType keeps the
        // order it had when written.
        spmType = SPMType.values()[in.readInt()];
        spmPage = in.readString();
        pageType = in.readInt();
        startTime64 = in.readString();
        spm = in.readString();
        bizCode  = in.readString();
        scm = in.readString();
        params = in.readHashMap(getClass().getClassLoader());
        params5 = in.readHashMap(getClass().getClassLoader());
        newChinfo = in.readString();
        enableTrace = in.readByte() != 0;
        enableChinfoChain = in.readByte() != 0;
        clickId = in.readString();
        chInfoChain = in.readString();
        pageSeq = in.readString();
        spmBehavior = in.readParcelable(getClass().getClassLoader());
        pageName = in.readString();
        stayTime = in.readLong();
    }

    public static final Parcelable.Creator<UEPSPMEvent> CREATOR = new Parcelable.Creator<UEPSPMEvent>() {
        @Override
        public final UEPSPMEvent createFromParcel(final Parcel in) {
            return new UEPSPMEvent(in);
        }

        @Override
        public final UEPSPMEvent[] newArray(final int size) {
            return new UEPSPMEvent[size];
        }
    };

    /**
     * Returns true without calling the superclass verify, so an SPM event passes even when the
     * base checks would fail.
     */
    @Override
    public final boolean verify() {
        return true;
    }

    /**
     * Copies every builder value by assignment, so the parameter maps and the behavior are the
     * same objects the builder held.
     */
    private UEPSPMEvent(Builder builder) {
        super(builder);
        spmType = builder.spmType;
        spmPage = builder.spmPage;
        pageType = builder.pageType;
        startTime64 = builder.startTime64;
        spm = builder.spm;
        bizCode = builder.bizCode;
        scm = builder.scm;
        params = builder.params;
        params5 = builder.params5;
        newChinfo = builder.newChinfo;
        enableTrace = builder.enableTrace;
        enableChinfoChain = builder.enableChinfoChain;
        clickId = builder.clickId;
        chInfoChain = builder.chInfoChain;
        pageSeq = builder.pageSeq;
        spmBehavior = builder.spmBehavior;
        pageName = builder.pageName;
        stayTime = builder.stayTime;
    }

    /**
     * spm事件
     */
    public static final class Builder extends UEPEvent.Builder<Builder> {
        /**
         * The setters below only overwrite values and check nothing; build accepts any
         * combination, including a missing SPM type.
         */
        private SPMType spmType; // spm - 类型，type
        private String spmPage; // spm page
        private int pageType; // spm  page - page类型
        private String startTime64; // spm startPage - 页面开始Time64
        private String spm; // spm - SPMID
        private String bizCode; // spm - bizCode
        private String scm; // spm - SCMID
        private Map<String, String> params; // spm params
        private Map<String, String> params5; // spm
        private String newChinfo; // spm newChinfo
        private boolean enableTrace; // spm开启trace
        private boolean enableChinfoChain; // 开启chinfoChain
        private String clickId;
        private String chInfoChain; // spm chinfoChain
        private String pageSeq; //spm pageSeq
        private SpmBehavior spmBehavior;
        private String pageName;
        private long stayTime;
        
        public Builder(final long eventId) {
            super(eventId);
        }

        public final Builder bizCode(final String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public final Builder chInfoChain(final String chinfoChain) {
            this.chInfoChain = chinfoChain;
            return this;
        }

        public final Builder clickId(final String clickId) {
            this.clickId = clickId;
            return this;
        }

        public final Builder enableChinfoChain(final boolean enable) {
            this.enableChinfoChain = enable;
            return this;
        }

        public final Builder enableTrace(final boolean enable) {
            this.enableTrace = enable;
            return this;
        }

        public final Builder newChinfo(final String chinfo) {
            this.newChinfo = chinfo;
            return this;
        }

        public final Builder pageSeq(final String pageSeq) {
            this.pageSeq = pageSeq;
            return this;
        }

        public final Builder pageName(final String pageName) {
            this.pageName = pageName;
            return this;
        }

        /**
         * spm page pageType
         *
         * @param pageType - 页面类型
         */
        public final Builder pageType(final int pageType) {
            this.pageType = pageType;
            return this;
        }

        /**
         * The map is kept as given, not copied, so later changes by the caller show up in the
         * built event.
         */
        public final Builder params(final Map<String, String> params) {
            this.params = params;
            return this;
        }

        public final Builder params5(final Map<String, String> params5) {
            this.params5 = params5;
            return this;
        }

        public final Builder scm(final String scm) {
            this.scm = scm;
            return this;
        }

        public final Builder spm(final String spm) {
            this.spm = spm;
            return this;
        }
        public final Builder spmBehavior(final SpmBehavior spmBehavior) {
            this.spmBehavior = spmBehavior;
            return this;
        }


        public final Builder spmPage(final String spmPage) {
            this.spmPage = spmPage;
            return this;
        }

        public final Builder spmType(final SPMType type) {
            this.spmType = type;
            return this;
        }

        public final Builder startTime64(final String startTime64) {
            this.startTime64 = startTime64;
            return this;
        }
        public final Builder stayTime(final long stayTime) {
            this.stayTime = stayTime;
            return this;
        }

        @Override
        public final UEPSPMEvent build() {

            return new UEPSPMEvent(this);
        }
    }
}
