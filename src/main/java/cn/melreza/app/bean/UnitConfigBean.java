/*
 * Collects one region's base configuration: the agreement version, top news list, app version,
 * urgent and window notices, and reimbursement messages. Five setters return this, so calls can be
 * chained. setReimbursementMsg returns void, so it must be called on its own. @Keep protects the
 * members from removal or renaming during shrinking.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import cn.melreza.app.common.entity.NewVersionInfo;
import cn.melreza.app.home.bean.NewsInfoList;

/**
 * describe 统筹区基础配置信息
 */
@Keep
public class UnitConfigBean {
    /**
     * newCntrVer reuses SecretBean, so a contract update arrives with its title, content and
     * version number in one object.
     */
    private SecretBean newCntrVer;

    private NewsInfoList topList;

    /**
     * homeWindowNotice : {}
     * homeHurryNotice : {}
     * appVersion : {}
     */

    private NewVersionInfo appVersion;
    private HurryNoticeBean homeHurryNotice;
    private LatestNoticeBean homeWindowNotice;
    // 业务类型回显信息
    private ReimbursementBean reimbursementMsg;

    public NewVersionInfo getAppVersion() {
        return appVersion;
    }

    public HurryNoticeBean getHomeHurryNotice() {
        return homeHurryNotice;
    }

    public LatestNoticeBean getHomeWindowNotice() {
        return homeWindowNotice;
    }

    public SecretBean getNewCntrVer() {
        return newCntrVer;
    }

    public ReimbursementBean getReimbursementMsg() {
        return reimbursementMsg;
    }

    public NewsInfoList getTopList() {
        return topList;
    }


    /**
     * For example, new UnitConfigBean().setAppVersion(v).setTopList(t) returns the same instance
     * after each call, with both fields set.
     */
    public UnitConfigBean setAppVersion(NewVersionInfo appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public UnitConfigBean setHomeHurryNotice(HurryNoticeBean homeHurryNotice) {
        this.homeHurryNotice = homeHurryNotice;
        return this;
    }

    public UnitConfigBean setHomeWindowNotice(LatestNoticeBean homeWindowNotice) {
        this.homeWindowNotice = homeWindowNotice;
        return this;
    }

    public UnitConfigBean setNewCntrVer(SecretBean newCntrVer) {
        this.newCntrVer = newCntrVer;
        return this;
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot sit inside a chain of setter
     * calls.
     */
    public void setReimbursementMsg(ReimbursementBean reimbursementMsg) {
        this.reimbursementMsg = reimbursementMsg;
    }

    public UnitConfigBean setTopList(NewsInfoList topList) {
        this.topList = topList;
        return this;
    }
}
