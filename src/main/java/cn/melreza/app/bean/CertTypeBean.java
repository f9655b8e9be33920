/*
 * Pairs a certificate type code with its display name. The class is Serializable, and IdType is
 * applied to the field, to the getter's return and to the setter's parameter, so the type code
 * carries that annotation wherever it is read or written.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Description: 证件实体bean
 */
@Keep
public class CertTypeBean implements Serializable {

    /**
     * "certType":"证件类型",
     * "certName":"证件名称"
     */

    @IdType
    private String certType;
    private String certName ;

    public CertTypeBean() {
    }

    /**
     * The arguments run type first, then name.
     */
    public CertTypeBean(String certType, String certName) {
        this.certName = certName;
        this.certType = certType;
    }

    public String getCertName() {
        return certName;
    }

    @IdType
    public String getCertType() {
        return certType;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public void setCertType(@IdType String certType) {
        this.certType = certType;
    }

    @Override
    public String toString() {
        return "CertTypeBean{" +
                "certType='" + certType + '\'' +
                ", certName='" + certName + '\'' +
                '}';
    }
}
