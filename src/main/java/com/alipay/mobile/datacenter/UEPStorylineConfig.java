/*
 * Holds a configuration value, bound to the key in the class annotation, that decides which
 * tracked events are accepted and which node parameters are kept. acceptEvent first limits input
 * to twelve event types. It then hands route, page, exposure and RPC events to the matching
 * sub-filter of eventFilter, and page events are screened by the UEP compute config before that.
 * Each sub-filter starts from its defaultValue and flips it when an entry in its except list fully
 * matches the event. The node filters under nodeFilter cut a node's parameter map down to listed
 * keys and return it as a JSON string.
 */
package com.alipay.mobile.datacenter;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.uep.UEP;
import com.alipay.mobile.uep.config.UEPComputeConfig;
import com.alipay.mobile.uep.config.UEPConfig.Key;
import com.alipay.mobile.uep.config.UEPConfig.Value;
import com.alipay.mobile.uep.event.UEPAppInEvent;
import com.alipay.mobile.uep.event.UEPAppOutEvent;
import com.alipay.mobile.uep.event.UEPAppRouteEvent;
import com.alipay.mobile.uep.event.UEPClickEvent;
import com.alipay.mobile.uep.event.UEPEvent;
import com.alipay.mobile.uep.event.UEPExposureEvent;
import com.alipay.mobile.uep.event.UEPFgBgEvent;
import com.alipay.mobile.uep.event.UEPKeyboardEvent;
import com.alipay.mobile.uep.event.UEPPageEvent;
import com.alipay.mobile.uep.event.UEPPayEvent;
import com.alipay.mobile.uep.event.UEPPromptEvent;
import com.alipay.mobile.uep.event.UEPRpcEvent;
import com.alipay.mobile.uep.event.UEPScanEvent;
import com.alipay.mobile.uep.node.UEPAppNode;
import com.alipay.mobile.uep.node.UEPClickNode;
import com.alipay.mobile.uep.node.UEPExposeNode;
import com.alipay.mobile.uep.node.UEPPageNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@Key("uep_act_path_filter")
public class UEPStorylineConfig implements Value {

    public boolean enable = true;
    public int maxRecordNode = 2048;
    /**
     * Defaults to 180, written as 3 * 60.
     */
    public int reportInterval = 3 * 60;
    /**
     * eventFilter and its four sub-filters all start non-null, so the null fallbacks in
     * acceptEvent apply only when configuration sets them to null.
     */
    public EventFilter eventFilter = new EventFilter();
    /**
     * Unlike eventFilter, the four node filters inside start null and stay that way until
     * configured.
     */
    public NodeFilter nodeFilter = new NodeFilter();

    /**
     * Returns false for any event outside the twelve listed types, and true for the eight listed
     * types that get no filter here, such as click, pay or keyboard events. With default filters,
     * route and page events pass. Exposure and RPC events are rejected unless an except entry
     * matches, since those two filters default to false.
     */
    public boolean acceptEvent(UEPEvent event) {
        if (event instanceof UEPAppRouteEvent
        || event instanceof UEPPageEvent
        || event instanceof UEPClickEvent
        || event instanceof UEPExposureEvent
        || event instanceof UEPRpcEvent
        || event instanceof UEPFgBgEvent
        || event instanceof UEPScanEvent
        || event instanceof UEPPayEvent
        || event instanceof UEPAppInEvent
        || event instanceof UEPAppOutEvent
        || event instanceof UEPPromptEvent
        || event instanceof UEPKeyboardEvent) {

            // A route event is accepted when eventFilter or its startAppEvent is null.
            if (event instanceof UEPAppRouteEvent) {
                EventFilter eventFilter = this.eventFilter;
                StartAppEventFilter startAppEventFilter = null;
                if (eventFilter != null) {
                    startAppEventFilter = eventFilter.startAppEvent;
                }
                if (startAppEventFilter != null) {
                    return startAppEventFilter.isAccepted((UEPAppRouteEvent)event);
                }
                return true;
            }
            else if (event instanceof UEPPageEvent) {
                UEPPageEvent appEvent = (UEPPageEvent)event;

                // The compute config's ignore check runs before pageEvent, so an ignored page is
                // dropped even if pageEvent would accept it. A null compute config skips this
                // check.
                UEPComputeConfig config = UEP.getConfig().queryComputeConfig();
                if (config != null) {
                    if (config.isIgnorePage(appEvent)) {
                        return false;
                    }
                }

                EventFilter eventFilter = this.eventFilter;
                PageEventFilter pageEventFilter = null;
                if (eventFilter != null) {
                    pageEventFilter = eventFilter.pageEvent;
                }
                if (pageEventFilter != null) {
                    return pageEventFilter.isAccepted(appEvent);
                }
                return true;
            }
            else if (event instanceof UEPExposureEvent) {
                // Exposure events fall back to false when no filter is set, unlike the route, page
                // and RPC branches, which fall back to true.
                EventFilter eventFilter = this.eventFilter;
                ExposureEventFilter exposureEventFilter = null;
                if (eventFilter != null) {
                    exposureEventFilter = eventFilter.exposureEvent;
                }
                if (exposureEventFilter != null) {
                    return exposureEventFilter.isAccepted((UEPExposureEvent)event);
                }
                return false;
            }
            else if (event instanceof UEPRpcEvent) {
                // With no filter an RPC event passes, yet the default RpcEventFilter rejects it
                // unless an except entry matches its operation type.
                EventFilter eventFilter = this.eventFilter;
                RpcEventFilter rpcEventFilter = null;
                if (eventFilter != null) {
                    rpcEventFilter = eventFilter.rpcEvent;
                }
                if (rpcEventFilter != null) {
                    return rpcEventFilter.isAccepted((UEPRpcEvent)event);
                }
                return true;
            }

            return true;
        }

        return false;
    }

