/*
 * Module entry point; every getModule call returns null, regardless of service name or class.
 */
package cn.melreza.router;

import cn.melreza.router.service.IModuleService;

public class ModuleService_MainModule implements IModuleService {

    public ModuleService_MainModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

    return null;
    }
}
