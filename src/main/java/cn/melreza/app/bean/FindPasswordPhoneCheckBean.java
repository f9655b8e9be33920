/*
 * Plain holder for the fields of a find-password phone check: two phone fields, certificate type
 * and number, a serial number, a code, and two certify IDs. It has no logic beyond getters,
 * setters and toString, and unlike FindPasswordBean it does not implement Serializable.
 */
package cn.melreza.app.bean;

public class FindPasswordPhoneCheckBean {

    /**
     * mobile and phoneNumber are separate fields; nothing here keeps them in step, so each one
     * must be set on its own.
     */
    private String mobile;
    private String certType;
    private String certNo;
    private String serialNum;
    private String code;
    private String faceCertifyId;
    private String localVerifyCertifyId;
    private String phoneNumber;

    public String getCertNo() {
        return certNo;
    }

    public String getCertType() {
        return certType;
    }

    public String getCode() {
        return code;
    }

    public String getFaceCertifyId() {
        return faceCertifyId;
    }

    public String getLocalVerifyCertifyId() {
        return localVerifyCertifyId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFaceCertifyId(String faceCertifyId) {
        this.faceCertifyId = faceCertifyId;
    }

    public void setLocalVerifyCertifyId(String localVerifyCertifyId) {
        this.localVerifyCertifyId = localVerifyCertifyId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    /**
     * Prints all eight fields in declaration order, each in single quotes; unset fields appear as
     * 'null', because string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "FindPasswordPhoneCheckBean{" +
                "mobile='" + mobile + '\'' +
                ", certType='" + certType + '\'' +
                ", certNo='" + certNo + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", code='" + code + '\'' +
                ", faceCertifyId='" + faceCertifyId + '\'' +
                ", localVerifyCertifyId='" + localVerifyCertifyId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
