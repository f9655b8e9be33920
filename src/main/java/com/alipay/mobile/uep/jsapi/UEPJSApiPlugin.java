/*
 * Turns web-page reports and page lifecycle notifications from the H5 container into UEP page and
 * behavior events. reportUEPData parses the page's UEP description into a UEPDataModel and may
 * forward the bridge event to reportTinyData, reportData or pageMonitor through H5Service. It then
 * stores the model in mUEPData and emits an appear event. handleUEPEvent turns arrays of behavior
 * records into UEPBaseModel subclasses, stamps each with the page token, page type and the stored
 * page's url and appId, and emits it; combine records may also be forwarded to remoteLog.
 * Lifecycle actions emit appear, disappear, back or destroy events from mUEPData, so they do
 * nothing until reportUEPData has stored a page, and closing clears it.
 */
package com.alipay.mobile.uep.jsapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.ConfigUtils;
import com.alipay.mobile.uep.config.UEPNebulaConfig;
import com.alipay.mobile.uep.config.UEPTrackConfig;
import com.alipay.mobile.uep.event.UEPBehavior;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.utils.MicroAppUtil;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.Map;

/**
 * reportUEPData
 * act: 声明当前页面与UEP 进行关联
 * param:
 * type - 页面类型
 * update - 默认 true
 * uep - 页面的 uep 数据
 */
@Keep
public class UEPJSApiPlugin extends H5SimplePlugin {

    private static final String TAG = "UEPJSApiPlugin";

    /**
     * Bridge action names, registered in onPrepare and dispatched by handleEvent.
     */
    private static final String HANDLE_UEP_EVENT = "handleUEPEvent";

    private static final String REPORT_UEP_DATA = "reportUEPData";

    /**
     * Set once in onInitialize from the node this plugin is attached to; handleEvent reads the
     * event's own page into a local of the same name instead.
     */
    private H5Page h5Page;

    /**
     * Both captured in onInitialize; reportUEPData copies them into sdkParams, and
     * SpmParamsAdapter receives them with every click and exposure record.
     */
    private H5PageData h5PageData;
    private String bizScenario;

    /**
     * 当前页面的 uep数据，处理 h5pagePause 时需要使用
     */
    private UEPDataModel mUEPData;

    /**
     * 是否处于小程序增强状态小程序 under H5Page 或者 小程序插件（自研，第三方）
     */
    private boolean mEmbedded = false;

    /**
     * 采集模式，h5、小程序、小程序插件
     */
    private int mEmbedType = 0;

    /**
     * 当前页面类型
     */
    private UEPPageEvent.PageType mPageType;

    /**
     * Returns null rather than throwing when the event has no page or page data, because the
     * exception is caught and logged; callers then store a null token.
     */
    private String getPageToken(H5Event event) {
        String pageToken = null;

        try {
            pageToken = event.getH5page().getPageData().getPageToken();

        } catch (Exception e) {
            H5Log.e(TAG, "get page token error!", e);
        }

        return pageToken;
    }

