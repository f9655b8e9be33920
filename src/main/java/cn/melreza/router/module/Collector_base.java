/*
 * Route table for the module named base. AbsRouterModule.collectRules loads this class by the name
 * Collector_ plus the module name, creates it with its no-argument constructor, and appends these
 * rules after the module's own getRouteRules list.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_base implements IRouterCollector {

    @Override
    public List<RouteRule> collectRules() {
        // A new list is built on each call, so the caller may add to it.
        List<RouteRule> list = new ArrayList<>();
        RouteRule rule_0 = new RouteRule();
        rule_0.setPath("/map");
        rule_0.setName("cn.melreza.app.location.LocationMapViewActivity");
        rule_0.setNeedCheck(false);
        rule_0.setMode(2);
        String[] matchValues_0 = {"base"};
        rule_0.setMatchValues(matchValues_0);
        rule_0.parsePathPatches();
        list.add(rule_0);
        RouteRule rule_1 = new RouteRule();
        rule_1.setPath("/showLocationInMap");
        rule_1.setName("cn.melreza.app.location.LocationShowInfoActivity");
        rule_1.setNeedCheck(false);
        rule_1.setMode(2);
        String[] matchValues_1 = {"base"};
        rule_1.setMatchValues(matchValues_1);
        rule_1.parsePathPatches();
        list.add(rule_1);
        return list;
    }
}
