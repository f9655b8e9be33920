/*
 * Checks that sequence links between sink events point at events that were actually seen. Each
 * click and page monitor event adds its own seq to a set and, if it refers to a seq not yet seen,
 * is parked in one of four pending maps. When a page-open event for the login page arrives, every
 * parked reference is checked again against the sets as they stand then. Each one still missing is
 * logged and reported to a monitor point, and the pending maps are emptied. Nothing is recorded
 * unless the config switch is open and the instance has not disabled itself after its seq sets
 * grew too large.
 */
package com.alipay.mobile.behaviorcenter;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.event.UEPSinkClickEvent;
import com.alipay.mobile.uep.event.UEPSinkEvent;
import com.alipay.mobile.uep.event.UEPSinkPageMonitorEvent;
import com.alipay.mobile.uep.event.UEPSinkPageOpenEvent;
import com.alipay.mobile.uep.utils.UEPUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sink Event验证器
 * 
 */
public class BehaviorSinkVerify {
    /**
     * Each pending map links an event to the seq it referred to that had not been seen when the
     * event arrived; entries are checked and removed only at the login page-open trigger.
     */
    private Map<UEPSinkPageMonitorEvent, String> pageActionMap = new HashMap<UEPSinkPageMonitorEvent, String>();
    private Map<UEPSinkPageMonitorEvent, String> pageReferMap = new HashMap<UEPSinkPageMonitorEvent, String>();
    private Map<UEPSinkPageMonitorEvent, String> pageSrcMap = new HashMap<UEPSinkPageMonitorEvent, String>();
    private Map<UEPSinkClickEvent, String> clickReferMap = new HashMap<UEPSinkClickEvent, String>();

    //pageSeq的集合
    private Set<String> pageSeqs = new HashSet<String>();
    //actionSeq的集合
    private Set<String> actionSeqs = new HashSet<String>();

    private boolean enabled = true;

