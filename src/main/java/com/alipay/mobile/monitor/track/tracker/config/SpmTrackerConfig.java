/*
 * Declares the tracker settings read during SPM logging: a Nebula behavior switch and blacklist,
 * gpath length and count limits, torch click-spm judging, torch stack retention hours and ad
 * cloning.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

public interface SpmTrackerConfig {
    boolean isInNebulaSpmBehaviorBlackList(String blackList);

    boolean enableNebulaSpmBehavior();

    int getGPathMaxLength();

    int getGPathMaxItemCount();

    int getGPathSCMMaxLength();

    int getGPathExtMaxLength();

    boolean isTorchJudgeClickSpm();

    int getTorchStackMaxRemainHours();

    boolean needClone(Behavor behavor);
}