    /**
     * 解析html 端处理的数据
     * @param event
     * @param bridgeContext
     */
    private void handleUEPEvent(H5Event event, H5BridgeContext bridgeContext) {
        // Both arrays are optional and a missing one is skipped. Each eventArray record has its
        // own try, so one bad record does not stop the rest. Combine records have no such guard:
        // an exception there ends the call in handleEvent's catch, and sendSuccess is not sent.
        JSONObject param = event.getParam();
        //解析 h5 发上来的数据，包含了常规数据和combine 数据
        JSONArray eventArray = H5Utils.getJSONArray(param, "eventArray", null);
        JSONArray combineEventArray = H5Utils.getJSONArray(param, "combineEventArray", null);

        final Activity activity = event.getActivity();

        // Read once per batch and applied to every record in both arrays.
        String subPageToken = getPageToken(event);

        if (eventArray != null) {
            for (int i = 0; i < eventArray.size(); ++i) {
                JSONObject uep = eventArray.getJSONObject(i);
                UEPBaseModel dataModel = null;
                try {
                    // A record whose type is not one of the six known kinds yields null and is
                    // skipped without a log.
                    dataModel = parseDataMode(uep);
                    if (dataModel != null) {
                        dataModel.subPageToken = subPageToken;
                        // mPageType is whatever the last reportUEPData set; it is null if that has
                        // not run yet.
                        dataModel.pageType = mPageType;

                        try {
                            // The stored page's url and appId overwrite any values the record
                            // carried.
                            if (mUEPData != null) {
                                dataModel.subPageName = mUEPData.url;
                                dataModel.appId = mUEPData.appId;
                            }
                        } catch (Throwable e) {
                            UEPUtils.mtBizReport("subpage_fail", e);
                        }

                        // Only click and exposure records go through SpmParamsAdapter; here chInfo
                        // is read from the record itself, while the combine path below passes the
                        // outer wrapper.
                        if (dataModel instanceof UEPExposureModel || dataModel instanceof UEPClickModel) {
                            SpmParamsAdapter.checkUepSwitchBeforeEmit(dataModel, h5Page, h5PageData, bizScenario);
                            SpmParamsAdapter.parseNewChinfo(dataModel, uep);
                        }
                        dataModel.emit(mEmbedded, mEmbedType, activity);
                    }
                } catch (Throwable t) {
                    H5Log.e(TAG, t);
                    UEPUtils.mtBizReport("handle_jsapi_fail", t);
                }
            }
        }

        if (combineEventArray != null) {
            for (int i = 0; i < combineEventArray.size(); ++i) {
                JSONObject combineJson = combineEventArray.getJSONObject(i);
                // Each combine entry wraps the record under "uep"; the wrapper's other keys stay
                // available for parseNewChinfo and for the remoteLog forward.
                JSONObject uepJson = combineJson.getJSONObject("uep");
                UEPBaseModel dataModel = parseDataMode(uepJson);
                if (null != dataModel) {
                    /**
                     * 需要确保 聚合模式是 manual 是有 spm 的
                     */
                    boolean isInvalid = UEPBehavior.CombineType.CombineTypeManual.value().equals(dataModel.combineType)
                            && (dataModel.spm == null || dataModel.spm.length() <= 0);
                    // For example, a record with combineType equal to the manual value and spm ""
                    // is logged and dropped, but it can still be forwarded below.
                    if (!isInvalid) {
                        dataModel.subPageToken = subPageToken;
                        try {
                            if (mUEPData != null) {
                                dataModel.subPageName = mUEPData.url;
                                dataModel.appId = mUEPData.appId;
                            }
                        } catch (Throwable e) {
                            UEPUtils.mtBizReport("subpage_fail", e);
                        }
                        dataModel.pageType = mPageType;
                        if (dataModel instanceof UEPClickModel || dataModel instanceof UEPExposureModel) {
                            SpmParamsAdapter.checkUepSwitchBeforeEmit(dataModel, h5Page, h5PageData, bizScenario);   //私有参数设置
                            SpmParamsAdapter.parseNewChinfo(dataModel, combineJson);
                        }
                        dataModel.emit(mEmbedded, mEmbedType, activity);
                    } else {
                        H5Log.d(TAG, "invalid manual event");
                    }
                }
                // The forwarding decision runs for every combine entry, emitted or not. A parsed
                // record is forwarded only when neither switch in its sdkParams is on. An unparsed
                // one is forwarded when there is no track config or redirectMonitorEvents is set.
                // redirectToRemoteLog then further requires combine mode and a manual or mix type.
                if (null != dataModel) {
                    if (!(ConfigUtils.enableRedirectSpmTracker(dataModel.sdkParams) || ConfigUtils.isUepSwitchOpen(dataModel.sdkParams))) {//新框架没有打开新参数对应的开关，才降级到oldTracker
                        redirectToRemoteLog(event, bridgeContext, combineJson);
                    }
                } else {
                    UEPTrackConfig trackConfig = UEP.getConfig().get(UEPTrackConfig.class);
                    if (trackConfig == null || trackConfig.redirectMonitorEvents) {
                        redirectToRemoteLog(event, bridgeContext, combineJson);
                    }
                }
            }
        }

        bridgeContext.sendSuccess();
    }

    /**
     * Uses the current time and marks the event as system-triggered; without a stored page nothing
     * is emitted.
     */
    private void interceptPageBack(H5Event event) {
        if (mUEPData == null) {
            H5Log.e(TAG, "interceptPageBack, mUEPData is null.");
            return;
        }
        H5Log.d(TAG, "interceptPageBack uep:" + mUEPData.toString());
        triggerPageEvent(event, System.currentTimeMillis(), UEPPageEvent.PageState.PageStateBack, true);
    }


