/*
 * Describes one frequently used function entry and implements ModuleUtils.IModuleBean, so module
 * code can read its check level, link type and target address through one interface. Fields are
 * filled by name and @Keep holds them intact. getUrl is the only method that combines fields:
 * based on linkType, it picks either the H5 route, which it sends with the content key and share
 * status through H5URlConstant.machiningH5, or the Android route. LinkType lists the route codes
 * that linkType is expected to hold.
 */
package cn.melreza.app.bean.searchfunction;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.StringDef;

import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.dao.bean.ModuleConfig;
import cn.melreza.app.utils.ModuleUtils;

@Keep
public class CommonlyFunctionBean implements ModuleUtils.IModuleBean {
    /**
     * andriodRouteUrl :
     * chckLev : 0
     * contKey :
     * funcName :
     * funcPkId :
     * funcPkIds :
     * funcStas :
     * funcType :
     * h5RouteUrl :
     * iconUrl :
     * iosRouteUrl :
     * prntFuncId :
     */

    private String andriodRouteUrl;
    /**
     * 权限校验等级
     */
    @ModuleConfig.CheckLevel
    private int chckLev;
    /**
     * 链接内容关键字
     */
    private String contKey;
    private String funcName;
    private String funcPkId;
    private String funcPkIds;
    private String funcStas;
    private String funcType;
    /**
     * Read only by getUrl, and only when linkType is H5; for every other link type the Android
     * route is used instead.
     */
    private String h5RouteUrl;
    private String iconUrl;
    private String iosRouteUrl;
    /**
     * app路由
     * {@link LinkType}
     */
    private @LinkType
    String linkType;
    private String prntFuncId;
    /**
     * Share status passed to machiningH5 only when linkType is H5; the other branch of getUrl
     * ignores it.
     */
    private @ModuleConfig.ShareStas
    String shareStas;

    public String getAndriodRouteUrl() {
        return andriodRouteUrl;
    }

    public int getChckLev() {
        return chckLev;
    }

    /**
     * Satisfies IModuleBean by returning chckLev unchanged, so an entry with no level set reads as
     * 0, the int default.
     */
    @Override
    public int getCheckLevel() {
        return getChckLev();
    }

    public String getContKey() {
        return contKey;
    }

    public String getFuncName() {
        return funcName;
    }

    public String getFuncPkId() {
        return funcPkId;
    }

    public Object getFuncPkIds() {
        return funcPkIds;
    }

    public String getFuncStas() {
        return funcStas;
    }

    public String getFuncType() {
        return funcType;
    }

    public String getH5RouteUrl() {
        return h5RouteUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIosRouteUrl() {
        return iosRouteUrl;
    }

    /**
     * Returns the raw code, which may be null or a value outside LinkType, because the annotation
     * is not enforced at run time.
     */
    @Override
    public String getLinkType() {
        return linkType;
    }

    public String getPrntFuncId() {
        return prntFuncId;
    }

    public @ModuleConfig.ShareStas
    String getShareStas() {
        return shareStas;
    }

    /**
     * Only the exact H5 string "2" takes the first branch. APP, NONE, the third-party code, the
     * regional mini program code and a null linkType all return andriodRouteUrl, which may itself
     * be null. Example: linkType "2" gives the result of machiningH5(h5RouteUrl, contKey,
     * shareStas), while linkType "1" gives andriodRouteUrl untouched.
     */
    @Override
    public String getUrl() {
        if (TextUtils.equals(linkType, LinkType.H5)) {
            return H5URlConstant.machiningH5(getH5RouteUrl(),
                    getContKey(), getShareStas());
        }
        return getAndriodRouteUrl();
    }

    public void setAndriodRouteUrl(String andriodRouteUrl) {
        this.andriodRouteUrl = andriodRouteUrl;
    }

    public void setChckLev(int chckLev) {
        this.chckLev = chckLev;
    }

    /**
     * Returns this so contKey and shareStas can be set in one chain before getUrl is called, since
     * both feed the H5 address.
     */
    public CommonlyFunctionBean setContKey(String contKey) {
        this.contKey = contKey;
        return this;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setFuncPkId(String funcPkId) {
        this.funcPkId = funcPkId;
    }

    public void setFuncPkIds(String funcPkIds) {
        this.funcPkIds = funcPkIds;
    }

    public void setFuncStas(String funcStas) {
        this.funcStas = funcStas;
    }

    public void setFuncType(String funcType) {
        this.funcType = funcType;
    }

    public void setH5RouteUrl(String h5RouteUrl) {
        this.h5RouteUrl = h5RouteUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIosRouteUrl(String iosRouteUrl) {
        this.iosRouteUrl = iosRouteUrl;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setPrntFuncId(String prntFuncId) {
        this.prntFuncId = prntFuncId;
    }

    public CommonlyFunctionBean setShareStas(String shareStas) {
        this.shareStas = shareStas;
        return this;
    }

    /**
     * 未设置，APP，H5，第三方链接，区域小程序
     */
    @StringDef(value = {
            LinkType.NONE,
            LinkType.APP,
            LinkType.H5,
            LinkType.JUMP_TO_THIRD_PARTY,
            LinkType.REGIONAL_MINI_PROGRAM
    })
    public @interface LinkType {

        /**
         * 未设置
         */
        String NONE = "0";
        /**
         * APP路由
         */
        String APP = "1";
        /**
         * H5
         */
        String H5 = "2";
        /**
         * 第三方链接
         */
        String JUMP_TO_THIRD_PARTY = "191919";
        /**
         * 区域小程序
         */
        String REGIONAL_MINI_PROGRAM = "3";
    }
}
