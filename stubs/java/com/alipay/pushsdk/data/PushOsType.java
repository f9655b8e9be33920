// Stand-in for the mPaaS push SDK's vendor channel kinds.
package com.alipay.pushsdk.data;

public enum PushOsType {
    HUAWEI, XIAOMI, OPPO, VIVO, HONOR, FCM
}
