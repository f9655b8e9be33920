/*
 * Module entry point whose getModule returns null for every service name and class.
 */
package cn.melreza.router;

import cn.melreza.router.service.IModuleService;

public class ModuleService_BaseModule implements IModuleService {

    public ModuleService_BaseModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

    return null;
    }
}
