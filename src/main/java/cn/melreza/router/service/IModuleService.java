package cn.melreza.router.service;

/**
 * file：  模块服务提供者
 */
public interface IModuleService {

    /**
     * 方法描述：获取模块提供者
     *
     * @param serviceName： 服务名
     * @param clazz        ： 类型
     */
    <T> T getModule(String serviceName, Class<T> clazz);
}
