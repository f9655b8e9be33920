// Stand-in for the AntUI widget library: the spm info a widget carries.
package com.alipay.mobile.antui.uep;

import java.util.Map;

public class AUSpmInfo {
    public String spm;
    public String scm;
    public String bizCode;
    public Map<String, String> params;
    public Map<String, String> sdkParams;
    public boolean addManualSpm;
}
