/*
 * Declares callbacks for starting, ending and destroying tiny and SPM pages keyed by pageToken,
 * for exposure and click behaviors, for page monitor and event reports, a switch check, and a
 * generic execute taking a method string and a string map. Its fields are implicitly public static
 * final String constants.
 */
package com.alipay.mobile.monitor.track.spm;

import com.alipay.android.phone.wallet.spmtracker.SpmBehavior;

import java.util.Map;

public interface SpmTrackerListener {
    /**
     * Each value is the constant's name after PARAM_, e.g. PARAM_chInfoChain is "chInfoChain".
     */
    String PARAM_spm = "spm";
    String PARAM_scm = "scm";
    String PARAM_key = "key";
    String PARAM_val = "val";
    String PARAM_process = "process";
    String PARAM_traceStep = "traceStep";
    String PARAM_params = "params";
    String PARAM_chInfoChain = "chInfoChain";
    String PARAM_pageToken = "pageToken";
    String PARAM_isForce = "isForce";
    String PARAM_newChinfo = "newChinfo";

    /**
     * Each value is the constant's name after METHOD_, e.g. METHOD_updateChinfo is "updateChinfo".
     */
    String METHOD_appendChinfoWhenOpenPage = "appendChinfoWhenOpenPage";
    String METHOD_appendChinfoWhenClick = "appendChinfoWhenClick";
    String METHOD_setLastClickViewSpm = "setLastClickViewSpm";
    String METHOD_setNextPageParams = "setNextPageParams";
    String METHOD_setNextPageNewChinfo = "setNextPageNewChinfo";
    String METHOD_setNextPageExtParam = "setNextPageExtParam";
    String METHOD_setPageParams = "setPageParams";
    String METHOD_setPageNewChinfo = "setPageNewChinfo";
    String METHOD_updateChinfo = "updateChinfo";
    String METHOD_updateSrcSpm = "updateSrcSpm";

    boolean isEnable();

    void startTinyPage(String pageToken, String pageName, String referPageName);

    void endTinyPage(String pageToken, String miniPageId, String chInfoChain, Map<String, String> extraParams);

    void destroyTinyPage(String pageToken);

    /**
     * The start callback for SPM pages takes the referring page's name, SPM id and token and the
     * start time as a long.
     */
    void startSpmPage(String pageToken, int pageType, String pageName, String referPageName, String referSpmId, String referPageToken, String spmId, boolean isOpenByRpc, String chinfoNode, long pageStartTime);

    /**
     * The end callback takes the page's stay time and scm along with its SPM id and chinfo node.
     */
    void endSpmPage(String pageToken, String spmId, String chinfoNode, Map<String, String> extraParams, boolean multistepBack, String referDepartHint, long pageStayUpTime, String pageScm, int pageType);

    void destroySpmPage(String pageToken);

    void spmExposure(SpmBehavior spmBehavior);

    void spmClick(SpmBehavior spmBehavior);

    void reportTinyPageMonitor(String pageToken, String eventType, Map<String, String> extraParams, Map<String, String> autoPageInfo);

    void reportSpmPageMonitor(String pageToken, String eventType, Map<String, String> extraParams, Map<String, String> autoPageInfo);

    void reportTorchEvent(String eventType, String pageId, String spmId, String chinfoNode, Map<String, String> extraParams);

    int checkSwitch(String className, String spm, Map<String, String> extraSwitches);

    /**
     * Takes an operation name and its arguments as a string map, with no return value.
     */
    void execute(String method, Map<String, String> params);
}
