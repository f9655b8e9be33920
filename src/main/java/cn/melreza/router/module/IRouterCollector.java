/*
 * Contract each module implements to hand its route rules to the router.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.List;

public interface IRouterCollector {
    /**
     * 模块收集当前模块的规则
     * @return 路由规则的列表
     */
    List<RouteRule> collectRules();
}
