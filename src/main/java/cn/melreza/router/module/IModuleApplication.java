package cn.melreza.router.module;

import android.app.Application;

/**
 * Lifecycle hooks for a module. init receives the Application; stop takes no arguments.
 */
public interface IModuleApplication {
    /**
     * 应用启动
     * @param application 当前应用
     */
    void init(Application application);

    /**
     * 应用结束
     */
    void stop();
}
