/*
 * Supplies two routing rules for the webview module, /commonWeb and /pdfView. Each names its
 * activity class as a string and matches on "webview", and a new list is built per call in the
 * order shown.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_webview implements IRouterCollector {
    @Override
    public List<RouteRule> collectRules() {
        List<RouteRule> list = new ArrayList<>();
        RouteRule rule;

        rule = new RouteRule();
        rule.setPath("/commonWeb");
        rule.setName("cn.melreza.app.webview.ui.web.CommonWebActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "webview" });
        // Runs after the setters, so it sees the rule's path.
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/pdfView");
        rule.setName("cn.melreza.app.webview.ui.web.PDFViewerActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "webview" });
        rule.parsePathPatches();
        list.add(rule);

        return list;
    }
}
