/*
 * Supplies the single routing rule for the uniapp module: /UniSplash opens the named splash
 * activity with the check flag off, mode 2 and match value "uniapp", returned in a fresh one-item
 * list.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_uniapp implements IRouterCollector {
    @Override
    public List<RouteRule> collectRules() {
        List<RouteRule> list = new ArrayList<>();
        RouteRule rule;

        rule = new RouteRule();
        rule.setPath("/UniSplash");
        rule.setName("cn.melreza.uniapp.splash.UniSplashActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "uniapp" });
        rule.parsePathPatches();
        list.add(rule);

        return list;
    }
}
