/*
 * Builds a registry that maps module classes to instances, filled once in the constructor with a
 * reflectively created MainModule. Lookups return a module only when the stored instance matches
 * the requested type.
 */
package cn.melreza.router.module;

import cn.melreza.app.module.MainModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModuleGenerator implements IModuleGenerator {
    public HashMap<Class, IRouterModule> modules = new HashMap<>();

    public ModuleGenerator() {
        try {
            // If reflective creation fails, the stack trace is printed and the map stays empty, so
            // getModule(MainModule.class) returns null.
            modules.put(MainModule.class, MainModule.class.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public <T extends IRouterModule> T getModule(Class<T> clazz) {
        IRouterModule iRouterModule = modules.get(clazz);
        // A missing key gives null, and isInstance(null) is false, so absent modules return null
        // instead of failing the cast.
        if (clazz.isInstance(iRouterModule)) {
            return clazz.cast(iRouterModule);
        }
        return null;
    }

    @Override
    public List<IRouterModule> getModules() {
        List<IRouterModule> list = new ArrayList<>();
        // Returns a new list each call, so changing it leaves the map unchanged; order follows the
        // HashMap and is unspecified.
        list.addAll(modules.values());
        return list;
    }
}
