/*
 * Module entry point whose getModule yields null for each service name and class.
 */
package cn.melreza.router;

import cn.melreza.router.service.IModuleService;

public class ModuleService_PayModule implements IModuleService {

    public ModuleService_PayModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

    return null;
    }
}
