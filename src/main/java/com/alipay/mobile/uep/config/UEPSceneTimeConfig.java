/*
 * Scene-duration settings: an enable flag, custom scene names, and SPM and appId block lists.
 */
package com.alipay.mobile.uep.config;

import java.util.List;

public interface UEPSceneTimeConfig {

    boolean isEnable();

    List<String> getCustomScenes();

    List<String> getBlockSPM();

    List<String> getBlockAppIds();
}
