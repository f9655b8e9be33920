package cn.melreza.router;

import cn.melreza.app.personal.service.UserService2;
import cn.melreza.router.service.IModuleService;

public class ModuleService_PersonalModule implements IModuleService {

    private UserService2 userService;

    public ModuleService_PersonalModule()
    {

    }

    @Override
    public <T> T getModule(final String moduleName, Class<T> serviceClass) {

        try
        {
            if ("userService".equals(moduleName))
            {
                if (userService == null)
                {
                    userService = new UserService2();
                }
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
