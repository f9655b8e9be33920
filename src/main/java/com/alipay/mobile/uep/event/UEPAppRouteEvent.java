/*
 * Describes an app-route event: which app was opened, from which source, and with which start and
 * scene parameters. The event can be verified, flattened to a map or a JSON-like string, and
 * passed between processes as a Parcelable. The nested Builder derives chInfo, startupId and
 * appSession from the maps it receives, and strips the session and app-id keys from the scene map.
 * build() may replace the app id with one found in a start-param URL. Fields go to and come from a
 * Parcel in one fixed order, after the base event's own fields.
 */
package com.alipay.mobile.uep.event;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.Map;

/** app route event
 */
@SuppressWarnings("rawtypes")
public final class UEPAppRouteEvent extends UEPEvent{
	/** app id **/
	public static final String KEY_APP_ID = "uep_app_id";
	/** app session **/
	public static final String KEY_APP_SESSION = "uep_app_session";
	/*app id*/
	private String appId;
	/** source id **/
	private String sourceId;
	/** channel info **/
	private String chInfo;
	
	/** start up id **/
	private String startupId;
	/** start up params **/
	@JSONField(serialize = false)
	private Map<String, String> startParams;
	/** app session **/
	private String appSession;
	/** scene params **/
	@JSONField(serialize = false)
	private Map<String, String> sceneParams;
	/**
	 * Set through Builder.isMaunal and carried in the Parcel as a single byte.
	 */
	private boolean manual = false;

	@Override
	public String getType() {
		return "approute";
	}
	
	public String getAppId() {
		return appId;
	}
	
