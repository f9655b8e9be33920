/*
 * Holds thirteen string fields gathered during login initialisation, each with a getter and a
 * setter, plus a toString that prints them all. No field is derived from another. desenCertNo and
 * certNo are set and read independently, and so are the three certification ids.
 */
package cn.melreza.app.bean;

public class LoginInitBean {

    /**
     * certifyId, faceCertifyId and localVerifyCertifyId are three separate slots, and nothing here
     * copies one into another, so code reading one must be sure the flow it follows filled that
     * one.
     */
    private String certifyId;
    /**
     * Stored beside certNo; neither is computed from the other, so updating one leaves the other
     * as it was.
     */
    private String desenCertNo;
    private String certType;
    /**
     * verifyResult is text, not a boolean or an enum, so callers compare any result codes as
     * strings.
     */
    private String verifyResult;
    private String resultId;
    private String phoneNumber;
    private String faceCertifyId;
    private String registeredChannel;
    private String name;
    private String nation;
    private String certNo;
    private String deviceSignToken;
    private String localVerifyCertifyId;

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getDesenCertNo() {
        return desenCertNo;
    }

    public void setDesenCertNo(String desenCertNo) {
        this.desenCertNo = desenCertNo;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(String verifyResult) {
        this.verifyResult = verifyResult;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFaceCertifyId() {
        return faceCertifyId;
    }

    public void setFaceCertifyId(String faceCertifyId) {
        this.faceCertifyId = faceCertifyId;
    }

    public String getRegisteredChannel() {
        return registeredChannel;
    }

    public void setRegisteredChannel(String registeredChannel) {
        this.registeredChannel = registeredChannel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public String getDeviceSignToken() {
        return deviceSignToken;
    }

    public void setDeviceSignToken(String deviceSignToken) {
        this.deviceSignToken = deviceSignToken;
    }

    public String getLocalVerifyCertifyId() {
        return localVerifyCertifyId;
    }

    public void setLocalVerifyCertifyId(String localVerifyCertifyId) {
        this.localVerifyCertifyId = localVerifyCertifyId;
    }

    @Override
    public String toString() {
        // Prints every field in full, including certNo, phoneNumber, name and deviceSignToken, so
        // anything that logs this object writes those values exactly as stored; a null field shows
        // as 'null'.
        return "LoginInitBean{" +
                "certifyId='" + certifyId + '\'' +
                ", desenCertNo='" + desenCertNo + '\'' +
                ", certType='" + certType + '\'' +
                ", verifyResult='" + verifyResult + '\'' +
                ", resultId='" + resultId + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", faceCertifyId='" + faceCertifyId + '\'' +
                ", registeredChannel='" + registeredChannel + '\'' +
                ", name='" + name + '\'' +
                ", nation='" + nation + '\'' +
                ", certNo='" + certNo + '\'' +
                ", deviceSignToken='" + deviceSignToken + '\'' +
                ", localVerifyCertifyId='" + localVerifyCertifyId + '\'' +
                '}';
    }
}
