package cn.melreza.router.module;

import java.util.List;

/**
 * Source of the registered modules. getModule returns null when no module of the given type
 * exists.
 */
public interface IModuleGenerator {
    /**
     * 获取所有模块的列表
     * @return 模块列表
     */
    List<IRouterModule> getModules();

    /**
     * 根据类型获取特定模块
     * @param clazz 模块类型
     * @param <T> 模块类型
     * @return 对应的模块，不存在时为 null
     */
    <T extends IRouterModule> T getModule(Class<T> clazz);
}
