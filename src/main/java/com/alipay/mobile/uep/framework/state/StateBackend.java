/*
 * The contract the state store uses to save changed states, load missing ones, delete by
 * namespace, and query by operator and key.
 */
package com.alipay.mobile.uep.framework.state;

import java.util.List;

public interface StateBackend {
    void addState(String operator, Namespace namespace, String key, State state);

    void cleanState(boolean filter, String operator, Namespace namespace);

    State getState(String operator, Namespace namespace, String key);

    List<State> queryListState(String operator, String key, int limit);

    void queryState(String operator, String key, long begin, long end, List<StateStore.StateRecord> states);
}
