/*
 * Holds the page context shared by behavior events: page and sub-page tokens, page type, spm and
 * scm strings, three parameter maps, a business code and payload, and merge settings. A self-typed
 * generic Builder collects these values, either fresh from a timestamp and type or copied from an
 * existing behavior. The Builder constructor moves them into the event and switches automatic
 * merging to mixed when manual spm is requested. verify() checks the tokens, bizCode and eventId
 * before the base checks, and getField resolves string keys to values. writeToParcel and the
 * Parcel constructor share one field order.
 */
package com.alipay.mobile.uep.event;

import android.app.Activity;
import android.app.Fragment;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.utils.UEPUtils;
import com.mpaas.thirdparty.squareup.wire.Message;

import java.util.HashMap;
import java.util.Map;

/** action base class
 */
public abstract class UEPBehavior extends UEPEvent {

	/**
	 * Used as the scope when getField resolves the "scene" key.
	 */
	protected String mSessinId;
	/**
	 * Event type supplied by the concrete Builder and returned by getType.
	 */
	protected String type;
	protected String pageToken;
	protected String subPageToken;
	protected UEPPageEvent.PageType pageType;
	protected String spm;
	protected String scm;
	@JSONField(serialize = false)
	protected Map<String, String> params;
	@JSONField(serialize = false)
	protected Map<String, String> spmParams;
	@JSONField(serialize = false)
	protected Map<String, String> sdkParams;
	protected String bizCode;
	protected String eventId;
	/**
	 * Serialized business payload; when it is present, verify() also requires an eventId.
	 */
	protected byte[] bizInfo;
	private boolean floatingWindow;
	private boolean auto;

	/**
	 * 是否为半页面载体合并
	 */
	protected boolean embedded = false;

	public boolean isEmbedded() {
		return embedded;
	}

	/**
	 * 合并规则
	 */
	protected CombineType combineType = CombineType.CombineTypeAuto;

	/**
	 * 是否手动埋点
	 * 
	 * {@link CombineType#CombineTypeManual}
	 */
	protected boolean addManualSpm = false;

	/**
	 * 打开页面后是否要覆盖同名的参数，默认新参数不覆盖旧参数
	 */
	protected boolean isOverwriteParams = false;

	/**
	 * 是否为悬浮窗
	 */
	public boolean isFloatingWindow() {
		return floatingWindow;
	}


	/**
	 * 半页载体合并型，取值见 MINI_PROGRAM_WEBVIEW、CREATE_PAGE，默认 0
	 */
	protected int mEmbedType = 0;
	/**
	 * Activity class name recorded by Builder.page or copied from another behavior; it is parceled
	 * and exposed through getField("pageName").
	 */
	private String pageName;
	public static final int MINI_PROGRAM_WEBVIEW = 1;
	public static final int CREATE_PAGE = 2;

	public UEPBehavior(){
	}

	/**
	 * Appends each set field as ,"name":"value" after the base text. pageType is written only for
	 * UEPPageEvent instances. embedded and addManualSpm appear unquoted, and only when true.
	 */
	public String _toString() {
		StringBuilder builder = new StringBuilder(super._toString());
		if (pageToken != null) {
			builder.append(",");
			builder.append("\"pageToken\":\"");
			builder.append(pageToken);
			builder.append('"');
		}
		if (subPageToken != null) {
			builder.append(",");
			builder.append("\"subPageToken\":\"");
			builder.append(subPageToken);
			builder.append('"');
		}
		if (this.pageType!=null && this instanceof UEPPageEvent) {
			builder.append(",");
			builder.append("\"pageType\":\"");
			builder.append(pageType.value());
			builder.append("\"");
		}
		if (spm != null) {
			builder.append(",");
			builder.append("\"spm\":\"");
			builder.append(spm);
			builder.append('"');
		}
		if (scm != null) {
			builder.append(",");
			builder.append("\"scm\":\"");
			builder.append(scm);
			builder.append('"');
		}
		if (bizCode != null) {
			builder.append(",");
			builder.append("\"bizCode\":\"");
			builder.append(bizCode);
			builder.append('"');
		}
		if (combineType != null) {
			builder.append(",");
			builder.append("\"combineType\":\"");
			builder.append(combineType.value);
			builder.append("\"");
		}
		if (embedded == true) {
			builder.append(",");
			builder.append("\"embedded\":");
			builder.append(embedded);
		}
		if (addManualSpm == true) {
			builder.append(",");
			builder.append("\"addManualSpm\":");
			builder.append(addManualSpm);
		}

		return builder.toString();
	}

