/*
 * Keeps the current reimbursement bean and unit config bean in one instance, created eagerly and
 * shared process-wide through getInstance. Both fields are null until their setters run, and each
 * getter returns the last value set.
 */
package cn.melreza.app.utils;

import cn.melreza.app.bean.ReimbursementBean;
import cn.melreza.app.bean.UnitConfigBean;

/**
 * 单位配置静态类
 *
 */
public class UnitConfigDataManager {
    private static UnitConfigDataManager instance = new UnitConfigDataManager();

    private ReimbursementBean reimbursementBean;
    private UnitConfigBean unitConfigBean;

    public static UnitConfigDataManager getInstance() {
        return instance;
    }

    public ReimbursementBean getReimbursementBean() {
        return reimbursementBean;
    }

    public UnitConfigBean getUnitConfigBean() {
        return unitConfigBean;
    }

    public void setReimbursementBean(ReimbursementBean reimbursementBean) {
        this.reimbursementBean = reimbursementBean;
    }

    /**
     * Returns this, so a caller can chain a call straight after the set; setReimbursementBean
     * returns nothing.
     */
    public UnitConfigDataManager setUnitConfigBean(UnitConfigBean unitConfigBean) {
        this.unitConfigBean = unitConfigBean;
        return this;
    }
}
