/*
 * Groups lists of NewModuleBean under fourteen page keys, and the androidx Keep annotation stops
 * code minification from removing the class. Six lists, from ecodePage to certifyPage, have both
 * getters and setters. The other eight have only getters, so outside this class they can only be
 * filled by field access such as reflection. Every getter returns the stored list reference
 * itself, or null while nothing has been stored.
 */
package cn.melreza.app.dao.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class NewModuleDataBean implements Serializable {

    private List<NewModuleBean> ecodePage, ctsPage, homePage, personalPage, familyPage,certifyPage;
    /**
     * These eight lists have no setters, so callers reading them must expect null until something
     * writes the field directly.
     */
    private List<NewModuleBean> bindTypePage, homeCarePage, selectDownPage, loginPage, tabBarPage, handleGuidePage,
            regionPage, settlementPage;

    public List<NewModuleBean> getBindTypePage() {
        return bindTypePage;
    }

    public List<NewModuleBean> getHomeCarePage() {
        return homeCarePage;
    }

    public List<NewModuleBean> getSelectDownPage() {
        return selectDownPage;
    }

    public List<NewModuleBean> getLoginPage() {
        return loginPage;
    }

    public List<NewModuleBean> getTabBarPage() {
        return tabBarPage;
    }

    public List<NewModuleBean> getHandleGuidePage() {
        return handleGuidePage;
    }

    public List<NewModuleBean> getRegionPage() {
        return regionPage;
    }

    public List<NewModuleBean> getSettlementPage() {
        return settlementPage;
    }

    public List<NewModuleBean> getEcodePage() {
        return ecodePage;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getEcodePage.
     */
    public void setEcodePage(List<NewModuleBean> ecodePage) {
        this.ecodePage = ecodePage;
    }

    public List<NewModuleBean> getCtsPage() {
        return ctsPage;
    }

    public void setCtsPage(List<NewModuleBean> ctsPage) {
        this.ctsPage = ctsPage;
    }

    public List<NewModuleBean> getHomePage() {
        return homePage;
    }

    public void setHomePage(List<NewModuleBean> homePage) {
        this.homePage = homePage;
    }

    public List<NewModuleBean> getPersonalPage() {
        return personalPage;
    }

    public void setPersonalPage(List<NewModuleBean> personalPage) {
        this.personalPage = personalPage;
    }

    public List<NewModuleBean> getFamilyPage() {
        return familyPage;
    }

    public void setFamilyPage(List<NewModuleBean> familyPage) {
        this.familyPage = familyPage;
    }

    public List<NewModuleBean> getCertifyPage() {
        return certifyPage;
    }

    public void setCertifyPage(List<NewModuleBean> certifyPage) {
        this.certifyPage = certifyPage;
    }
}
