/*
 * A process-wide map from org code to balance text, kept in one eagerly built instance.
 */
package cn.melreza.app.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Account balances already fetched in this session, by insured-place org code. Cleared on logout.
 */
public class InsuredBalanceCacheHelper {

    private static final InsuredBalanceCacheHelper INSTANCE = new InsuredBalanceCacheHelper();

    /**
     * ConcurrentHashMap lets threads read and write without locking, but it rejects null keys and
     * values, hence the null checks in get and put.
     */
    private final Map<String, String> balances = new ConcurrentHashMap<>();

    public static InsuredBalanceCacheHelper getInstance() {
        return INSTANCE;
    }

    public String get(String orgCode) {
        return orgCode == null ? null : balances.get(orgCode);
    }

    public void put(String orgCode, String balance) {
        if (orgCode != null && balance != null) {
            balances.put(orgCode, balance);
        }
    }

    public void clear() {
        balances.clear();
    }
}
