/*
 * Static entry points that turn raw tracking data into UEP exposure, click and page events. Each
 * method fills a UEP builder and calls emit. Optional data is applied only when present: bizInfo
 * together with eventId only when both are non-null, the Mix combine type only when
 * isSetCombineType is set, and the page's subPageName only when non-empty. Exceptions from
 * building or emitting are caught and logged as warnings, so callers never see them. getInstance
 * creates a singleton with double-checked locking, but the event methods are static and do not use
 * it.
 */
package com.alipay.android.phone.torchlog.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alipay.mobile.monitor.track.LogUtil;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Map;

/**
 * uep的接口统一入口
 *
 */
public class TorchUEPManager {
	private TorchUEPManager() {

	}
	private static volatile TorchUEPManager instance;
	public static TorchUEPManager getInstance() {
		if (instance == null) {
			synchronized (TorchUEPManager.class) {
				if (instance == null) {
					instance = new TorchUEPManager();
				}
			}
		}

		return instance;
	}

	public static void exposeEvent(long now, int def, String spmId, UEPExposureEvent.ExposureState state, String pageToken, String subPageToken, String sdkId, Map<String, String> params, Map<String, String> sdkParams, byte[] bizInfo, String eventId, String target, String xPath, String bizCode, String entityId, boolean isSetCombineType, final int insert, final int delete) {
		try {
			// An exposure with neither an spm nor an scm (sdkId) is dropped before anything is
			// logged or built.
			if (TextUtils.isEmpty(spmId) && TextUtils.isEmpty(sdkId)) {
				return;
			}
			LogUtil.info2("TorchUEPManager","Expose SPM : " + spmId + " Percent : " + def + " targetId : " + target + " subtoken : " + subPageToken + " isManualSpm : " + isSetCombineType);

			// Besides the spm and scm, the builder gets the page token, the sub-page token, the
			// visibility percent (def), the exposure state and the target details; insert and
			// delete are passed as width and height.
			UEPExposureEvent.Builder builder = new UEPExposureEvent.Builder(now)
					.percent(def)
					.spm(spmId)
					.state(state)
					.pageToken(pageToken)
					.entityId(entityId)
					.width(insert)
					.height(delete)
					.subPageToken(subPageToken)
					.bizCode(bizCode)
					.scm(sdkId)
					.params(params)
					.sdkParams(sdkParams)
					.target(target)
					.xPath(xPath);
			// bizInfo and eventId are set as a pair; if either is null, neither is set.
			if (bizInfo != null && eventId != null) {
				builder.bizInfo(bizInfo);
				builder.eventId(eventId);
			}

			// Manually set spm events are marked with the Mix combine type.
			if (isSetCombineType) {
				builder.combine(UEPBehavior.CombineType.CombineTypeMix);
			}

			builder.emit();
		} catch (Exception e) {
				LogUtil.warnThrowable("TorchUEPManager", e);
		}
	}

	/**
	 * Unlike exposeEvent, this sends the event even when both spmId and sdkId are empty; the event
	 * is always marked clickable.
	 */
	public static void clickEvent(long now, String spmId, String pageToken,String subPageToken, String sdkId, Map<String, String> params, byte[] bizInfo, String eventId, String target, String xPath, String text, String bizCode, String entityId, Map<String, String> accessibility, boolean isSetCombineType) {
		try {
			UEPClickEvent.Builder builder = new UEPClickEvent.Builder(now)
					.spm(spmId)
					.pageToken(pageToken)
					.subPageToken(subPageToken)
					.scm(sdkId)
					.entityId(entityId)
					.params(params)
					.target(target)
					.xPath(xPath)
					.text(text)
					.bizCode(bizCode)
					.accessibility(accessibility)
					.clickable(true);

			if (bizInfo != null && eventId != null) {
				builder.bizInfo(bizInfo);
				builder.eventId(eventId);
			}

			if (isSetCombineType) {
				builder.combine(UEPBehavior.CombineType.CombineTypeMix);
			}
			builder.emit();

		} catch (Exception e) {
			LogUtil.warnThrowable("TorchUEPManager", e);
		}
	}

	public static void activityClickEvent(long now, Activity activity,String subPageToken, View target, String xPath, String text, Map<String, String> accessibility) {
		try {
			// Builds the click from the Activity page and the target View, with spm, scm and
			// params explicitly set to null.
			new UEPClickEvent.Builder(now)
					.spm(null)
					.page(activity)
					.subPageToken(subPageToken)
					.scm(null)
					.params(null)
					.target(target)
					.xPath(xPath)
					.text(text)
					.accessibility(accessibility)
					.clickable(true)
					.emit();
		} catch (Exception e) {
			LogUtil.warnThrowable("TorchUEPManager", e);
		}
	}

	/**
	 * Delegates to UEPUtils.genToken for the given object.
	 */
	public static String generateToken(Object obj) {
		return UEPUtils.genToken(obj);
	}
	public static void pageEvent(long now, Activity activity, UEPPageEvent.PageState state, String pageName, String sdkId, String spmId, Map<String, String> params, byte[] bizInfo, String eventId, String subPageToken, String bizCode, boolean isSetCombineType) {
		// A null activity returns before the try block, so nothing is logged or sent.
		if (activity == null) {
			return;
		}
		try {
			// The logged percent is 100 for PageStateAppear and 0 for any other state; the event
			// itself gets only the state.
			LogUtil.info2("TorchUEPManager","Page SPM : " + spmId + " Percent : " + (state == UEPPageEvent.PageState.PageStateAppear ? 100 : 0) + " subtoken : " + subPageToken + " isManualSpm : " + isSetCombineType);

			UEPPageEvent.Builder builder = new UEPPageEvent.Builder(now)
					.page(activity)
					.scm(sdkId)
					.spm(spmId)
					.params(params)
					.subPageToken(subPageToken)
					.bizCode(bizCode)
					.pageType(UEPPageEvent.PageType.PageTypeNative)
					.state(state);

			if (isSetCombineType) {
				builder.combine(UEPBehavior.CombineType.CombineTypeMix);
			}

			if (!TextUtils.isEmpty(pageName)) {
				builder.subPageName(pageName);
			}

			if (bizInfo != null && eventId != null) {
				builder.eventId(eventId);
				builder.bizInfo(bizInfo);
			}

			builder.emit();
		} catch (Exception e) {
			LogUtil.warnThrowable("TorchUEPManager", e);
		}
	}
}
