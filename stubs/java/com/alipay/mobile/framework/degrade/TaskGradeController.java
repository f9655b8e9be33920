// Stand-in for the mPaaS framework's device-grade controller: this host is not degraded, so every
// request is answered with the "high" strategy.
package com.alipay.mobile.framework.degrade;

public class TaskGradeController {
    private static final TaskGradeController INSTANCE = new TaskGradeController();

    public static TaskGradeController getInstance() {
        return INSTANCE;
    }

    public TaskStrategyInfo runInCurrentThread(GradeReqInfo reqInfo, Object extra) {
        TaskStrategyInfo info = new TaskStrategyInfo();
        info.strategy = "high";
        return info;
    }
}