    public static class EventFilter implements Value {
        public StartAppEventFilter startAppEvent = new StartAppEventFilter();
        public PageEventFilter pageEvent = new PageEventFilter();
        public ExposureEventFilter exposureEvent = new ExposureEventFilter();
        public RpcEventFilter rpcEvent = new RpcEventFilter();
    }

    public static class StartAppEventFilter implements Value {
        public boolean defaultValue = true;
        public List<ExceptDef> except;

        /**
         * Example: with defaultValue true and one entry whose appId is "2021.*", an event with
         * appId "20210001" matches and is rejected. An event with a null appId skips that entry
         * and is accepted. An entry whose appId is null matches every event.
         */
        public boolean isAccepted(UEPAppRouteEvent appEvent) {
            boolean ret = defaultValue;
            // the first matching except entry inverts the default result
            if (except != null) {
                String appId = appEvent.getAppId();
                for (ExceptDef def : except) {
                    // Pattern.matches needs the whole value to match, not a substring. A malformed
                    // pattern throws PatternSyntaxException out of acceptEvent.
                    if (def.appId != null && (appId == null || !Pattern.matches(def.appId, appId)))
                        continue;
                    ret = !ret;
                    break;
                }
            }
            return ret;
        }

        public static class ExceptDef implements Value {
            public String appId;
        }
    }

    public static class PageEventFilter implements Value {
        public boolean defaultValue = true;
        public List<ExceptDef> except;

        /**
         * An entry matches only when each of its non-null patterns fully matches the event's spm,
         * pageName and subPageName. A null event field fails any non-null pattern, and an entry
         * with all three patterns null matches every page.
         */
        public boolean isAccepted(UEPPageEvent appEvent) {
            boolean ret = defaultValue;
            // the first matching except entry inverts the default result
            if (except != null) {
                String spm = appEvent.getSpm();
                String pageName = appEvent.getPageName();
                String subPageName = appEvent.getSubPageName();
                for (ExceptDef def : except) {
                    if (def.spm != null && (spm == null || !Pattern.matches(def.spm, spm)))
                        continue;
                    if (def.pageName != null && (pageName == null || !Pattern.matches(def.pageName, pageName)))
                        continue;
                    if (def.subPageName != null && (subPageName == null || !Pattern.matches(def.subPageName, subPageName)))
                        continue;
                    ret = !ret;
                    break;
                }
            }
            return ret;
        }

        public static class ExceptDef implements Value {
            public String spm;
            public String pageName;
            public String subPageName;
        }
    }

    public static class ExposureEventFilter implements Value {
        /**
         * Exposures are rejected by default, so except lists the exposures to keep.
         */
        public boolean defaultValue = false;
        public List<ExceptDef> except;

