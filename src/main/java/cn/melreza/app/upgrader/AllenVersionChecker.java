/*
 * Creates one shared instance on first use with double-checked locking, and returns a new
 * DownloadBuilder for the given UI data on each downloadOnly call.
 */
package cn.melreza.app.upgrader;

import cn.melreza.app.upgrader.builder.DownloadBuilder;
import cn.melreza.app.upgrader.builder.UIData;

public class AllenVersionChecker {

    //双重检查锁单例
    private AllenVersionChecker() {
    }

    /**
     * Declared volatile so that a thread seeing a non-null reference also sees a fully constructed
     * object.
     */
    private static volatile AllenVersionChecker instance;

    public static AllenVersionChecker getInstance() {
        if (instance == null) {
            synchronized (AllenVersionChecker.class) {
                if (instance == null) {
                    instance = new AllenVersionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 创建下载构建器
     */
    public DownloadBuilder downloadOnly(UIData uiData) {
        return new DownloadBuilder(uiData);
    }

    public void cancelAllMission( ) {
    }

}
