// Stand-in for the mPaaS framework's aspect advice (told before, after and around a woven method).
package com.alipay.mobile.aspect;

import android.util.Pair;

public interface Advice {
    void onCallBefore(String pointCut, Object target, Object[] args);

    void onCallAfter(String pointCut, Object target, Object[] args);

    Pair<Boolean, Object> onCallAround(String pointCut, Object target, Object[] args);

    void onExecutionBefore(String pointCut, Object target, Object[] args);

    void onExecutionAfter(String pointCut, Object target, Object[] args);

    Pair<Boolean, Object> onExecutionAround(String pointCut, Object target, Object[] args);
}
