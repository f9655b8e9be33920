// Stand-in for the mPaaS spm tracker's ITrackConfig (the tracker switches it reads).
package com.alipay.android.phone.wallet.spmtracker;

public interface ITrackConfig {
    boolean isTorchJudgeClickSpm();

    boolean enableNebulaSpmBehavior();

    boolean isInNebulaSpmBehaviorBlackList(String url);
}
