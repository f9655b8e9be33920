package cn.melreza.app.bean;

/**
 * 证件类型
 */
public @interface IdType {
    /**
     * None, the empty string, means nothing is selected.
     */
    String None = ""; //未选择
    String CertNo = "01"; //身份证
    String BirthCertificate = "08"; //出生医学证明


}
