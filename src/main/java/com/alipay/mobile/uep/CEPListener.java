/*
 * Callback interface; onMatch receives a uid, a behavior string and a raw parameter map.
 */
package com.alipay.mobile.uep;

import java.util.Map;

/**
 * cep回调监听。
 */
public interface CEPListener {
    void onMatch(String uid, String behavior, Map params);
}
