package cn.melreza.app.bean;

/**
 * 证件类型
 */
public @interface IdType {
    /**
     * None, the empty string, means nothing is selected; CertNo is the only listed type.
     */
    String None = ""; //未选择
    String CertNo = "01"; //身份证


}
