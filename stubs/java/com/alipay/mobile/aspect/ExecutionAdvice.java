// Stand-in for the mPaaS framework's execution-only advice.
package com.alipay.mobile.aspect;

import android.util.Pair;

public abstract class ExecutionAdvice implements Advice {
    @Override
    public void onCallBefore(String pointCut, Object target, Object[] args) {
    }

    @Override
    public void onCallAfter(String pointCut, Object target, Object[] args) {
    }

    @Override
    public Pair<Boolean, Object> onCallAround(String pointCut, Object target, Object[] args) {
        return null;
    }
}
