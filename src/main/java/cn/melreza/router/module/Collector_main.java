/*
 * Contributes no rules, so the module named main keeps only its own getRouteRules entries.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_main implements IRouterCollector {

    @Override
    public List<RouteRule> collectRules() {
        return new ArrayList<>();
    }
}
