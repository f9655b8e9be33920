/*
 * Module entry point whose getModule gives null whatever service name or class is asked for.
 */
package cn.melreza.router;

import cn.melreza.router.service.IModuleService;

public class ModuleService_LoginModule implements IModuleService {

    public ModuleService_LoginModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

    return null;
    }
}
