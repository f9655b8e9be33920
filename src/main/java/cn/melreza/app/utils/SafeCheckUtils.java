/*
 * Exposes two boolean environment checks, emulator and root, each forwarding straight to p6.e with
 * no caching; emulator names passed to the callback are ignored.
 */
package cn.melreza.app.utils;

/**
 * 安全检测
 */
public class SafeCheckUtils {


    /**
     * 是否是模拟器
     *
     * @return
     */
    public static boolean isRunningInEmulator() {
        return p6.e.g(HSACoreUtils.getApp(), new p6.f_2() {
            @Override
            public void findEmulator(String name) {
            }
        });
    }

    /**
     * 是否root过
     *
     * @return
     */
    public static boolean isRoot() {
        return p6.e.f();
    }
}