    /**
     * Emits disappear and then destroy. The destroy timestamp is one millisecond later, so it is
     * stamped strictly after the disappear even when both run in the same millisecond.
     */
    private void interceptPageClosed(H5Event event) {
        /**
         * Page Closed 需要做页面的销毁, onPause + onDestroy
         */
        // 用户离开页面
        pageDisAppear(event, System.currentTimeMillis(), true);
        //  销毁一个页面
        triggerPageEvent(event, System.currentTimeMillis() + 1, UEPPageEvent.PageState.PageStateDestroy, true);

        // Once cleared, later resume, pause, back and close events are ignored until reportUEPData
        // stores a page again.
        mUEPData = null;
    }

    /**
     * 用户离开页面
     * @param event
     */
    private void interceptPagePause(H5Event event) {
        pageDisAppear(event, System.currentTimeMillis(), true);
    }

    /**
     * 用户进入页面
     * @param event
     */
    private void interceptPageResume(H5Event event) {
        // Also reached from h5PageStarted, so a page start and a resume emit the same appear
        // event.
        pageAppear(event, System.currentTimeMillis(), true);
    }

    /**
     * fromNeubla is false when reportUEPData calls this and true from lifecycle interception.
     * Unlike pageDisAppear, this also needs a non-null activity, because the event is tied to it.
     */
    private void pageAppear(H5Event event, long timestamp, boolean fromNeubla) {
        if (mUEPData == null) {
            H5Log.e(TAG, "pageAppear uep is null");
            return;
        }

        final Activity activity = event.getActivity();
        if (activity == null) {
            H5Log.e(TAG, "pageAppear activity is null");
            return;
        }

        H5Log.d(TAG, "pageAppear: embedded= " + mEmbedded + ", uep=" + mUEPData);
        triggerPageEvent(event, timestamp, UEPPageEvent.PageState.PageStateAppear, fromNeubla);
    }

    private void pageDisAppear(H5Event event, long timestamp, boolean fromNeubla) {
        if (mUEPData == null) {
            H5Log.e(TAG, "pageDisAppear uep is null");
            return;
        }
        H5Log.d(TAG, "pageDisAppear: uep=" + mUEPData);
        triggerPageEvent(event, timestamp, UEPPageEvent.PageState.PageStateDisAppear, fromNeubla);
    }


    /**
     * Chooses the model class from the record's "type" and lets fastjson bind the whole object to
     * it; for example {"type":"click",...} becomes a UEPClickModel. Unknown types and a null
     * object give null.
     */
    private UEPBaseModel parseDataMode(JSONObject uepObject) {
        if (null == uepObject) {
            return null;
        }
        Class<? extends UEPBaseModel> clazz = null;

        String type = H5Utils.getString(uepObject, "type");
        switch (type) {
            case "click":
                clazz = UEPClickModel.class;
                break;
            case "prompt":
                clazz = UEPPromptModel.class;
                break;
            case "input":
                clazz = UEPInputModel.class;
                break;
            case "touch":
                clazz = UEPTouchModel.class;
                break;
            case "exposure":
                clazz = UEPExposureModel.class;
                break;
            case "scroll":
                clazz = UEPScrollModel.class;
                break;
            default:
        }

        if (null != clazz) {
            // The object is serialized back to a string so fastjson can bind it into the chosen
            // subclass, including its @JSONField names.
            String jsonString = uepObject.toJSONString();
            return JSON.parseObject(jsonString, clazz);
        }

        return null;
    }

    private static final String REMOTE_LOG = "remoteLog";

    /**
     * Acts only in combine mode and only for a manual or mix combineType. It builds a new event
     * copied from the original, with action remoteLog, a fresh "redirect_" id and the whole
     * combine wrapper as param. That event goes through H5Service with the same bridgeContext; if
     * no service is found, nothing is sent.
     */
    private void redirectToRemoteLog(H5Event event, H5BridgeContext bridgeContext, JSONObject combineJson) {
        if (UEP.isCombineMode()) {
            JSONObject uep = combineJson.getJSONObject("uep");
            if (uep == null) {
                H5Log.d(TAG, "uep is null");
                return;
            }
            String combineType = uep.getString("combineType");
            if (UEPBehavior.CombineType.CombineTypeManual.value().equals(combineType) || UEPBehavior.CombineType.CombineTypeMix.value().equals(combineType)) {
                H5Log.d(TAG, "redirect to remoteLog!");
                H5Service recordService = H5Utils.findServiceByInterface(H5Service.class.getName());
                if (recordService != null) {
                    H5Event toEvent = new H5Event.Builder(event).action(REMOTE_LOG).id("redirect_" + NativeCallContext.generateUniqueId()).param(combineJson).build();
                    recordService.sendEvent(toEvent, bridgeContext);
                }
            } else {
                H5Log.d(TAG, "invalid combineType:" + combineType);
            }
        }
    }

