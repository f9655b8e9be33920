/*
 * Decides whether an exposure event is reported from a default and a list of spm regex exceptions,
 * under key uep_exposure_sink_cfg.
 */
package com.alipay.mobile.uepconfig.pojo;

import com.alipay.mobile.uep.config.UEPConfig;
import com.alipay.mobile.uep.event.UEPExposureEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@UEPConfig.Key("uep_exposure_sink_cfg")
public class ExposureSinkConfig implements UEPConfig.Value
{
    public boolean defaultValue = true;  // 默认上报
    public List<String> exceptSpm = new ArrayList<String>();  // 默认例外配置


    public boolean needReport(UEPExposureEvent event)
    {
        String spm = event.getSpm();
        // Pattern.matches needs the whole spm to match, and the first hit flips the default; for
        // example, pattern a.* and spm a1 with the default true give false.
        for (String exceptSpmPatternStr : exceptSpm)
        {
            if (exceptSpmPatternStr != null && spm != null && Pattern.matches(exceptSpmPatternStr, spm))
            {
                // 命中例外配置，与默认定义相反
                return !defaultValue;
            }
        }

        return defaultValue;
    }

}