	@JSONField(serialize = false)
	public Map<String, String> getStartParams() {
		// Returns a fresh HashMap copy on every call, so callers editing the result do not change
		// the event; a null map stays null.
		if (startParams == null) {
			return null;
		}
		return new HashMap<String, String>(startParams);
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getChInfo() {
		return chInfo;
	}

	public String getStartupId() {
		return startupId;
	}

	public String getAppSession() {
		return appSession;
	}
	
	public boolean isManual(){
		return manual;
	}
	
	@JSONField(serialize = false)
	public Map<String, String> getSceneParams() {
		// Unlike getStartParams, this returns the stored map itself rather than a copy.
		return sceneParams == null ? null : sceneParams;
	}

	public String getSchemeUrl() {
		// The raw scheme URL is looked up under the __raw_uri scene key; a missing map or key
		// yields null.
		if(null != sceneParams && sceneParams.containsKey( "__raw_uri" )){
			return (String) sceneParams.get( "__raw_uri" );
		}
		return null;
	}

	@Override
	public Object getField(String key) {
		if ("appId".equals(key)) {
			return getAppId();
		}
		if ("sourceId".equals(key)) {
			return getSourceId();
		}
		if ("schemeUrl".equals(key)) {
			return getSchemeUrl();
		}
		// Any key containing "startParams." or "params." reads the start map. "startParams.chInfo"
		// splits into two parts and returns the chInfo entry. A deeper key such as "params.a.b"
		// splits into three parts and gives an empty string, as does a missing start map.
		if (key.contains("startParams.") || key.contains("params.")) {
			if (getStartParams() == null) {
				return "";
			}
			String[] f = key.split("\\.");
			if (f.length == 2) {
				return getStartParams().get(f[1]);
			}
			return "";
		}
		
		// Scene lookups follow the same two-part rule, but the map is checked only after
		// splitting; a missing map or a deeper key gives an empty string.
		if (key.contains("sceneParams.")) {
			String[] f = key.split("\\.");
			if (f.length == 2 && getSceneParams() != null) {
				return getSceneParams().get(f[1]);
			}
			return "";
		}
		return super.getField(key);
	}
	
	public Map toMap() {
		Map map = super.toMap();
		map.put("appId", getAppId());
		// The title joins the fixed prefix, the type and the app id, e.g. appId A1 gives
		// UEPEvent|approute|A1.
		map.put("title", "UEPEvent" + "|" + getType() + "|" + getAppId());
		if (getStartParams() != null) {
			map.put("startParams", getStartParams());
		}
		if (getSceneParams() != null) {
			map.put("sceneParams", getSceneParams());
		}
		return map;
	}

	@Override
	public String _toString() {
		// Each non-null field is appended as ,"name":"value" after the base text, continuing the
		// base string's field list.
		StringBuilder builder = new StringBuilder(super._toString());
		if (appId != null) {
			builder.append(",");
			builder.append("\"appId\":\"");
			builder.append(appId);
			builder.append('"');
		}
		if (appSession != null) {
			builder.append(",");
			builder.append("\"appSession\":\"");
			builder.append(appSession);
			builder.append('"');
		}
		if (sourceId != null) {
			builder.append(",");
			builder.append("\"sourceId\":\"");
			builder.append(sourceId);
			builder.append('"');
		}
		if (chInfo != null) {
			builder.append(",");
			builder.append("\"chInfo\":\"");
			builder.append(chInfo);
			builder.append('"');
		}
		if (startupId != null) {
			builder.append(",");
			builder.append("\"startupId\":\"");
			builder.append(startupId);
			builder.append('"');
		}
		return builder.toString();
	}

	@Override
	public boolean verify() {
		// A null or empty appId fails here, before the base checks run.
		if (TextUtils.isEmpty(appId)) {
			LoggerFactory.getTraceLogger().warn("UEPEvent", "appId is empty");
			return false;
		}

		return super.verify();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor exactly; a new field
		// needs the same slot on both sides.
		super.writeToParcel(dest, flags);
		dest.writeString(appId);
		dest.writeString(sourceId);
		dest.writeString(chInfo);
		dest.writeString(appSession);
		dest.writeString(startupId);
		dest.writeMap(startParams);
		dest.writeMap(sceneParams);
		dest.writeByte((byte)(manual ? 1 : 0));
	}

	public static final Parcelable.Creator<UEPAppRouteEvent> CREATOR = new Parcelable.Creator<UEPAppRouteEvent>() {

		@Override
		public UEPAppRouteEvent createFromParcel(Parcel source) {
			return new UEPAppRouteEvent(source);
		}

		@Override
		public UEPAppRouteEvent[] newArray(int size) {
			return new UEPAppRouteEvent[size];
		}

	};

	@SuppressWarnings("unchecked")
	public UEPAppRouteEvent(Parcel source) {
		super(source);
		appId = source.readString();
		sourceId = source.readString();
		chInfo = source.readString();
		appSession = source.readString();
		startupId = source.readString();
		// Maps come back as HashMap, with values resolved through this class's loader.
		startParams = source.readHashMap(UEPAppRouteEvent.class.getClassLoader());
		sceneParams = source.readHashMap(UEPAppRouteEvent.class.getClassLoader());
		manual = (source.readByte() != 0);
	}
	public UEPAppRouteEvent() {
	}

	private UEPAppRouteEvent(Builder builder) {
		// Takes the builder's map references, so later edits by the caller to those maps show in
		// the event.
		super(builder);
		appId = builder.appId;
		sourceId = builder.sourceId;
		chInfo = builder.chInfo;
		startupId = builder.startupId;
		startParams = builder.startParams;
		sceneParams = builder.sceneParams;
		appSession = builder.appSession;
		manual = builder.manual;
	}

	public static final class Builder extends UEPEvent.Builder<Builder> {
		private String appId;
		private String sourceId;
		private String chInfo;
		private String startupId;
		private String appSession;
		private Map<String, String> startParams;
		private Map<String, String> sceneParams;
		private boolean manual = false;

		public Builder(long timestamp) {
			super(timestamp);
		}

		public Builder appId(String appId) {
			this.appId = appId;
			return this;
		}

		public Builder sourceId(String sourceId) {
			this.sourceId = sourceId;
			return this;
		}

		public Builder startParams(Map<String, String> startParams) {
			this.startParams = startParams;
			// A null map clears startParams but leaves any chInfo from an earlier call in place.
			if (this.startParams == null) {
				return this;
			}

			chInfo = this.startParams.get("chInfo");

			return this;
		}

		public Builder sceneParams(Map<String, String> sceneParams) {
			this.sceneParams = sceneParams;
			// appSession is overwritten by the scene entry, even with null, so only a later call
			// to appSession() can override it. The two uep_ keys are removed from the caller's own
			// map, not from a copy.
			if(null != sceneParams) {
				String startupid = sceneParams.get("fullinkSessionId");
				if(null != startupid) {
					startupId = UEPUtils.genToken(startupid);
				}
				appSession = sceneParams.get(KEY_APP_SESSION);
				
				sceneParams.remove(KEY_APP_SESSION);
				sceneParams.remove(KEY_APP_ID);
			}
			return this;
		}

		public Builder appSession(String appSession) {
			this.appSession = appSession;
			return this;
		}
		
		public Builder isMaunal(boolean manual){
			this.manual = manual;
			return this;
		}

		@Override
		public UEPAppRouteEvent build() {
			if ("20000067".equals(appId)) {
				// 用 url 中的 appId 参数替换 appId
				try {
					String url = startParams.get("url");
					if (url != null) {
						Uri uri = Uri.parse(url);
						String replaceAppId = uri.getQueryParameter("appId");
						if (replaceAppId != null) {
							appId = replaceAppId;
						}
					}
				} catch (Throwable e) {
					LoggerFactory.getTraceLogger().warn("UEPEvent", e);
				}
			}
			return new UEPAppRouteEvent(this);
		}

	}
}