    private static final String PAGE_MONITOR = "pageMonitor";

    private static final String REPORT_DATA = "reportData";

    private static final String REPORT_TINY_DATA = "reportTinyData";

    /**
     * In combine mode, a non-update report first sends a pageMonitor event with actionType "end".
     * It then rewrites the original event's action and id in place to reportData and resends it,
     * so the caller's event object keeps the new action afterwards.
     */
    private void redirectToReportData(H5Event event, H5BridgeContext bridgeContext, boolean update) {
        if (UEP.isCombineMode()) {
            H5Log.d(TAG, "redirect to reportData!");
            H5Service recordService = H5Utils.findServiceByInterface(H5Service.class.getName());
            if (recordService != null) {
                if (!update) {
                    JSONObject param = new JSONObject();
                    param.put("actionType", "end");
                    H5Event endEvent = new H5Event.Builder(event).action(PAGE_MONITOR).id("redirect_" + NativeCallContext.generateUniqueId()).param(param).build();
                    recordService.sendEvent(endEvent, bridgeContext);
                }
                event.setAction(REPORT_DATA);
                event.setId("redirect_" + NativeCallContext.generateUniqueId());
                recordService.sendEvent(event, bridgeContext);
            }
        }
    }

    /**
     * Unlike redirectToReportData this does not check combine mode, and it likewise rewrites the
     * caller's event in place.
     */
    private void redirectToReportTinyData(H5Event event, H5BridgeContext bridgeContext) {
        H5Log.d(TAG, "redirect to reportTinyData!");
        H5Service recordService = H5Utils.findServiceByInterface(H5Service.class.getName());
        if (recordService != null) {
            event.setAction(REPORT_TINY_DATA);
            event.setId("redirect_" + NativeCallContext.generateUniqueId());
            recordService.sendEvent(event, bridgeContext);
        }
    }

