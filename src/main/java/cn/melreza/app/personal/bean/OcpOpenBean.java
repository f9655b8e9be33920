/*
 * Carries the list of opened provinces, each a code and name pair, together with a flag saying
 * whether to show them.
 */
package cn.melreza.app.personal.bean;

import java.util.List;

/**
 * @ClassName: OcpOpenBean
 * @Description: 开通省份信息
 */

public class OcpOpenBean {

    /**
     * 已开通省份列表
     */
    private List<OpenProBean> ecOpenProv;

    /**
     * 是否显示
     */
    private boolean showFlag;


    /**
     * Returns the stored list reference, which is null when it was never set.
     */
    public List<OpenProBean> getEcOpenProv() {
        return ecOpenProv;
    }

    /**
     * False by default, so the provinces stay hidden unless the flag is set explicitly.
     */
    public boolean isShowFlag() {
        return showFlag;
    }

    public void setEcOpenProv(List<OpenProBean> ecOpenProv) {
        this.ecOpenProv = ecOpenProv;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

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
