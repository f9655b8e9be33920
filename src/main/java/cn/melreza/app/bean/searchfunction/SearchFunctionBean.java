/*
 * Models the home search response: one Applet group of regional mini program entries, plus a list
 * of FunctionGroup items that may each hold ChildFunction entries of the same shape. FunctionGroup
 * and Applet implement MultiItemEntity from the imported adapter library, so both can share one
 * list and be told apart by the ItemType value each returns. FunctionGroup also implements
 * ModuleUtils.IModuleBean, which gives module code its check level, link type and address. Nothing
 * here copies or checks the lists, so each getter hands back the stored list itself, or null when
 * none was set.
 */
package cn.melreza.app.bean.searchfunction;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import cn.melreza.app.common.H5URlConstant;
import cn.melreza.app.dao.bean.ModuleConfig;
import cn.melreza.app.utils.ModuleUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * 说明：首页搜索模块返回数据
 */
@Keep
public class SearchFunctionBean {

    /**
     * appletList : {"appletList":[],"funcName":""}
     * funcList : [{"andriodRouteUrl":"","childList":[{"andriodRouteUrl":"","chckLev":"","contKey":"","funcName":"","funcPkId":"","funcPkIds":"","funcStas":"","funcType":"","h5RouteUrl":"","iconUrl":"","iosRouteUrl":"","linkType":"","prntFuncId":""}],"chckLev":"","contKey":"","funcDscr":"","funcName":"","funcPkId":"","funcPkIds":"","funcStas":"","funcType":"","h5RouteUrl":"","iconUrl":"","iosRouteUrl":"","linkType":"","prntFuncId":""}]
     */

    /**
     * 区域小程序搜索结果
     */
    private Applet appletList;
    /**
     * Top-level function matches; this may be null or empty, and each entry's getItemType returns
     * Function.
     */
    private ArrayList<FunctionGroup> funcList;

    public Applet getAppletList() {
        return appletList;
    }

    public ArrayList<FunctionGroup> getFuncList() {
        return funcList;
    }

    public void setAppletList(Applet appletList) {
        this.appletList = appletList;
    }

    public void setFuncList(ArrayList<FunctionGroup> funcList) {
        this.funcList = funcList;
    }

    /**
     * Has the fields of CommonlyFunctionBean plus childList and funcDscr, and takes its link codes
     * from CommonlyFunctionBean.LinkType, so both classes share one set of codes.
     */
    @Keep
    public static class FunctionGroup implements MultiItemEntity, ModuleUtils.IModuleBean {
        /**
         * andriodRouteUrl :
         * chckLev : 0
         * childList : [{"andriodRouteUrl":"","chckLev":"","contKey":"","funcName":"","funcPkId":"","funcPkIds":"","funcStas":"","funcType":"","h5RouteUrl":"","iconUrl":"","iosRouteUrl":"","linkType":"","prntFuncId":""}]
         * contKey :
         * funcDscr :
         * funcName :
         * funcPkId :
         * funcPkIds :
         * funcStas :
         * funcType :
         * h5RouteUrl :
         * iconUrl :
         * iosRouteUrl :
         * linkType :
         * prntFuncId :
         */

        private String andriodRouteUrl;
        /**
         * 权限校验等级
         */
        private @ModuleConfig.CheckLevel
        int chckLev;
        /**
         * Entries are ChildFunction, which extends this class, so each child carries its own
         * childList, its own getUrl result and the Function item type.
         */
        private ArrayList<ChildFunction> childList;
        private String contKey;
        private String funcDscr;
        private String funcName;
        private String funcPkId;
        private String funcPkIds;
        private String funcStas;
        private String funcType;
        private String h5RouteUrl;
        private String iconUrl;
        private String iosRouteUrl;
        /**
         * app路由
         */
        private @CommonlyFunctionBean.LinkType
        String linkType;
        private String prntFuncId;
        private @ModuleConfig.ShareStas
        String shareStas;

        public String getAndriodRouteUrl() {
            return andriodRouteUrl;
        }

        public int getChckLev() {
            return chckLev;
        }

        /**
         * Returns chckLev unchanged, which is 0 when the level was never set.
         */
        @Override
        public int getCheckLevel() {
            return getChckLev();
        }

        public ArrayList<ChildFunction> getChildList() {
            return childList;
        }

        public String getContKey() {
            return contKey;
        }

        public String getFuncDscr() {
            return funcDscr;
        }

        public String getFuncName() {
            return funcName;
        }

        public String getFuncPkId() {
            return funcPkId;
        }

        public String getFuncPkIds() {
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

        @Override
        public @CommonlyFunctionBean.LinkType
        String getLinkType() {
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
         * Same decision as CommonlyFunctionBean.getUrl: a linkType of "2" builds the address with
         * machiningH5 from h5RouteUrl, contKey and shareStas, and any other value, null included,
         * returns andriodRouteUrl. A child resolves only on its own field values, so a parent's
         * linkType has no effect on it.
         */
        @Override
        public String getUrl() {
            if (TextUtils.equals(linkType, CommonlyFunctionBean.LinkType.H5)) {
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

        public void setChildList(ArrayList<ChildFunction> childList) {
            this.childList = childList;
        }

        /**
         * Returns this for chaining with setShareStas; both values are inputs to the H5 branch of
         * getUrl.
         */
        public FunctionGroup setContKey(String contKey) {
            this.contKey = contKey;
            return this;
        }

        public void setFuncDscr(String funcDscr) {
            this.funcDscr = funcDscr;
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

        public void setLinkType(@CommonlyFunctionBean.LinkType String linkType) {
            this.linkType = linkType;
        }

        public void setPrntFuncId(String prntFuncId) {
            this.prntFuncId = prntFuncId;
        }

        public FunctionGroup setShareStas(String shareStas) {
            this.shareStas = shareStas;
            return this;
        }

        /**
         * Fixed at Function for groups and, through inheritance, for ChildFunction too, so a child
         * cannot be told from a group by item type alone.
         */
        @Override
        public int getItemType() {
            return ItemType.Function;
        }
    }

    /**
     * Adds no members, so a child is handled exactly like a group, getItemType included.
     */
    @Keep
    public static class ChildFunction extends FunctionGroup {
    }

    /**
     * Wraps the mini program results with a group title in funcName; its item type is Applet
     * whatever the list holds, including when the list is empty or null.
     */
    @Keep
    public static class Applet implements MultiItemEntity {
        /**
         * appletList : []
         * funcName :
         */

        private ArrayList<AppletFunctionBean> appletList;
        private String funcName;

        public ArrayList<AppletFunctionBean> getAppletList() {
            return appletList;
        }

        public String getFuncName() {
            return funcName;
        }

        public void setAppletList(ArrayList<AppletFunctionBean> appletList) {
            this.appletList = appletList;
        }

        public void setFuncName(String funcName) {
            this.funcName = funcName;
        }

        /**
         * Returns Applet (1), which keeps this group apart from function rows, since those return
         * 2.
         */
        @Override
        public int getItemType() {
            return ItemType.Applet;
        }
    }

    /**
     * 暂归为两种
     */
    @IntDef(value = {
            ItemType.Applet,
            ItemType.Function,
    })
    public @interface ItemType {
        /**
         * 区域小程序
         */
        int Applet = 1;
        // Must differ from Applet, because getItemType is the only value separating the two row
        // kinds.
        int Function = 2;
    }
}