    public final void verify(UEPSinkEvent e) {
    	UEPConfig.Switch config = UEP.getConfig().get(SinkVerifyConfig.class);
    	// The switch is looked up on every call, so turning it off stops recording at once but
    	// keeps whatever is already stored.
    	if (!enabled || !config.isOpen()) {
    		return;
    	}
    	
        if (e instanceof UEPSinkClickEvent) {
            // sinkClick，记录actionSeq，记录click/refer->pageSeq
            UEPSinkClickEvent sc = (UEPSinkClickEvent) e;
            // The action seq is kept even for clicks on the login page, so page monitor events
            // whose actionSrc points at those clicks can still match.
            if (sc.getActionSeq() != null)
            	actionSeqs.add(sc.getActionSeq());
            
            //登陆页面的点击不做判定
            if (ALIPAY_LOGIN_PAGE.equals(sc.getPageName())) {
            	
            } else {
            	// Example: a click carrying page seq p1 that arrives before the page monitor event
            	// for p1 is parked here; once p1 is added later, the final check passes it.
            	if (sc.getPageSeq() != null && !pageSeqs.contains(sc.getPageSeq()))
                	clickReferMap.put(sc, sc.getPageSeq());
            }
        } else if (e instanceof UEPSinkPageMonitorEvent) {
            // sinkPageMonitor，记录pageSeq，记录action/src、refer/src、src/src->pageSeq
            UEPSinkPageMonitorEvent spm = (UEPSinkPageMonitorEvent) e;
            // The own seq is added before the links are checked, so a page whose refer or src
            // equals its own seq never gets parked.
            if (spm.getPageSeq() != null)
            	pageSeqs.add(spm.getPageSeq());

            //登陆页面产生的事件不做判定
            if (ALIPAY_LOGIN_PAGE.equals(spm.getPageName())) {
            	
            } else {
            	// action/src
                if (spm.getActionSrc() != null && !actionSeqs.contains(spm.getActionSrc()))
                	pageActionMap.put(spm, spm.getActionSrc());
                // refer/src
                if (spm.getPageRefer() != null && !pageSeqs.contains(spm.getPageRefer()))
                	pageReferMap.put(spm, spm.getPageRefer());
                // src/src
                if (spm.getPageSrc() != null && !pageSeqs.contains(spm.getPageSrc()))
                	pageSrcMap.put(spm, spm.getPageSrc());
            }
        }

        // A page-open event for the login page ends a round, and only references still unresolved
        // at this moment count as failures.
        if (e instanceof UEPSinkPageOpenEvent &&
        		ALIPAY_LOGIN_PAGE.equals(((UEPSinkPageOpenEvent)e).getPageName())) {
            // verifyPass only feeds the summary log line below; it is not returned.
            boolean verifyPass = true;
            //pageAction
            String seq = null;
            for (Map.Entry<UEPSinkPageMonitorEvent, String> r : pageActionMap.entrySet()) {
                seq = r.getValue();
                if (!actionSeqs.contains(seq)) {
                    verifyPass = false;

            		Map<String, String> tags = new HashMap<String, String>();
            		tags.put("pageName", r.getKey().getPageName());
            		tags.put("pageSubName", r.getKey().getPageSubName());
            		LoggerFactory.getTraceLogger().warn("SinkVerify", r.getKey().getPageSeq() + ">page_action_fail>" + seq);
            		// One report is sent per parked event, so a single missing seq referred to by
            		// three events yields three page_action_fail reports.
            		UEPUtils.mtBizReport(bcvMonitorPointId, "page_action_fail", null, tags);
                }
            }
            //pageRefer
            seq = null;
            for (Map.Entry<UEPSinkPageMonitorEvent, String> r : pageReferMap.entrySet()) {
                seq = r.getValue();
                if (!pageSeqs.contains(seq)) {
                    verifyPass = false;

            		Map<String, String> tags = new HashMap<String, String>();
            		tags.put("pageName", r.getKey().getPageName());
            		tags.put("pageSubName", r.getKey().getPageSubName());
            		LoggerFactory.getTraceLogger().warn("SinkVerify", r.getKey().getPageSeq() + ">page_refer_fail>" + seq);
            		UEPUtils.mtBizReport(bcvMonitorPointId, "page_refer_fail", null, tags);
                }
            }
            //pageSrc
            seq = null;
            for (Map.Entry<UEPSinkPageMonitorEvent, String> r : pageSrcMap.entrySet()) {
                seq = r.getValue();
                if (!pageSeqs.contains(seq)) {
                    verifyPass = false;

            		Map<String, String> tags = new HashMap<String, String>();
            		tags.put("pageName", r.getKey().getPageName());
            		tags.put("pageSubName", r.getKey().getPageSubName());
            		LoggerFactory.getTraceLogger().warn("SinkVerify", r.getKey().getPageSeq() + ">page_src_fail>" + seq);
            		UEPUtils.mtBizReport(bcvMonitorPointId, "page_src_fail", null, tags);
                }
            }
            //clickRefer
            seq = null;
            for (Map.Entry<UEPSinkClickEvent, String> r : clickReferMap.entrySet()) {
                seq = r.getValue();
                if (!pageSeqs.contains(seq)) {
                    verifyPass = false;

            		Map<String, String> tags = new HashMap<String, String>();
            		tags.put("pageName", r.getKey().getPageName());
            		tags.put("pageSubName", r.getKey().getPageSubName());
            		tags.put("xPath", r.getKey().getXpath());
            		// Click failures are logged under the click's action seq and also carry the
            		// xPath tag.
            		LoggerFactory.getTraceLogger().warn("SinkVerify", r.getKey().getActionSeq() + ">click_refer_fail>" + seq);
            		UEPUtils.mtBizReport(bcvMonitorPointId, "click_refer_fail", null, tags);
                }
            }

            // The counts are the pending entries checked, not the failures.
            LoggerFactory.getTraceLogger().debug("SinkVerify", "verifyPass=" + verifyPass + ", pageAction=" + pageActionMap.size() + ", pageRefer=" + pageReferMap.size() + ", pageSrc=" + pageSrcMap.size() + ", clickRefer=" + clickReferMap.size());
            //登出前清空
            clear();
        }
    };

    /**
     * 清除记录
     */
	public final void clear() {
		LoggerFactory.getTraceLogger().debug("SinkVerify", "clear");
        pageActionMap.clear();
        pageReferMap.clear();
        pageSrcMap.clear();
        clickReferMap.clear();
        // Pending maps are emptied each round, but the seq sets persist across rounds until either
        // passes 1024 entries; then both are dropped and enabled turns false, so verify returns at
        // once for the rest of this instance's life.
        if (pageSeqs.size() > 1024 || actionSeqs.size() > 1024) {
        	pageSeqs.clear();
        	actionSeqs.clear();
        	enabled = false;
        }
	}


    /**
     * The login page name both keeps events on that page from being parked and, on page-open,
     * triggers the check.
     */
    private static final String ALIPAY_LOGIN_PAGE = "com.eg.android.AlipayGphone.AlipayLogin";
    private static final String bcvMonitorPointId = "sink_verify";

    @UEPConfig.Key("uep_sink_verify")
    public static class SinkVerifyConfig extends UEPConfig.Switch {
        public SinkVerifyConfig() {
            super(false);
        }
    }
}