        /**
         * Example: with defaultValue false and an entry with spm "a1.*" and scm null, an exposure
         * with spm "a1.b2" is accepted whatever its scm. One with spm "x1" is rejected.
         */
        public boolean isAccepted(UEPExposureEvent appEvent) {
            boolean ret = defaultValue;
            // the first matching except entry inverts the default result
            if (except != null) {
                String spm = appEvent.getSpm();
                String scm = appEvent.getScm();
                for (ExceptDef def : except) {
                    if (def.spm != null && (spm == null || !Pattern.matches(def.spm, spm)))
                        continue;
                    if (def.scm != null && (scm == null || !Pattern.matches(def.scm, scm)))
                        continue;
                    ret = !ret;
                    break;
                }
            }
            return ret;
        }

        public static class ExceptDef implements Value {
            public String spm;
            public String scm;
        }
    }

    public static class RpcEventFilter implements Value {
        /**
         * RPC events are rejected by default too, so except names the operation types to keep.
         */
        public boolean defaultValue = false;
        public List<ExceptDef> except;

        /**
         * The loop stops at the first match, so a repeated entry cannot flip the result back.
         */
        public boolean isAccepted(UEPRpcEvent appEvent) {
            boolean ret = defaultValue;
            // the first matching except entry inverts the default result
            if (except != null) {
                String operation = appEvent.getOperationType();
                for (ExceptDef def : except) {
                    if (def.operation != null && (operation == null || !Pattern.matches(def.operation, operation)))
                        continue;
                    ret = !ret;
                    break;
                }
            }
            return ret;
        }

        public static class ExceptDef implements Value {
            public String operation;
        }
    }

    public static class NodeFilter implements Value {
        public AppNodeFilter appNode;
        public PageNodeFilter pageNode;
        public ClickNodeFilter clickNode;
        public ExposeNodeFilter exposeNode;
    }

    public static class AppNodeFilter implements Value {
        public List<String> sceneParams;
        public List<String> startParams;

        /**
         * Returns null when no keys are configured or the node has no scene parameters. Otherwise
         * it builds a map holding only the listed keys and serialises it with fastjson. A listed
         * key missing from the node is put with a null value, a repeated key yields one entry, and
         * an empty key list gives "{}".
         */
        public String filterSceneParams(UEPAppNode appNode) {
            if (sceneParams == null || appNode.getSceneParams() == null) {
                return null;
            }
            Map<String, Object> params = new HashMap<>();
            for (String p : sceneParams) {
                params.put(p, appNode.getSceneParams().get(p));
            }
            return JSON.toJSONString(params);
        }

        /**
         * Same selection as filterSceneParams, applied to the node's start parameters.
         */
        public String filterStartParams(UEPAppNode appNode) {
            if (startParams == null || appNode.getStartParams() == null) {
                return null;
            }
            Map<String, Object> params = new HashMap<>();
            for (String p : startParams) {
                params.put(p, appNode.getStartParams().get(p));
            }
            return JSON.toJSONString(params);
        }
    }

    public static class PageNodeFilter implements Value {
        public List<String> params;

        /**
         * Keeps only the configured keys of the page node's parameters. Returns null if either the
         * key list or the node's map is null.
         */
        public String filterParams(UEPPageNode pageNode) {
            if (params == null || pageNode.getParams() == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<>();
            for (String p : params) {
                map.put(p, pageNode.getParams().get(p));
            }
            return JSON.toJSONString(map);
        }
    }

    public static class ClickNodeFilter implements Value {
        public List<String> params;

        /**
         * Same key selection for a click node's parameters, with null when either side is null.
         */
        public String filterParams(UEPClickNode node) {
            if (params == null || node.getParams() == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<>();
            for (String p : params) {
                map.put(p, node.getParams().get(p));
            }
            return JSON.toJSONString(map);
        }
    }

    public static class ExposeNodeFilter implements Value {
        public List<String> params;

        /**
         * Same key selection for an exposure node's parameters, with null when either side is
         * null.
         */
        public String filterParams(UEPExposeNode node) {
            if (params == null || node.getParams() == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<>();
            for (String p : params) {
                map.put(p, node.getParams().get(p));
            }
            return JSON.toJSONString(map);
        }
    }
}
