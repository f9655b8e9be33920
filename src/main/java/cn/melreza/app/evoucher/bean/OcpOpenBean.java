/*
 * Holds a list of provinces, each with a code and a name, and an int showFlag, all exposed through
 * plain getters and setters.
 */
package cn.melreza.app.evoucher.bean;

import java.util.List;

public class OcpOpenBean {
    /**
     * Null until it is set; the getter returns this same list object, so changes made to it show
     * in this bean.
     */
    private List<OpenProBean> ecOpenProv;
    private int showFlag;

    public List<OpenProBean> getEcOpenProv() {
        return ecOpenProv;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public void setEcOpenProv(List<OpenProBean> ecOpenProv) {
        this.ecOpenProv = ecOpenProv;
    }

    public void setShowFlag(int showFlag) {
        this.showFlag = showFlag;
    }

    /**
     * A static nested class, so instances can be created without an outer OcpOpenBean.
     */
    public static class OpenProBean {
        private String provCode;
        private String provName;

        public String getProvCode() {
            return provCode;
        }

        public String getProvName() {
            return provName;
        }

        public void setProvCode(String provCode) {
            this.provCode = provCode;
        }

        public void setProvName(String provName) {
            this.provName = provName;
        }
    }
}
