// Stand-in for weex (com.taobao.weex.common.WXModule): base of a native module; the host sets the
// page instance it runs in (none here, as no weex/uni-app runtime runs on this host).
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
