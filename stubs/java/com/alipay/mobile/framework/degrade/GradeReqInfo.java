// Stand-in for the mPaaS framework's degrade request (business name and scene).
package com.alipay.mobile.framework.degrade;

public class GradeReqInfo {
    public final String bizName;
    public final String scene;

    public GradeReqInfo(String bizName, String scene) {
        this.bizName = bizName;
        this.scene = scene;
    }
}
