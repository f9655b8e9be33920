/*
 * Plain data bound to the config key "torch_forward_path" through UEPConfig.Key. Unset fields stay
 * null or 0.
 */
package com.alipay.mobile.uep.config;

import java.util.List;
import java.util.Set;

@UEPConfig.Key("torch_forward_path")
public class UEPTorchForwardPathConfig implements UEPConfig.Value {

    public static class StartNode {
        public String action;
        public String spm;
        public Set<String> ext;
    }

    public List<StartNode> starts;
    public Set<String> endType;
    public int maxCount;
    public int timeout;
    public String gpath;
}
