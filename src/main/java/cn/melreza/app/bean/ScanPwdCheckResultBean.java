/*
 * Holds the result of checking a scanned code: a channel id, a channel user id, a validity flag
 * and a business serial number. Each is a String with a plain getter and setter.
 */
package cn.melreza.app.bean;

public class ScanPwdCheckResultBean {
    private String chnlId;//渠道识别码

    private String chnlUserId;//渠道用户识别码

    /**
     * The flag is text, and this class defines no constants for its values, so callers compare it
     * as a string.
     */
    private String checkFlag;//码 有效标志

    private String resBizNo;//业务流水号

    public String getCheckFlag() {
        return checkFlag;
    }

    public String getChnlId() {
        return chnlId;
    }

    public String getChnlUserId() {
        return chnlUserId;
    }

    public String getResBizNo() {
        return resBizNo;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setChnlId(String chnlId) {
        this.chnlId = chnlId;
    }

    public void setChnlUserId(String chnlUserId) {
        this.chnlUserId = chnlUserId;
    }

    public void setResBizNo(String resBizNo) {
        this.resBizNo = resBizNo;
    }
}
