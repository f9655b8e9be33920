// Stand-in for the AntMonitor crash SDK's interface.
package com.alipay.android.phone.antmonitor;

import android.content.Context;

public interface IAntMonitor {
    void init(Context context, AntMonitorParam param);

    void setHeader(String header);

    void setAbnormal(String abnormal);

    void setproductBC(String productBC);
}
