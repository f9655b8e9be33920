/*
 * Module entry point; getModule returns null for all service names and classes.
 */
package cn.melreza.router;

import cn.melreza.router.service.IModuleService;

public class ModuleService_UniAppModule implements IModuleService {

    public ModuleService_UniAppModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

    return null;
    }
}
