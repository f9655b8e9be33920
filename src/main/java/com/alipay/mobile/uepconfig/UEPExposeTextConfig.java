/*
 * Value bound to the key uep_exposure_text_cfg. UEPConfigImpl.get parses it from JSON, and enable
 * stays false when the field is absent or a default instance is built.
 */
package com.alipay.mobile.uepconfig;

import com.alipay.mobile.uep.config.UEPConfig;

import java.util.List;

/**
 * 曝光文本配置
 * key ： uep_exposure_text_cfg
 */
@UEPConfig.Key("uep_exposure_text_cfg")
public class UEPExposeTextConfig implements UEPConfig.Value {

    public boolean enable = false;

    public List<String> blackList;

    public List<String> blackText;
}
