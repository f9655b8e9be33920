/*
 * Module entry point; getModule answers null for any service name or requested class.
 */
package cn.melreza.router;

import cn.melreza.router.service.IModuleService;

public class ModuleService_HomeModule implements IModuleService {

    public ModuleService_HomeModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

    return null;
    }
}
