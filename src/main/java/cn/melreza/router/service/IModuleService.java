package cn.melreza.router.service;

/**
 * file：  模块服务提供者
 */
public interface IModuleService {

    /**
     * 方法描述：获取模块提供者
     *
     * @param moduleName： 模块名
     * @param clazz        ： 类型
     */
    <T> T getModule(String moduleName, Class<T> clazz);
}
