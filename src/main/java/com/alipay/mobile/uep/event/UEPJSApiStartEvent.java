/*
 * Records the start of a JS API call, carrying its name, app id, url, page token and trimmed input
 * parameters. A Builder collects and trims the inputs, and build() passes them to the constructor.
 * The event is then read through getField, through toMap or, across processes, through the
 * matching writeToParcel and Parcel constructor pair.
 */
package com.alipay.mobile.uep.event;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Map;

public class UEPJSApiStartEvent extends UEPEvent {
    
    private String apiName;
    private String appId;
    private String url;
    private String pageToken;
    /**
     * Holds only String keys, with String values and the text of non-Integer values cut to 1024
     * chars by the builder. It is null when the builder never received a non-empty map.
     */
    private Map<String,Object> inParams;
    public static final String JSAPI_START_TYPE = "jsapistart";
    
    public UEPJSApiStartEvent(Builder builder) {
        super(builder);
        this.apiName = builder.apiName;
        this.url = builder.url;
        this.appId = builder.appId;
        this.pageToken = builder.pageToken;
        this.inParams = builder.inParams;
    }

    @Override
    public Object getField(String key) {
        // pageToken returns the stored token passed through UEPUtils.genSubToken, while
        // subPageToken returns the stored token itself.
        if( "pageToken".equals( key ) ) {
            return UEPUtils.genSubToken(this.pageToken);
        }else if("subPageToken".equals(key)){
            return this.pageToken ;
        }else if( "apiName".equals(key) ) {
            return this.apiName;
        }else if( "appId".equals(key) ) {
            return this.appId;
        }else if( "url".equals(key) ) {
            return this.url;
        }else if(key.contains("inParams.")){
            if(this.inParams == null){
                return null;
            }
            String[] tmps = key.split("\\.");
            if(tmps.length == 2){
                return this.inParams.get(tmps[1]);
            }
            return null;
        }
        else {
            return super.getField( key );
        }
    }
    
    @Override
    public String getType() {
        return JSAPI_START_TYPE;
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public Map toMap(){
        Map map = super.toMap();
        map.put("pageToken",UEPUtils.genSubToken(this.pageToken ));
        map.put("subPageToken",this.pageToken );
        map.put("apiName", this.apiName);
        map.put("title", "UEPEvent|" + getType() + "|" + this.apiName);
        map.put("appId",this.appId);
        map.put("url",this.url);
        map.put("inParams",this.inParams);
        // Unlike UEPJSAPIEvent, no report-key filter applies: every input parameter goes into
        // reportInParams, e.g. {a=1} becomes {"a":1}. The key is left out when inParams is null or
        // empty.
        if(this.inParams != null && this.inParams.keySet().size() > 0){
            Map<String,Object> perInParams = new HashMap<String,Object>();
            for(String tmpKey : this.inParams.keySet()){
                perInParams.put(tmpKey,this.inParams.get(tmpKey));
            }
            map.put("reportInParams", JSON.toJSONString(perInParams));
        }
        return map;
    }
    
    public static final class Builder extends UEPEvent.Builder<Builder> {
        private String appId;
        private String url;
        private String apiName;  
        private String pageToken;
        private Map<String,Object> inParams;

        public Builder(long currentTimeMillis) {
            super(currentTimeMillis);
        }

        public final Builder apiInParams(Map map) {
            // Null or empty input keeps the earlier inParams. Otherwise the map is replaced:
            // non-String keys are dropped, Integer values are kept, and String values and the
            // fastjson text of any other value are cut to 1024 chars.
            if(map == null || map.keySet()  == null || map.keySet().size() <= 0){
                return this;
            }
            Map tmpPerMap = new HashMap();
            tmpPerMap.putAll(map);
            Map<String,Object> dest = new HashMap<String,Object> ();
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
            this.inParams = dest ;
            return this;
        }
    
        public final Builder apiName(String apiName) {
            this.apiName = apiName;
            return this;
        }

        public final Builder appid(String appId) {
            this.appId = appId;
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
        public final UEPJSApiStartEvent build() {
            return new UEPJSApiStartEvent(this);
        }
    }
    
    public static final Parcelable.Creator<UEPJSApiStartEvent> CREATOR = new Parcelable.Creator<UEPJSApiStartEvent>(){
        
        @Override
        public UEPJSApiStartEvent createFromParcel( Parcel in ) {
            return new UEPJSApiStartEvent( in );
        }

        @Override
        public UEPJSApiStartEvent[] newArray( int size ) {
            return new UEPJSApiStartEvent[ size ];
        }
        
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // After the base event's fields, the write order here must match the Parcel constructor's
        // read order exactly.
        super.writeToParcel( parcel, flags );
        parcel.writeString(this.apiName);
        parcel.writeString(this.appId);
        parcel.writeString(this.url);
        parcel.writeString(this.pageToken);
        parcel.writeMap(this.inParams);
    }

    public UEPJSApiStartEvent(Parcel in) {
        super(in);
        this.apiName = in.readString();
        this.appId = in.readString();
        this.url = in.readString();
        this.pageToken = in.readString();
        // The map is read back with UEPJSAPIEvent's class loader, which resolves the classes of
        // its values.
        this.inParams = in.readHashMap(UEPJSAPIEvent.class.getClassLoader());
    }


}
