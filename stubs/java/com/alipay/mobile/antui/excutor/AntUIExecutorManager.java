// Stand-in for the AntUI widget library: holds the receiver its widgets send events to.
package com.alipay.mobile.antui.excutor;

public class AntUIExecutorManager {
    private static final AntUIExecutorManager INSTANCE = new AntUIExecutorManager();
    private AUUEPEventExcutor auuepEventExcutor;

    public static AntUIExecutorManager getInstance() {
        return INSTANCE;
    }

    public void setAUUEPEventExcutor(AUUEPEventExcutor excutor) {
        auuepEventExcutor = excutor;
    }

    public AUUEPEventExcutor getAUUEPEventExcutor() {
        return auuepEventExcutor;
    }
}
