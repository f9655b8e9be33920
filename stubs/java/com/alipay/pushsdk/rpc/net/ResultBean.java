// Stand-in for the mPaaS push SDK's result of reporting a vendor channel token.
package com.alipay.pushsdk.rpc.net;

public class ResultBean {
    public boolean success;
    public String code;
    public String message;
}
