// Stand-in for the mPaaS push SDK's bind/unbind result.
package alipay.yunpushcore.rpc;

public class ResultPbPB {
    public Boolean success;
    public String code;
    public String message;

    public ResultPbPB(boolean success, String code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }
}