	public boolean isAuto() {
		return this.auto;
	}

	/** 生成私域标识
	 */
	private String genScopedToken(String scoped) {
		// The sub-page token wins whenever it is non-null, even if empty; otherwise the page token
		// is combined with the scope.
		if (subPageToken != null) {
			return UEPUtils.genToken(subPageToken, scoped);
		} else {
			return UEPUtils.genToken(pageToken, scoped);
		}
	}

	@Override
	public Object getField(String key) {
		if ("spm".equals(key)) {
			return getSpm();
		}
		if ("scm".equals(key)) {
			return getScm();
		}

		// Keys containing "params." read the filtered copy from getParams, e.g. "params.from"
		// returns the from entry. A missing map, or a key with more than one dot, returns null
		// here, whereas sdkParams keys return an empty string.
		if (key.contains("params.")) {
			if (getParams() == null) {
				return null;
			}
			String[] f = key.split("\\.");
			if (f.length == 2) {
				return getParams().get(f[1]);
			}
			return null;
		}

		if ("pageToken".equals(key)) {
			return getPageToken();
		}
		if ("subPageToken".equals(key)) {
			return getSubPageToken();
		}
		if ("pageType".equals(key)) {
			// Returns the enum's string form; the builder defaults the page type to PageTypeNative
			// and ignores null.
			return getPageType().value();
		}
		if("pageName".equals(key)) {
			return pageName;
		}
		if ("scene".equals(key)) {
			return genScopedToken(mSessinId);
		}
		// Any key containing "sdkParams" is split on dots. Only a two-part key such as
		// "sdkParams.ver" with a map present returns an entry; anything else returns an empty
		// string.
		if (key.contains("sdkParams")) {
			String[] f = key.split("\\.");
			if (f.length == 2 && getSdkParams() != null) {
				return getSdkParams().get(f[1]);
			}
			return "";
		}
		return super.getField(key);
	}

	@Override
	public String getType() {
		return this.type;
	}

	public String getPageToken() {
		return pageToken;
	}

	public String getSubPageToken() {
		return subPageToken;
	}

	/** return final page token
	 * 有subpageToken返回subPageToken新生成的token，否则返回pageToken新生成的token
	 */
	public String genFinalPageToken() {
		// Uses the same sub-page-first choice as genScopedToken, but passes the token through
		// UEPUtils.genSubToken.
		if (subPageToken != null) {
			return UEPUtils.genSubToken(subPageToken);
		} else {
			return UEPUtils.genSubToken(pageToken);
		}
	}

	public UEPPageEvent.PageType getPageType() {
		return pageType;
	}

	public String getSpm() {
		return spm;
	}

	public String getScm() {
		return scm;
	}

