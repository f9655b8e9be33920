// Stand-in for the mPaaS framework's point-cut registry. The framework methods named by the point
// cuts are not in this app, so the advices are kept but never run.
package com.alipay.mobile.aspect;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FrameworkPointCutManager {
    private static final FrameworkPointCutManager INSTANCE = new FrameworkPointCutManager();
    private final Map<String, List<Advice>> advices = new ConcurrentHashMap<>();

    public static FrameworkPointCutManager getInstance() {
        return INSTANCE;
    }

    public void registerPointCutAdvice(String[] pointCuts, Advice advice) {
        for (String pointCut : pointCuts) {
            List<Advice> list = advices.computeIfAbsent(pointCut, k -> new CopyOnWriteArrayList<>());
            if (!list.contains(advice)) {
                list.add(advice);
            }
        }
    }
}
