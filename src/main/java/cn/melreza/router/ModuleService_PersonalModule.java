/*
 * Serves one UserServiceImpl for the name userService, creating it on first request and reusing it
 * afterwards; other names yield null.
 */
package cn.melreza.router;

import cn.melreza.app.personal.service.UserServiceImpl;
import cn.melreza.router.service.IModuleService;

public class ModuleService_PersonalModule implements IModuleService {

    private UserServiceImpl userService;

    public ModuleService_PersonalModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

        try
        {
            if ("userService".equals(serviceName))
            {
                if (userService == null)
                {
                    userService = new UserServiceImpl();
                }
                // A serviceClass that UserServiceImpl cannot be cast to throws ClassCastException,
                // which is caught below and turned into null.
                return serviceClass.cast(userService);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
