package cn.melreza.app.update;

import cn.melreza.app.common.entity.NewVersionInfo;

/**
 * Answers of the upgrade check: the version found, or that the unit config was applied.
 */
public interface MPUpgradeCallbacks {

    interface VersionCallback {
        void onVersionInfo(NewVersionInfo newVersionInfo);
    }

    interface UnitConfigCallback {
        void callback();
    }
}
