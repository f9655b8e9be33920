/*
 * Records one finished JS API call as a report event. A Builder gathers the call's name, timing,
 * error and parameter maps, and trims parameter values as they are set. build() passes the Builder
 * to the constructor, which derives the fail flag and the first-call time. Callers read values one
 * at a time through getField, whose keys include dotted lookups into the parameter maps, or all at
 * once through toMap; both filter parameters to the configured report keys the same way. The event
 * also crosses processes as a Parcelable, so writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UEPJSAPIEvent extends UEPEvent {

    private String apiName;
    private int staytime; //JSAPI 耗时
    private int firstCallTime; //第一次调API, 如果有耗时则不是
    private String appId;
    private String url;
    private String pageToken;
    /**
     * The constructor sets this to 1 whenever errorCode is non-zero; otherwise it stays 0.
     * getField, toMap and the parcel all carry it as an int.
     */
    private int failed = 0;
    private int errorCode;
    private String errorStr;
    private Map<String, Object> inParams;
    private Map<String, Object> outParams;
    private Map<String, Object> extInfo;
    /**
     * The constructor replaces these initial lists with the builder's lists, so both are null when
     * the report-key setters were never called; every reader null-checks them.
     */
    private List<String> reportInKeys = new ArrayList<String>();
    private List<String> reportOutKeys = new ArrayList<String>();
    private boolean reportDetail; //是否明细上报
    private boolean needErrorReport;///是否需要记录失败的原因，默认不需要记录
    private boolean isMainProcess; //是否是主进程
    private String alias;
    /**
     * Either given by the builder or filled in lazily by getField("host") from url; once it is
     * non-null it is not computed again.
     */
    private String host;

    public static final String JSAPI_TYPE = "JSApi";
    
    public UEPJSAPIEvent(Builder builder) {
        super(builder);
        this.apiName = builder.apiName;
        this.staytime = builder.staytime;
        this.url = builder.url;
        this.appId = builder.appId;
        this.pageToken = builder.pageToken;
        // firstCallTime stays 0 unless the builder marked a first call; then it copies staytime,
        // e.g. firstCall(true) with interval(120) gives 120.
        if(builder.firstCall){
            this.firstCallTime = builder.staytime;
        }
        // Any non-zero code, negative ones included, marks the event failed, so 0 is the only
        // success value.
        if(builder.errorCode != 0){
            this.failed = 1;
        }
        this.errorCode = builder.errorCode;
        this.errorStr = builder.errorDes;
        this.reportDetail = builder.needDetailReport;
        this.needErrorReport = builder.needErrorReport;
        this.inParams = builder.inParams;
        this.outParams = builder.outParams;
        this.extInfo = builder.extInfo;
        this.reportInKeys = builder.apiInReportKeys;
        this.reportOutKeys = builder.apiOutReportKeys;
        this.isMainProcess = builder.isMainProcess;
        this.alias = builder.alias;
        this.host = builder.host;
    }

    @Override
    public Object getField(String key) {
        // The pageToken key returns the token passed through UEPUtils.genSubToken; the stored
        // value itself is exposed under subPageToken.
        if("pageToken".equals(key)){
            return UEPUtils.genSubToken(this.pageToken);
        }else if("subPageToken".equals(key)){
            return this.pageToken ;
        }else if( "apiName".equals(key)){
            return this.apiName;
        }else if("staytime".equals(key)){
            return this.staytime;
        }else if("errorCode".equals(key)){
            return this.errorCode;
        }else if("errorStr".equals(key)){
            return this.errorStr;
        }else if("firstCallTime".equals(key)){
            return this.firstCallTime;
        }else if("firstCall".equals(key)){
            // True exactly when firstCallTime is 0, which happens when the builder's firstCall was
            // false or the recorded staytime was 0; a first call with interval 120 reads false
            // here.
            return (this.firstCallTime == 0);
        }else if("appId".equals(key)){
            return this.appId;
        }else if("url".equals(key)){
            return this.url;
        }else if("host".equals(key)){
            try{
                if(this.host == null && this.url != null){
                    URI uri = new URI(this.url);
                    this.host = uri.getHost();
                }
            }
            catch(Throwable e){
                UEPUtils.mtBizReport("JSAPI",e);
            }
            return this.host;
        }else if("fail".equals(key)){
            return this.failed;
        }else if("reportDetail".equals(key)){
            return this.reportDetail;
        } else if("reportErr".equals(key)){
            // Joins code and text only when error reporting was requested and the call failed,
            // e.g. code 11 with text denied gives 11#denied; otherwise the key resolves to null.
            if(this.needErrorReport && this.errorCode != 0){
                return this.errorCode + "#" + this.errorStr;
            }else {
                return null;
            }
        } else if("alias".equals(key)){
            return this.alias;
        } else if(key.contains("inParams.")){
            if(this.inParams == null){
                return null;
            }
            String[] tmps = key.split("\\.");
            if(tmps.length == 2){
                return this.inParams.get(tmps[1]);
            }
            return null;
        }else if(key.contains("outParams.")){
            if(this.outParams == null){
                return null;
            }
            String[] tmps = key.split("\\.");
            if(tmps.length == 2){
                return outParams.get(tmps[1]);
            }
            return null;
        }else if(key.contains("extInfo.")) {
            if(this.extInfo == null){
                return null;
            }
            String[] tmps = key.split("\\.");
            if(tmps.length == 2){
                return extInfo.get(tmps[1]);
            }
            return null;
        } else if("reportInParams".equals(key)){
            // Returns an empty string rather than null when there are no report keys or no
            // parameters; toMap leaves the key out entirely in the same case.
            if(this.reportInKeys == null || this.reportInKeys.size() <= 0 || this.inParams == null|| this.inParams.keySet().size() <= 0){
                return "";
            }
            Map<String,Object> tmpInParams = new HashMap<String,Object>();
            // Keeps only parameters whose names appear in reportInKeys, then serializes them with
            // fastjson, e.g. inParams {a=1, b=x} with keys [a] gives {"a":1}. A listed key that is
            // absent from inParams is skipped.
            for(String tmpKey : this.inParams.keySet()){
                if(this.reportInKeys.contains (tmpKey)){
                    tmpInParams.put(tmpKey,this.inParams.get(tmpKey));
                }
            }
            return JSON.toJSONString(tmpInParams);
        } else if("reportOutParams".equals(key)) {
            if(this.reportOutKeys == null || this.reportOutKeys.size() <= 0 || this.outParams == null || this.outParams.keySet().size() <= 0){
                return "";
            }
            Map<String,Object> tmpOutParams = new HashMap<String,Object>();
            for(String tmpKey : this.outParams.keySet()){
                if(this.reportOutKeys.contains (tmpKey)){
                    tmpOutParams.put(tmpKey,this.outParams.get(tmpKey));
                }
            }
            return JSON.toJSONString(tmpOutParams);
        }
        else{
            // Keys not handled above fall through to the base event's fields.
            return super.getField(key);
        }
    }

    @Override
    public String getType() {
        return JSAPI_TYPE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map toMap(){
        // Values match getField for the same keys, except that reportErr, reportInParams and
        // reportOutParams are added only when their conditions hold, not as null or an empty
        // string.
        Map map = super.toMap();
        map.put("pageToken",UEPUtils.genSubToken(this.pageToken));
        map.put("subPageToken",this.pageToken);
        map.put("apiName",this.apiName);
        // The title joins a fixed prefix, the type and the API name, e.g. UEPEvent|JSApi|share for
        // apiName share.
        map.put("title", "UEPEvent|" + getType() + "|" + this.apiName);

        map.put("staytime",this.staytime);
        map.put("errorCode",this.errorCode);
        map.put("errorStr",this.errorStr);
        
        map.put("firstCallTime",this.firstCallTime);
        map.put("firstCall",(this.firstCallTime == 0));
        map.put("appId",this.appId);
        map.put("url",this.url);
        map.put("fail",this.failed);
        map.put("fail",this.failed);
        // The full trimmed maps go in as they are, next to the filtered JSON strings added below.
        map.put("inParams",this.inParams);
        map.put("outParams",this.outParams);
        map.put("reportDetail", Boolean.valueOf(this.reportDetail));
        if(this.needErrorReport && this.errorCode != 0){
            map.put("reportErr",this.errorCode + "#" + this.errorStr);
        }
        
        if(this.reportInKeys != null && this.reportInKeys.size() > 0 && this.inParams != null && this.inParams.keySet().size() > 0){
            Map<String, Object> tmpInParams = new HashMap<String, Object>();
            for(String tmpKey : this.inParams.keySet()){
                if(this.reportInKeys.contains (tmpKey)){
                    tmpInParams.put(tmpKey,this.inParams.get(tmpKey));
                }
            }
            map.put("reportInParams", JSON.toJSONString(tmpInParams));
        }
        if(this.reportOutKeys != null && this.reportOutKeys.size() > 0 && this.outParams != null && this.outParams.keySet().size() > 0){
            Map<String, Object> tmpOutParams = new HashMap<String, Object>();
            for(String tmpKey : this.outParams.keySet()){
                if(this.reportOutKeys.contains (tmpKey)){
                    tmpOutParams.put(tmpKey,this.outParams.get(tmpKey));
                }
            }
            map.put("reportOutParams", JSON.toJSONString(tmpOutParams));
        }
        
        return map;

    }
    
    /**
     * Collects the values for one event, and every setter returns the builder for chaining.
     * build() hands it to the UEPJSAPIEvent constructor, which assigns the parameter maps and key
     * lists by reference, so later changes to those objects show in the event.
     */
    public static final class Builder extends UEPEvent.Builder<Builder> {
        private String appId;
        private String url;

        private String apiName;

        private int errorCode;
        private String errorDes;

        private int staytime; //JSAPI 耗时
        private boolean firstCall;
        private String pageToken;
        private boolean needDetailReport;
        private boolean needErrorReport;
        private boolean isMainProcess;

        private Map<String, Object> inParams;
        private Map<String, Object> outParams;
        private Map<String, Object> extInfo;
        private List<String> apiInReportKeys;
        private List<String> apiOutReportKeys;
        private String alias;
        private String host;

        public Builder(long currentTimeMillis) {
            super(currentTimeMillis);
        }

        public final Builder alias(String alias){
            this.alias=alias;
            return this;
        }

        public final Builder apiINReportKeys(List<String> apiInReportKeys) {
            this.apiInReportKeys = apiInReportKeys;
            return this;
        }

        public final Builder apiInParams(Map map) {
            // A null or empty map leaves any earlier inParams untouched; a non-empty map replaces
            // them entirely rather than merging.
            if(map == null || map.keySet()  == null || map.keySet().size() <= 0){
                return this;
            }
            //参数值超过1024个字符时截取
            Map tmpPerMap = new HashMap();
            // Copying into a new HashMap first makes the loop read its own snapshot instead of the
            // caller's map.
            tmpPerMap.putAll(map);
            Map<String, Object> dest = new HashMap<String, Object>();
            String value = "";
            for(Object perKey : tmpPerMap.keySet()){
                // Entries with non-String keys are dropped. String values longer than 1024 chars
                // keep only their first 1024, Integer values pass through unchanged, and any other
                // value becomes its fastjson text, cut the same way. For example, a Long 7 becomes
                // the string 7, and a 1500-char string becomes 1024 chars.
                if(perKey instanceof String){
                    if(tmpPerMap.get(perKey) instanceof String){
                        value = (String)tmpPerMap.get(perKey);
                        if(!TextUtils.isEmpty(value) && value.length() > 1024){
                            value = value.substring(0,1024);
                        }
                        dest.put((String)perKey,value);
                    }
                    else if(tmpPerMap.get(perKey) instanceof Integer){
                        dest.put((String)perKey,tmpPerMap.get(perKey));
                    }else {
                        value = JSON.toJSONString(tmpPerMap.get(perKey));
                        if(!TextUtils.isEmpty(value) && value.length() > 1024){
                            value = value.substring(0,1024);
                        }
                        dest.put((String)perKey,value);
                    }
                }
            }


            this.inParams = dest;
            return this;
        }

        public final Builder apiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        /**
         * Same replace-and-trim rules as apiInParams, applied to outParams.
         */
        public final Builder apiOutParams(Map map) {
            if(map == null || map.keySet()  == null || map.keySet().size() <= 0){
                return this;
            }
            //参数值超过1024个字符时截取
            Map tmpPerMap = new HashMap();
            tmpPerMap.putAll(map);
            Map<String, Object> dest = new HashMap<String, Object>();
            String value = "";
            for(Object perKey : tmpPerMap.keySet()){
                if(perKey instanceof String){
                    if(tmpPerMap.get(perKey) instanceof String){
                        value = (String)tmpPerMap.get(perKey);
                        if(!TextUtils.isEmpty(value) && value.length() > 1024){
                            value = value.substring(0,1024);
                        }
                        dest.put((String)perKey,value);
                    }
                    else if(tmpPerMap.get(perKey) instanceof Integer){
                        dest.put((String)perKey,tmpPerMap.get(perKey));
                    }else {
                        value = JSON.toJSONString(tmpPerMap.get(perKey));
                        if(!TextUtils.isEmpty(value) && value.length() > 1024){
                            value = value.substring(0,1024);
                        }
                        dest.put((String)perKey,value);
                    }
                }
            }

            this.outParams = dest ;
            return this;
        }

        public final Builder apiOutReportKeys(List<String> apiOutReportKeys) {
            this.apiOutReportKeys = apiOutReportKeys;
            return this;
        }

        public final Builder appid(String appId) {
            this.appId = appId;
            return this;
        }

        public final Builder errorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public final Builder errorDes(String errorDes) {
            this.errorDes = errorDes;
            return this;
        }

        public final Builder extInfo(Map map) {
            // Unlike the parameter setters, repeated calls merge into one map, with later keys
            // overwriting earlier ones, and values are stored without conversion or trimming.
            if(map == null || map.keySet()  == null || map.keySet().size() <= 0){
                return this;
            }
            if(this.extInfo == null){
                this.extInfo = new HashMap<String, Object>();
            }
            this.extInfo.putAll(map);
            return this;
        }

        public final Builder firstCall(boolean firstCall) {
            this.firstCall = firstCall;
            return this;
        }
        public final Builder host(String host) {
            this.host = host;
            return this;
        }

        public final Builder interval(long milliseconds) {
            // Narrowing to int keeps the low 32 bits, so durations above 2147483647 ms wrap
            // around.
            this.staytime = (int)milliseconds;
            return this;
        }

        public final Builder isMainProcess(boolean isMainProcess){
            this.isMainProcess = isMainProcess;
            return this;
        }


        public final Builder needDetailReport(boolean isOpen) {
            this.needDetailReport = isOpen;
            return this;
        }

        public final Builder needErrorReport(boolean isOpen) {
            this.needErrorReport = isOpen;
            return this;
        }

        public final Builder pageToken(String pageToken) {
            this.pageToken = pageToken;
            return this;
        }

        public final Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public final UEPJSAPIEvent build() {
            return new UEPJSAPIEvent(this);
        }
    }
    
    /**
     * Android's Parcelable contract requires this field; unparcelling goes through the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<UEPJSAPIEvent> CREATOR = new Parcelable.Creator<UEPJSAPIEvent>(){
        
        @Override
        public UEPJSAPIEvent createFromParcel(Parcel in) {
            return new UEPJSAPIEvent( in );
        }

        @Override
        public UEPJSAPIEvent[] newArray(int size) {
            return new UEPJSAPIEvent[ size ];
        }
        
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The base event's fields come first. The Parcel constructor reads everything after them
        // in exactly this order, so adding or moving a write needs the same change there.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.apiName);
        parcel.writeInt(this.staytime);
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.errorStr);
        parcel.writeString(this.appId);
        parcel.writeString(this.url);
        parcel.writeString(this.pageToken);
        parcel.writeInt(this.failed);
        parcel.writeInt(this.firstCallTime);
        // Booleans travel as single bytes: 1 for true, 0 for false.
        parcel.writeByte((byte)(this.reportDetail ? 1 : 0));
        parcel.writeByte((byte)(this.needErrorReport ? 1 : 0));
        parcel.writeByte((byte)(this.isMainProcess ? 1 :0));
        parcel.writeMap(this.inParams);
        parcel.writeMap(this.outParams);
        parcel.writeStringList(this.reportInKeys);
        parcel.writeStringList(this.reportOutKeys);
        parcel.writeString(this.alias);
        // host is written as it stands now, so a value already filled in lazily by getField
        // survives the trip.
        parcel.writeString(this.host);
        parcel.writeMap(this.extInfo);
    }

    public UEPJSAPIEvent(Parcel in) {
        super(in);
        this.failed = 0;
        // readStringList fills an existing list, so both lists must exist before the reads below.
        this.reportInKeys = new ArrayList<String>();
        this.reportOutKeys = new ArrayList<String>();
        this.apiName = in.readString();
        this.staytime = in.readInt();
        this.errorCode = in.readInt();
        this.errorStr = in.readString();
        this.appId = in.readString();
        this.url = in.readString();
        this.pageToken = in.readString();
        this.failed = in.readInt();
        this.firstCallTime = in.readInt();
        this.reportDetail = in.readByte() != 0;
        this.needErrorReport = in.readByte() != 0;
        this.isMainProcess = in.readByte() != 0;
        // Each map is read back with this class's loader, which resolves the classes of the stored
        // values.
        this.inParams = in.readHashMap(UEPJSAPIEvent.class.getClassLoader());
        this.outParams = in.readHashMap(UEPJSAPIEvent.class.getClassLoader());
        in.readStringList(this.reportInKeys);
        in.readStringList(this.reportOutKeys);
        this.alias = in.readString();
        this.host = in.readString();
        this.extInfo = in.readHashMap(UEPJSAPIEvent.class.getClassLoader());
    }
    
}
