/*
 * Pairs a name with a lookup of ExtParams by name.
 */
package cn.melreza.router.core;

import cn.melreza.router.ExtParams;

public interface IRouteWaster {
    ExtParams getParams(String name);
    String getName();
}
