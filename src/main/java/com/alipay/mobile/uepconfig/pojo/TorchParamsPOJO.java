/*
 * Holds torch parameter rules: global keys, spm prefixes, and per-spm exact key lists in KeysBean,
 * all reached through bean accessors.
 */
package com.alipay.mobile.uepconfig.pojo;

import java.util.List;
import java.util.Set;

public class TorchParamsPOJO {

    private Set<String> globalKeys;

    private List<String> spmsPrefix;

    private List<KeysBean> keys;

    public Set<String> getGlobalKeys() {
        return globalKeys;
    }

    public void setGlobalKeys(Set<String> globalKeys) {
        this.globalKeys = globalKeys;
    }

    /**
     * Under bean naming the property is spms_prefix while the field is spmsPrefix, so anything
     * binding through accessors reads and writes spms_prefix.
     */
    public List<String> getSpms_prefix() {
        return spmsPrefix;
    }

    public void setSpms_prefix(List<String> spms_prefix) {
        this.spmsPrefix = spms_prefix;
    }

    public List<KeysBean> getKeys() {
        return keys;
    }

    public void setKeys(List<KeysBean> keys) {
        this.keys = keys;
    }

    public static class KeysBean {

        private List<String> spmsExact;

        private List<String> keysExact;

        /**
         * As in the outer class, the accessors expose spms_exact and keys_exact over camel-case
         * fields.
         */
        public List<String> getSpms_exact() {
            return spmsExact;
        }

        public void setSpms_exact(List<String> spms_exact) {
            this.spmsExact = spms_exact;
        }

        public List<String> getKeys_exact() {
            return keysExact;
        }

        public void setKeys_exact(List<String> keys_exact) {
            this.keysExact = keys_exact;
        }
    }
}
