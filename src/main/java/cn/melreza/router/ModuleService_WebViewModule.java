/*
 * Module entry point whose getModule returns null for any service name or class given.
 */
package cn.melreza.router;

import cn.melreza.router.service.IModuleService;

public class ModuleService_WebViewModule implements IModuleService {

    public ModuleService_WebViewModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

    return null;
    }
}