	/**
	 * Builds a new HashMap on every call, skipping entries whose key or value is null and
	 * converting the rest with toString; e.g. {a=1, b=null} yields {a=1}. A null map stays null.
	 */
	public Map<String, String> getParams() {
		if (params == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String,String> entry : params.entrySet()) {
			if (entry == null) {
				continue;
			}
			Object k = entry.getKey();
			Object v = entry.getValue();
			if (k == null || v == null) {
				continue;
			}
			String key = k.toString();
			String value = v.toString();
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Same filtered copy as getParams, applied to the spm map.
	 */
	public Map<String, String> getSpmParams() {
		if (spmParams == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String,String> entry : spmParams.entrySet()) {
			if (entry == null) {
				continue;
			}
			Object k = entry.getKey();
			Object v = entry.getValue();
			if (k == null || v == null) {
				continue;
			}
			String key = k.toString();
			String value = v.toString();
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Same filtered copy as getParams, applied to the sdk map.
	 */
	public Map<String, String> getSdkParams() {
		if (sdkParams == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String,String> entry : this.sdkParams.entrySet()) {
			if (entry == null) {
				continue;
			}
			Object k = entry.getKey();
			Object v = entry.getValue();
			if (k == null || v == null) {
				continue;
			}
			String key = k.toString();
			String value = v.toString();
			map.put(key, value);
		}
		return map;
	}

	public String getBizCode() {
		return bizCode;
	}

	public CombineType getCombineType() {
		return combineType;
	}

	public int getEmbedType() {
		return mEmbedType;
	}

	public String getEventId() {
		return eventId;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getBizInfo() {
		return bizInfo;
	}

	@Override
	public Map toMap() {
		Map map = super.toMap();
		// Title and spm are added only for a non-empty spm, e.g. type click with spm a.b gives
		// UEPEvent|click|a.b. scm and both tokens are put even when null.
		if (!TextUtils.isEmpty(getSpm())) {
			map.put("title", "UEPEvent" + "|" + getType() + "|" + getSpm());
			map.put("spm", getSpm());
		}
		map.put( "scm", getScm() );
		if (getParams() != null) {
			map.put("params", getParams());
		}

		map.put("pageToken", getPageToken());
		map.put("subPageToken", getSubPageToken());
		map.put("pageType", getPageType().value());

		if (getSdkParams() != null) {
			map.put("sdkParams", getSdkParams());
		}
		return  map;
	}

	public boolean isAddManualSpm() {
		return addManualSpm;
	}

	public boolean isOverwriteParams() {
		return isOverwriteParams;
	}

	@Override
	public boolean verify() {
		// Either token is enough. Checks fail in order: both tokens empty, then an empty bizCode,
		// then a payload without an eventId; only after these do the base checks run.
		if (TextUtils.isEmpty(pageToken) && TextUtils.isEmpty(subPageToken)) {
			LoggerFactory.getTraceLogger().warn("UEPEvent", "pageToken is empty");
			return false;
		}
		if (TextUtils.isEmpty(bizCode)) {
			LoggerFactory.getTraceLogger().warn("UEPEvent", "biz code is empty");
			return false;
		}
		if (bizInfo != null && TextUtils.isEmpty(eventId)) {
			LoggerFactory.getTraceLogger().warn("UEPEvent", "event id is empty");
			return false;
		}

		return super.verify();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written after the base event's in a fixed order that the Parcel constructor
		// reads back one for one; a new field needs the same slot on both sides.
		super.writeToParcel(dest, flags);
		dest.writeString(type);
		dest.writeString(pageToken);
		dest.writeString(subPageToken);
		// Enums travel as ordinals, so reordering the PageType or CombineType constants changes
		// what a written Parcel decodes to.
		dest.writeInt(pageType.ordinal());
		dest.writeString(spm);
		dest.writeString(scm);
		dest.writeMap(params);
		dest.writeMap(spmParams);
		dest.writeMap(sdkParams);
		dest.writeString(bizCode);
		dest.writeInt(combineType.ordinal());
		dest.writeByte((byte) (embedded ? 1:0));
		dest.writeByte((byte) (addManualSpm ? 1:0));
		dest.writeString(eventId);
		// A null or zero-length bizInfo writes only a length of 0 and no array, so both cases read
		// back as null.
		int len = bizInfo == null ? 0 : bizInfo.length;
		dest.writeInt(len);

		if (len > 0) {
			dest.writeByteArray(bizInfo);
		}
		dest.writeString(pageName);
		dest.writeByte((byte) (isOverwriteParams ? 1:0));
		dest.writeByte((byte) (floatingWindow ? 1:0));
		dest.writeByte((byte) (auto ? 1:0));
		dest.writeInt(mEmbedType);
	}

	@SuppressWarnings("unchecked")
	public UEPBehavior(Parcel source) {
		super(source);
		type = source.readString();
		pageToken = source.readString();
		subPageToken = source.readString();
		// The ordinal indexes values() directly, so it must come from writeToParcel with the same
		// enum layout.
		pageType = UEPPageEvent.PageType.values()[source.readInt()];
		spm = source.readString();
		scm = source.readString();
		params = source.readHashMap(UEPBehavior.class.getClassLoader());
		spmParams = source.readHashMap(UEPBehavior.class.getClassLoader());
		sdkParams = source.readHashMap(UEPBehavior.class.getClassLoader());
		bizCode = source.readString();
		combineType = CombineType.values()[source.readInt()];
		embedded = source.readByte() != 0;
		addManualSpm = source.readByte() != 0;
		eventId = source.readString();

		int len = source.readInt();
		// The array is read only when a positive length was written, which keeps the stream
		// aligned for pageName and the fields after it.
		if (len > 0) {
			bizInfo = source.createByteArray();
		}
		pageName = source.readString();
		isOverwriteParams = source.readByte() != 0;
		floatingWindow = source.readByte() != 0;
		auto = source.readByte() != 0;
		mEmbedType = source.readInt();
	}

	/**
	 * 由 Builder 构造
	 */
	public UEPBehavior(Builder builder) {
		super(builder);
		this.type = builder.type;
		this.pageToken = builder.pageToken;
		this.subPageToken = builder.subPageToken;
		this.pageType = builder.pageType;
		this.spm = builder.spm;
		this.scm = builder.scm;
		this.params = builder.params;
		this.spmParams = builder.spmParams;
		this.sdkParams = builder.sdkParams;
		this.eventId = builder.eventId;
		this.bizInfo = builder.bizInfo;
		this.bizCode = builder.bizCode;
		this.embedded = builder.embedded;
		this.addManualSpm = builder.addManualSpm;
		this.combineType = builder.combineType;
		// The builder's default merge mode is auto, and requesting manual spm upgrades it to mix,
		// e.g. Auto plus addManualSpm(true) yields CombineTypeMix. An explicit None or Manual is
		// kept.
		if (this.combineType == CombineType.CombineTypeAuto && builder.addManualSpm) {
			this.combineType = CombineType.CombineTypeMix;
		}
		// pageName comes from page(Activity), which records the Activity class name, or from a copied behavior.
		this.pageName = builder.pageClassName;
		this.isOverwriteParams = builder.isOverwriteParams;
		this.floatingWindow = builder.floatingWindow;
		this.auto = builder.auto;
		this.mEmbedType = builder.embedType;
	}

	/**
	 * Merge modes, each paired with a lowercase string form used by from() and _toString.
	 */
	public enum CombineType {

		/**
		 * 不合并
		 */
		CombineTypeNone("none"),

		/**
		 * 手动合并
		 */
		CombineTypeManual("manual"),

		/**
		 * 自动合并
		 */
		CombineTypeAuto("auto"),

		CombineTypeMix("mix");

		private String value;

		private CombineType(String value) {
			this.value = value;
		}

		public final String value() {
			return value;
		}

		/**
		 * Matches case-insensitively, so "MANUAL" gives CombineTypeManual; a null or unknown
		 * string falls back to CombineTypeNone.
		 */
		public static CombineType from(String value) {
			for (CombineType t : CombineType.values()) {
				if (t.value.equalsIgnoreCase(value)) {
					return t;
				}
			}
			return CombineTypeNone;
		}
	}

	/**
	 * Self-typed, so each setter returns the concrete builder T; the unchecked casts rely on
	 * subclasses declaring themselves as T.
	 */
	public abstract static class Builder<T extends Builder<T>> extends UEPEvent.Builder<T> {
		private final String type;
		private String pageToken;
		private String subPageToken;
		/**
		 * Defaults, kept unless a setter overrides them: native page type and auto merging.
		 */
		protected UEPPageEvent.PageType pageType = UEPPageEvent.PageType.PageTypeNative;
		private String spm;
		private String scm;
		private Map<String, String> params;
		private Map<String, String> spmParams;
		private Map<String, String> sdkParams;
		private String eventId;
		private byte[] bizInfo;
		private String bizCode;
		private boolean isOverwriteParams;
		protected CombineType combineType = CombineType.CombineTypeAuto;
        private boolean addManualSpm = false;
        private boolean floatingWindow;
		private boolean embedded = false;
		private boolean auto = false;
		private String pageClassName;
		private int embedType = 0;


		public Builder(long timestamp, String type) {
			super(timestamp);
			this.type = type;
		}

		/**
		 * Copies through getters, so params, spmParams and sdkParams become filtered fresh maps
		 * while bizInfo shares the same array. The copied combine type may already be mix.
		 */
		public Builder(UEPBehavior behavior) {
			super(behavior);
			this.type = behavior.getType();
			this.pageToken = behavior.getPageToken();
			this.subPageToken = behavior.getSubPageToken();
			this.pageType = behavior.getPageType();
			this.spm = behavior.getSpm();
			this.scm = behavior.getScm();
			this.params = behavior.getParams();
			this.spmParams = behavior.getSpmParams();
			this.sdkParams = behavior.getSdkParams();
			this.eventId = behavior.getEventId();
			this.bizInfo = behavior.getBizInfo();
			this.bizCode = behavior.getBizCode();
			this.combineType = behavior.getCombineType();
			this.embedded = behavior.isEmbedded();
			this.addManualSpm = behavior.isAddManualSpm();
			this.isOverwriteParams = behavior.isOverwriteParams();
			this.floatingWindow = behavior.isFloatingWindow();
			this.embedType = behavior.getEmbedType();
			this.auto = behavior.isAuto();
			this.pageClassName = behavior.pageName;
		}

		@SuppressWarnings("unchecked")
		public T combine(String combineType) {
			this.combineType = CombineType.from(combineType);
			return (T) this;
		}

		public T combine(CombineType combineType){
			this.combineType = combineType;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T page(Activity activity) {
			if (activity != null) {
				// A null activity is ignored, keeping any token and page name already set.
				this.pageToken = UEPUtils.genToken(activity);
				this.pageClassName = activity.getClass().getName();
			}
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T subPage(Fragment fragment) {
			if (fragment != null) {
				this.subPageToken = UEPUtils.genToken(fragment);
			}
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T subPage(androidx.fragment.app.Fragment fragment) {
			if (fragment != null) {
				// support用法
				this.subPageToken = UEPUtils.genToken(fragment);
			}
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T subPageToken(String subPageToken) {
			this.subPageToken = subPageToken;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T pageToken(String pageToken) {
			this.pageToken = pageToken;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T floatingWindow(boolean isFloating) {
			this.floatingWindow = isFloating;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T auto(boolean auto) {
			this.auto = auto;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T pageType(UEPPageEvent.PageType pageType) {
		    // Null is ignored, so pageType keeps its default or previous value.
		    if (pageType!=null) {
		        this.pageType = pageType;
		    }
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T embedType(int embedType) {
			this.embedType = embedType;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T spm(String spm) {
			this.spm = spm;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T scm(String scm) {
			this.scm = scm;
			return (T) this;
		}


		@SuppressWarnings("unchecked")
		public T params(Map<String, String> params) {
			this.params = params;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T spmParams(Map<String, String> spmParams) {
			this.spmParams = spmParams;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T sdkParams(Map<String, String> sdkParams) {
			// Stores a copy, so later edits to the caller's map do not reach the event; null keeps
			// the previous map. params and spmParams instead keep the caller's reference and
			// accept null.
			if (sdkParams != null) {
				this.sdkParams = new HashMap<String, String>(sdkParams);
			}
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T eventId(String eventId) {
			this.eventId = eventId;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T bizInfo(byte[] bizInfo) {
			this.bizInfo = bizInfo;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T bizInfo(Message pbMessage) {
			// The protobuf message is serialized at call time, so later changes to the message are
			// not reflected.
			this.bizInfo = (pbMessage != null) ? pbMessage.toByteArray() : null;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T bizCode(String bizCode) {
			// Null or empty codes are ignored and the previous value stays, so verify() can still
			// fail on an empty bizCode.
			if (bizCode != null && bizCode.length() > 0) {
				this.bizCode = bizCode;
			}
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T embedded(boolean embedded) {
			this.embedded = embedded;
			return (T) this;
		}

		/**
		 * add manual Spm
		 */
		@Deprecated
		@SuppressWarnings("unchecked")
		public T addManualSpm() {
			// Same as addManualSpm(true); at build time this turns auto merging into mix.
			this.addManualSpm = true;
			return (T) this;
		}

		@SuppressWarnings("unchecked")
		public T addManualSpm(boolean addManualSpm) {
			this.addManualSpm = addManualSpm;
			return (T) this;
		}

		/**
		 * 打开页面后是否要覆盖同名的参数，默认新参数不覆盖旧参数
		 */
		@SuppressWarnings("unchecked")
		public T isOverwriteParams(boolean overwrite) {
			this.isOverwriteParams = overwrite;
			return (T) this;
		}


	}

}
