/*
 * Declares getPath, the route string that ModuleDefault constants return.
 */
package cn.melreza.app.dao.bean;

/**
 * 路由接口
 */
public interface ModuleInter {
    String getPath();
}
