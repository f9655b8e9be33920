/*
 * Models module configuration as groups that hold children. A NewModuleBean is a group with a key,
 * a show/hide state and a list of NewChildModuleBean, and each child wraps an Item with the route,
 * link type, grey state and required level of one entry. Both levels implement MultiItemEntity,
 * the adapter library's hook for choosing a row layout: a group's type comes from
 * ModuleConfig.getItemType(key), and an Item's type is always 0. @Keep stops code shrinking from
 * removing or renaming the fields, and Serializable lets whole trees be written with Java
 * serialization.
 */
package cn.melreza.app.dao.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 模块实体类
 */
@Keep
public class NewModuleBean<Extra> implements MultiItemEntity, Serializable {

    /**
     * 分组id
     */
    private long grpId;

    /**
     * 分组key
     */
    @ModuleConfig.Key
    private String key;
    /**
     * 分组标题
     */
    private String content;

    /**
     * 分组icon
     */
    private String imgUrl;
    /**
     * 分组类型
     */
    private String grpType;
    /**
     * 分组状态
     */
    @ModuleConfig.GrpState
    private String grpStas;
    /**
     * 客户端类型
     */
    private String clientType;

    /**
     * 版本
     */
    private String ver;

    /**
     * 子节点
     */
    private List<NewChildModuleBean> childs;

    public long getGrpId() {
        return grpId;
    }

    public void setGrpId(long grpId) {
        this.grpId = grpId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGrpType() {
        return grpType;
    }

    public void setGrpType(String grpType) {
        this.grpType = grpType;
    }

    public @ModuleConfig.GrpState String getGrpStas() {
        return grpStas;
    }

    /**
     * True only for exactly "0"; null, "1" or any other value counts as shown. Calling equals on
     * the constant avoids a NullPointerException when grpStas is null.
     */
    public boolean isHide() {
        return ModuleConfig.GrpState.Hide.equals(grpStas);
    }

    public void setGrpStas(@ModuleConfig.GrpState String grpStas) {
        this.grpStas = grpStas;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public List<NewChildModuleBean> getChilds() {
        return childs;
    }

    public void setChilds(List<NewChildModuleBean> childs) {
        this.childs = childs;
    }

    /**
     * Caller-chosen payload; Java serialization of the bean throws NotSerializableException if
     * extra holds an object that is not Serializable.
     */
    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    @Override
    public int getItemType() {
        // Worked case: the key "medicare" gives 4, while a null or unlisted key gives -1.
        return ModuleConfig.getItemType(key);
    }


    /**
     * Extends the raw NewModuleBean type, so a child has every group field, its own childs list
     * and an extra typed as Object, plus the Item below.
     */
    @Keep
    public static class NewChildModuleBean extends NewModuleBean {
        private Item item;

        public Item getItem() {
            return item;
        }

        public void setItem(Item item) {
            this.item = item;
        }
    }

    /**
     * 子项实体类
     */
    @Keep
    public static class Item implements MultiItemEntity, Serializable {

        /**
         * The group this item was found in (set when it is looked up, not stored with it).
         */
        private transient NewModuleBean parentBean;

        /**
         * parentBean is transient, so it is null after Java deserialization and must be set again
         * with setParentBean before use.
         */
        public NewModuleBean getParentBean() {
            return parentBean;
        }

        public void setParentBean(NewModuleBean parentBean) {
            this.parentBean = parentBean;
        }

        /**
         * 子项的模块key
         */
        private String key;

        /**
         * 子项的唯一标识子项key+orgType
         */
        private String subKey;

        /**
         * 共享标志
         */
        private String shareStas;

        /**
         * 跳转H5或本地的地址
         */
        private String url;

        /**
         * 下面的标题
         */
        private String content;

        /**
         * 副标题
         */
        private String subContent;
        /**
         * 应用端 1：安卓 2：苹果
         */
        @ModuleConfig.ClientType
        private int clientType;
        /**
         * 链接类型 1为原生 2为H5 3为不可打开
         */
        @ModuleConfig.LinkType
        private int linkType;
        /**
         * 灰色状态：1-全部展示(正常)；0-全部置灰；2-自动判断
         */
        @ModuleConfig.ModuStas
        private int moduStas;

        /**
         * 图标代码
         */
        private String imgUrl;

        /**
         * 等级是否满足1：未登录展示2：实名以上展示3：人脸以上，4：激活以上，5：激活实名以上（并且有参保身份）
         */
        @ModuleConfig.CheckLevel
        private int checkLevel;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getSubKey() {
            return subKey;
        }

        public void setSubKey(String subKey) {
            this.subKey = subKey;
        }

        /**
         * Item has no setter for shareStas.
         */
        public String getShareStas() {
            return shareStas;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSubContent() {
            return subContent;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }

        /**
         * This is an int, while the group's clientType is a String.
         */
        public int getClientType() {
            return clientType;
        }

        public void setClientType(int clientType) {
            this.clientType = clientType;
        }

        /**
         * Returns 0 when never set, which is not a LinkType value.
         */
        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        /**
         * Returns 0 when never set, the ModuStas.Offline value.
         */
        public int getModuStas() {
            return moduStas;
        }

        public void setModuStas(int moduStas) {
            this.moduStas = moduStas;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Returns 0 when never set, which equals CheckLevel.None.
         */
        public int getCheckLevel() {
            return checkLevel;
        }

        public void setCheckLevel(int checkLevel) {
            this.checkLevel = checkLevel;
        }

        @Override
        public int getItemType() {
            // Always 0, which is below every ItemType value (they start at 1), so all Items share
            // one view type whatever their key.
            return 0;
        }

        @Override
        public String toString() {
            // Builds log text only: it spans two lines and leaves out shareStas, subContent,
            // imgUrl and parentBean.
            return  "key:"+getKey()
                    +"   subKey:"+getSubKey()
                    +"   LinkType:"+getLinkType()
                    +"   moduStas:"+getModuStas()
                    +"\ntitle:"+getContent()
                    +"  checklevel:"+getCheckLevel()
                    +"  url:"+getUrl()
                    +" clientType:"+getClientType();
        }
    }
}
