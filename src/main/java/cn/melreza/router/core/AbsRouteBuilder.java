/*
 * Adds the two build entry points to IRouteBuilder, which each concrete route builder implements.
 */
package cn.melreza.router.core;

import cn.melreza.router.ExtParams;

public abstract class AbsRouteBuilder implements IRouteBuilder {
    public abstract void build(String url);
    public abstract void buildWithParams(String url, ExtParams extParams);

}
