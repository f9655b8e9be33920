/*
 * Bound to config key uep_combine_app_cfg: a default flag with app exceptions, and a separate UEP
 * mode flag with its own exception list.
 */
package com.alipay.mobile.uepconfig.pojo;

import com.alipay.mobile.uep.config.UEPConfig;

import java.util.ArrayList;
import java.util.List;

@UEPConfig.Key("uep_combine_app_cfg")
public class CombineModeConfig implements UEPConfig.Value
{
    public boolean defaultValue = true;
    public List<String> exceptApps = new ArrayList<String>();  // 默认例外配置
    public boolean enableUEPMode = false;
    public List<String> exceptUEPApps = new ArrayList<String>();
}
