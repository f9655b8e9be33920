/*
 * Returns a fixed JSON string with single quotes, not standard JSON, that registers one lazily
 * loaded App-scoped extension class with its bundle and filter point.
 */
package com.alipay.mobile.uep;

public class NebulaBundle2AARMetaInfoConfigZZZ {
    public String nebulaMetaInfo() {
        String json = "{'nebula-metainfo':{'extension':[{'extensionClass':'com.alipay.mobile.uep.jsapi.UEPAppExtension','scope':'App','bundleName':'android-phone-wallet-uep','filters':'com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint','isLazy':'true','type':'normal'}]}}";
        return json;
    }
}
