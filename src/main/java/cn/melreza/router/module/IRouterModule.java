/*
 * A module combines lifecycle hooks, rule collection and a name.
 */
package cn.melreza.router.module;

public interface IRouterModule extends IModuleApplication, IRouterCollector {
    /**
     * 模块的名称
     * @return 名称
     */
    String getName();
}
