/*
 * Plain holder for three strings, each read and written through its own getter and setter with no
 * checks, so every value is null until set and is returned exactly as stored.
 */
package cn.melreza.app.evoucher.bean;

public class ActiveUImage {
    private String bizResult;
    private String realNameAuthTraceNo;
    private String md5Verify;


    public String getBizResult() {
        return bizResult;
    }

    public void setBizResult(String bizResult) {
        this.bizResult = bizResult;
    }

    public String getRealNameAuthTraceNo() {
        return realNameAuthTraceNo;
    }

    public void setRealNameAuthTraceNo(String realNameAuthTraceNo) {
        this.realNameAuthTraceNo = realNameAuthTraceNo;
    }

    public String getMd5Verify() {
        return md5Verify;
    }

    public void setMd5Verify(String md5Verify) {
        this.md5Verify = md5Verify;
    }
}
