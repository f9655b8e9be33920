/*
 * Finds a module's service by loading, through reflection, the class named
 * cn.melreza.router.ModuleService_ plus the module name; for example, PersonalModule gives
 * ModuleService_PersonalModule. One instance per module name is cached in a static map and reused
 * by later calls.
 */
package cn.melreza.router;

import android.util.Log;

import cn.melreza.router.service.IModuleService;

import java.util.HashMap;

class InnerService {

    private static HashMap<String,IModuleService> services = new HashMap<>();

    static <T> T getService(final String moduleName, final String serviceName, final Class<T> serviceClass)
    {
        T service;
        try {

            if (!services.containsKey(moduleName))
            {
                IModuleService module = (IModuleService) Class.forName("cn.melreza.router.ModuleService_"+moduleName).newInstance();
                services.put(moduleName,module);
            }
            service = services.get(moduleName).getModule(serviceName,serviceClass);
        }
        catch (Throwable t)
        {
            Log.e("InnerService","get service for module:"+moduleName+" service:"+serviceName+" clazz:"+serviceClass.toString()+" failed!");
            t.printStackTrace();
            service = null;
        }
        // Any failure while loading or asking the module leaves service null, and that result is
        // still passed to ServiceHandler.createProxy instead of being returned bare.
        return new ServiceHandler<>(service).createProxy(serviceClass);
    }


}