    private void reportUEPData(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject param = event.getParam();

        // The page type is stored before the uep payload is checked, so even a report with no
        // usable uep changes the type that later handleUEPEvent records get.
        mPageType = UEPPageEvent.PageType.from(param.getString("type"));

        // Defaults to true; false forces the previous page to be reset below and triggers the
        // pageMonitor end in redirectToReportData.
        boolean update = H5Utils.getBoolean(param, "update", true);

        String uepData = param.getString("uep");

        // "uep" arrives as a JSON string inside the param. When no model results, the call logs
        // and returns without sendSuccess or any page event.
        UEPDataModel dataModel = JSON.parseObject(uepData, UEPDataModel.class);

        if (dataModel == null) {
            H5Log.d(TAG, "reportUEPData uep is null, param=" + param.toJSONString());
            return;
        }
        // Falls back to the app id found from the hosting activity when the page did not send one.
        if (dataModel.appId == null) {
            dataModel.appId = MicroAppUtil.obtainAppId(event.getActivity());
        }

        //依据页面设置 相应的开关
        ConfigUtils.putUepSwitch(dataModel.sdkParams, mPageType, dataModel.combineType, dataModel.spm, dataModel.params);
        // Tiny with auto goes to reportTinyData; tiny with manual and the switch off goes to
        // reportData. H5 with manual and the switch off goes to reportData. H5 with mix and the
        // switch off is tagged toSpm when the vst-clk option is on for the app and spm is
        // non-empty, and otherwise goes to reportData. All other combinations are not forwarded.
        if (UEPPageEvent.PageType.PageTypeTiny == mPageType ) {
            //在自动聚合是，最后多发一道小程序的请求
            if(UEPBehavior.CombineType.CombineTypeAuto.value().equals(dataModel.combineType)){
                redirectToReportTinyData(event, bridgeContext);
            }else if(UEPBehavior.CombineType.CombineTypeManual.value().equals(dataModel.combineType) && !ConfigUtils.isUepSwitchOpen(dataModel.sdkParams)){ //手动模式未开启新采集开关
                redirectToReportData(event, bridgeContext, update);
            }
        } else if (UEPPageEvent.PageType.PageTypeH5 == mPageType) {
            if (UEPBehavior.CombineType.CombineTypeManual.value().equals(dataModel.combineType) && !ConfigUtils.isUepSwitchOpen(dataModel.sdkParams)) { //手动聚合模式时 的降级方案 将其转发至 old进行处理
                redirectToReportData(event, bridgeContext, update);
            } else if(UEPBehavior.CombineType.CombineTypeMix.value().equals(dataModel.combineType) && !ConfigUtils.isUepSwitchOpen(dataModel.sdkParams)){
                if(ConfigUtils.enableTracertVstClkMix2Spm(dataModel.appId) && !TextUtils.isEmpty(dataModel.spm)){  // 如果开启了 h5 的vst-clk 用spm的聚合方式
                    dataModel.sdkParams.put("toSpm","1");
                }else{
                    redirectToReportData(event, bridgeContext, update);
                }
            }
        }

        dataModel.pageType = mPageType;
        dataModel.subPageToken = getPageToken(event);
        // Only keys that the SDK-param config recognises are copied into sdkParams; other
        // spmDetail entries are ignored.
        Map<String, String> spmDetail = UEPUtils.jsonToMap(param.getJSONObject("spmDetail"));
        if (spmDetail != null) {
            // 目前开关通过 sdkParams 透传过来一部分，剩下的 spmDetail 中透传过来
            for (Map.Entry<String, String> entry : spmDetail.entrySet()) {
                if (UEP.getConfig().queryUEPSDKParamKeyConfig().isSdkParam(entry.getKey())) {
                    dataModel.sdkParams.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // A "spm" object in the param takes precedence over spmDetail. If both carry chInfo, the
        // one from param.spm is used, and an empty result sets nothing.
        String chInfo = null;
        JSONObject spmJson = H5Utils.getJSONObject(param, "spm", null);
        if (spmJson != null) {
            chInfo = H5Utils.getString(spmJson, "chInfo");
        } else if (spmDetail != null) {
            chInfo = spmDetail.get("chInfo");
        }
        if (!TextUtils.isEmpty(chInfo)) {
            dataModel.spmParams.put("chInfo", chInfo);
        }

        // The previous page receives a disappear event stamped with the new report's timestamp,
        // tagged pageReset "manualUpdate" or "tokenChange". With update true and the same token,
        // or a null old token, there is no disappear; the model is replaced and another appear is
        // emitted.
        if (this.mUEPData != null) {
            if (!update) {//手动update，直接重置页面
                H5Log.d(TAG, "manualResetPage:" + dataModel.subPageToken);
                mUEPData.sdkParams.put("pageReset", "manualUpdate");
                pageDisAppear(event, dataModel.timestamp, false);
            } else if (this.mUEPData.subPageToken != null && !this.mUEPData.subPageToken.equals(dataModel.subPageToken)) {//H5 token变化，有需要重置页面
                UEPTrackConfig trackConfig = UEP.getConfig().get(UEPTrackConfig.class);
                if (trackConfig != null && trackConfig.resetPageIfTokenChanged) {
                    H5Log.d(TAG, "tokenChange:" + mUEPData.subPageToken);
                    mUEPData.sdkParams.put("pageReset", "tokenChange");
                    pageDisAppear(event, dataModel.timestamp, false);
                }
            }
        }
        // From here dataModel and mUEPData are the same object, so the puts below go into one map.
        this.mUEPData = dataModel;

        /**
         * SDK 参数
         */
        if (h5PageData != null) {
            dataModel.sdkParams.put("log_release_type", h5PageData.getReleaseType());
            UEPNebulaConfig nebulaConfig = UEP.getConfig().queryNebulaConfig();
            if (nebulaConfig != null) {
                if (nebulaConfig.isPageParam("h5pageurl")) {
                    mUEPData.sdkParams.put("h5pageurl", h5PageData.getPageUrl());
                }
                if (nebulaConfig.isPageParam("bizScenario")) {
                    mUEPData.sdkParams.put("bizScenario", bizScenario);
                }
            }

        }

        // 进入页面
        pageAppear(event, dataModel.timestamp, false);
        // Replies only after the appear event; the early return for a missing model skips this.
        bridgeContext.sendSuccess();
    }


    /**
     * Builds a page event from the stored page model, so every lifecycle event carries the fields
     * of the last report. The pageType comes from the model, which reportUEPData set from
     * mPageType.
     */
    private void triggerPageEvent(H5Event event, long timestamp, UEPPageEvent.PageState pageState, boolean triggerBySystem) {
        if (mUEPData == null || pageState == null) {
            H5Log.d(TAG, "triggerPageEvent invalid params!");
            return;
        }

        // Written into the stored model's map, so once set the flag stays even if a later event
        // finds the page not embedded.
        if (mEmbedded) {
            mUEPData.sdkParams.put("embedded", "true");
        }

        new UEPPageEvent.Builder(timestamp)
                .appId(mUEPData.appId)
                .appVersion(mUEPData.appVersion)
                .state(pageState)
                .sdkVersion(mUEPData.sdkVersion)
                .page(event.getActivity())
                .combine(mUEPData.combineType) // 页面事件的聚合方式
                .pageType(mUEPData.pageType)
                .title(mUEPData.title)
                .scm(mUEPData.scm)
                .spm(mUEPData.spm)
                .subPageName(mUEPData.url)
                //  页面的token
                .subPageToken(mUEPData.subPageToken)
                .bizCode(mUEPData.bizCode)
                .params(mUEPData.params)
                .spmParams(mUEPData.spmParams)
                .sdkParams(mUEPData.sdkParams)
                .embedded(mEmbedded)
                .embedType(mEmbedType)
                .fromNeubla(triggerBySystem)
                .emit();

    }

    /**
     * Recomputes mEmbedded and mEmbedType from the page params on every bridge call, before
     * dispatch; lifecycle interception reuses the last values. The two UEP actions return true,
     * while other actions and any caught failure fall through to the superclass.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        if (event == null || event.getAction() == null) {
            return false;
        }

        try {
            H5Page h5Page = event.getH5page();
            if (h5Page != null) {
                // A non-empty webview tag means MINI_PROGRAM_WEBVIEW; otherwise startScene
                // "createPage" means CREATE_PAGE. When neither applies, mEmbedded is false but
                // mEmbedType keeps its previous value.
                String tag = H5Utils.getString(h5Page.getParams(), "MINI-PROGRAM-WEB-VIEW-TAG");
                mEmbedded = tag != null && tag.length() > 0;
                if (mEmbedded) {
                    // under mini program.
                    mEmbedType = UEPBehavior.MINI_PROGRAM_WEBVIEW;
                }
                if (!mEmbedded) {
                    // startScene 为 createPage 时也视为 embedded
                    String startScene = H5Utils.getString(h5Page.getParams(), "startScene");
                    mEmbedded = "createPage".equals(startScene);
                    if (mEmbedded) {
                        mEmbedType = UEPBehavior.CREATE_PAGE;
                    }
                    H5Log.d(TAG, "startScene:" + startScene);
                }
            }
            String action = event.getAction();
            switch (action) {
                case HANDLE_UEP_EVENT:
                    handleUEPEvent(event, bridgeContext);
                    return true;
                case REPORT_UEP_DATA:
                    reportUEPData(event, bridgeContext);
                    return true;
                default:
                    break;
            }
        } catch (Throwable t) {
            UEPUtils.mtBizReport("jsapi_handle_fail", event.getAction(), t);
        }
        return super.handleEvent(event, bridgeContext);
    }

    /**
     * Runs the UEP lifecycle handling and then returns whatever the superclass decides, so the
     * event continues as it would without this plugin. A failure is reported and does not stop
     * that.
     */
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        if (event == null || event.getAction() == null) {
            return false;
        }

        try {
            String action = event.getAction();
            switch (action) {
                // A page start and a resume are both treated as the user entering the page.
                case "h5PageStarted":
                case "h5PageResume":
                    interceptPageResume(event);
                    break;
                case "h5PagePause":
                    interceptPagePause(event);
                    break;
                case "h5PageClosed":
                    interceptPageClosed(event);
                    break;
                case "h5PageBack":
                    interceptPageBack(event);
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            UEPUtils.mtBizReport("jsapi_intercept_fail", event.getAction(), t);
        }

        return super.interceptEvent(event, bridgeContext);
    }

    /**
     * Assumes the node is an H5Page. Page data and bizScenario are read once here, not per event.
     */
    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        h5Page = (H5Page) node;
        /**
         * 获取 h5Page data
         */
        Bundle params = h5Page.getParams();
        h5PageData = h5Page.getPageData();
        bizScenario = H5Utils.getString(params, "bizScenario");
    }

    /**
     * Only the actions added here reach handleEvent or interceptEvent.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(REPORT_UEP_DATA);
        filter.addAction(HANDLE_UEP_EVENT);
        // h5page 相关的一些生命周期
        filter.addAction("h5PageClosed");
        filter.addAction("h5PageBack");
        filter.addAction("h5PagePause");
        filter.addAction("h5PageResume");
        filter.addAction("h5PageStarted");
    }

    @Override
    public void onRelease() {
        H5Log.d(TAG, "onRelease!");
        super.onRelease();
    }

}
