/*
 * Holds one administrative-division record as four strings: its code, its level, its name and the
 * code of its parent node, so a flat set of these records can describe a hierarchy through parent
 * codes.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

/**
 * 行政区划实体bean
 */
@Keep
public class AdmdvsBean {
    /**
     * "admdvs":"行政区划代码",
     * "admdvsLv":"行政区划级别",
     * "admdvsName":"行政区划名称",
     * "prntAdmdvs":"父节点行政区划"
     */

    private String admdvs;
    private String admdvsLv;
    private String admdvsName;
    /**
     * Points upward only; finding a record's children means searching for records whose prntAdmdvs
     * equals its admdvs.
     */
    private String prntAdmdvs;

    public String getAdmdvs() {
        return admdvs;
    }

    public String getAdmdvsLv() {
        return admdvsLv;
    }

    public String getAdmdvsName() {
        return admdvsName;
    }

    public String getPrntAdmdvs() {
        return prntAdmdvs;
    }


    public void setAdmdvs(String admdvs) {
        this.admdvs = admdvs;
    }

    public void setAdmdvsLv(String admdvsLv) {
        this.admdvsLv = admdvsLv;
    }

    public void setAdmdvsName(String admdvsName) {
        this.admdvsName = admdvsName;
    }

    public void setPrntAdmdvs(String prntAdmdvs) {
        this.prntAdmdvs = prntAdmdvs;
    }



}
