// Stand-in for the mPaaS framework's TaskControlManager: marks where a caller hands off work
// (start/end bracket); this host runs handed-off work at once, so the bracket only nests.
package com.alipay.mobile.framework.pipeline;

public class TaskControlManager {
    private static final TaskControlManager INSTANCE = new TaskControlManager();
    private final ThreadLocal<Integer> depth = ThreadLocal.withInitial(() -> 0);

    public static TaskControlManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        depth.set(depth.get() + 1);
    }

    public void end() {
        depth.set(Math.max(0, depth.get() - 1));
    }
}
