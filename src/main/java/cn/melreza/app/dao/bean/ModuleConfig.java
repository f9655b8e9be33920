/*
 * Collects the code values used in module configuration data. They are declared as androidx IntDef
 * and StringDef annotations with SOURCE retention, so lint checks them only at build time, and any
 * other value can still be stored in the fields they annotate. The one runtime part is
 * homePageMap, filled once in the static block, which ties each Key string to the ItemType number
 * of the same name. getItemType reads that map, and NewModuleBean uses it to pick a group's card
 * type.
 */
package cn.melreza.app.dao.bean;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ModuleConfig {

    /**
     * 灰色状态：1-全部展示(置灰)；0-全部隐藏；2-自动判断
     */
    @IntDef({ModuStas.Offline,ModuStas.Online,ModuStas.None})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ModuStas {
        // Item.moduStas holds these numbers; an Item whose moduStas was never set holds 0, the
        // Offline value.
        int Offline = 0;
        int Online = 1;
        int None = 2;
    }

    /**
     * 1：未登录展示2：实名以上展示3：人脸以上，4：激活以上，5：激活实名以上（并且有参保身份），0：不限制
     */
    @IntDef({CheckLevel.None,CheckLevel.Login,CheckLevel.Active,CheckLevel.RealName
            ,CheckLevel.FaceAuth,CheckLevel.HasInsuredCode})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckLevel {
        // Item.checkLevel uses these; a checkLevel that was never set is 0, which equals None.
        int None = 0;
        int Login = 1;
        int RealName = 2;
        int FaceAuth = 3;
        int Active = 4;
        int HasInsuredCode = 5;
    }

    /**
     * 客户端类型。1：安卓，2，苹果
     */
    @IntDef({ClientType.Android,ClientType.iOS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClientType {
        // Numeric values for Item.clientType; the group-level clientType in NewModuleBean is a
        // String instead.
        int Android = 1;
        int iOS = 2;
    }

    /**
     * 共享标志，原样拼进H5地址的shareStas参数
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareStas {
    }

    /**
     * 链接类型 1为原生 2为h5 3为不可打开
     */
    @IntDef({LinkType.APP,LinkType.H5,LinkType.DEF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LinkType {
        // Values for Item.linkType; a linkType that was never set is 0, which is none of these.
        int APP = 1;
        int H5 = 2;
        int DEF = 3;
    }


    /**
     * 卡片所对应的Type<br>
     * (1.电子凭证 2.社保相关新闻 3.参保机构查询 4.医保服务专区 5.办理中查询 6.练习服务专区 7.抗疫英雄帖 8.国家医保局资讯 9.医药百科 10.特色专区 11.本地区 12.常见问题 13.开放地区分组)
     */
    @IntDef({ItemType.VOUCHER,ItemType.SI_NEWS,ItemType.ORGANIZATION,ItemType.MEDICARE,ItemType.PROCESSING,ItemType.TAX,ItemType.DEAL_NCOV,ItemType.NOTICE,
            ItemType.HEALTH_ENCYCLOPEDIA,ItemType.FEATURED_AREA,ItemType.LOCAL,ItemType.HSA_COMMON,ItemType.CFC_OPEN_AREA_GRP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
        // Each number matches the homePageMap entry for the Key of the same name. A new card type
        // needs a constant here, a Key string and a map entry in the static block, or getItemType
        // returns -1 for it.
        int VOUCHER= 1;
        int SI_NEWS = 2;
        int ORGANIZATION = 3;
        int MEDICARE = 4;
        int PROCESSING = 5;
        int TAX = 6;
        int DEAL_NCOV = 7;
        int NOTICE = 8;
        int HEALTH_ENCYCLOPEDIA = 9;
        int FEATURED_AREA = 10;
        int LOCAL = 11;
        int HSA_COMMON = 12;
        int CFC_OPEN_AREA_GRP = 13;
    }

    /**
     * Page-level configuration names; none of these strings is a key in homePageMap.
     */
    @StringDef({Module.Home,Module.Cts,Module.Certify,Module.Ecode,Module.Personal,Module.Family})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Module{
        // home 首页
        String Home = "HOME_PAGE_CONFIG";
        //cts
        String Cts = "CTS_PAGE_CONFIG";
        //认证
        String Certify = "CERTIFY_PAGE_CONFIG";
        //电子凭证
        String Ecode = "ECODE_PAGE_CONFIG";
        //个人中心
        String Personal = "PERSONAL_PAGE_CONFIG";
        //亲友
        String Family = "FAMILY_PAGE_CONFIG";

    }

    /**
     * 分组状态：0不展示，1展示
     */
    /**
     * The state a module item ends in after its group is considered: 0 offline, 1 online, 2 hidden.
     */
    public @interface FinalEnableState {
    }

    /**
     * Group states are the strings "0" and "1", not ints, so they must be compared with equals, as
     * NewModuleBean.isHide does.
     */
    @StringDef({GrpState.Show,GrpState.Hide})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GrpState{
        String Hide = "0";
        String Show = "1";
    }


    //子项的模块key
    @StringDef({Key.VOUCHER,Key.NOTICE,Key.ORGANIZATION,Key.MEDICARE,Key.PROCESSING,Key.TAX,Key.DEAL_NCOV,
            Key.HEALTH_ENCYCLOPEDIA,Key.FEATURED_AREA,Key.LOCAL,Key.HSA_COMMON,Key.CFC_OPEN_AREA_GRP,Key.SI_NEWS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Key{
        /**
         *电子凭证
         */
        String VOUCHER = "voucher";
        /**
         *社保相关新闻
         */
        String SI_NEWS = "si_news";
        /**
         *参保机构查询
         */
        String ORGANIZATION = "organization";
        /**
         *医保服务专区
         */
        String MEDICARE = "medicare";
        /**
         *办理中查询
         */
        String PROCESSING = "processing";

        /**
         *练习服务专区
         */
        String TAX = "tax";

        /**
         * 抗疫英雄帖
         */
        String DEAL_NCOV = "deal_ncov";

        /**
         *国家医保局资讯 公告
         */
        String NOTICE = "notice";

        /**
         *医药百科
         */
        String HEALTH_ENCYCLOPEDIA = "health_encyclopedia";

        /**
         *特色专区
         */
        String FEATURED_AREA = "featured_area";

        /**
         *本地区
         */
        String LOCAL = "local";

        /**
         *常见问题
         */
        String HSA_COMMON = "hsa_common";

        /**
         *开放地区分组
         */
        String CFC_OPEN_AREA_GRP = "cfc_open_area_grp";
    }

    /**
     * 首页图标的统一配置
     */
    public static HashMap<String,Integer> homePageMap = new HashMap<>();

    static {
        // Keys are matched exactly and case-sensitively: "voucher" maps to 1, while "VOUCHER" is
        // absent. The map is public and mutable, so entries put into it elsewhere are also found
        // by getItemType.
        homePageMap.put(Key.VOUCHER, ItemType.VOUCHER);
        homePageMap.put(Key.SI_NEWS,ItemType.SI_NEWS);
        homePageMap.put(Key.ORGANIZATION,ItemType.ORGANIZATION);
        homePageMap.put(Key.MEDICARE,ItemType.MEDICARE);
        homePageMap.put(Key.PROCESSING,ItemType.PROCESSING);
        homePageMap.put(Key.TAX,ItemType.TAX);
        homePageMap.put(Key.DEAL_NCOV,ItemType.DEAL_NCOV);
        homePageMap.put(Key.NOTICE,ItemType.NOTICE);
        homePageMap.put(Key.HEALTH_ENCYCLOPEDIA,ItemType.HEALTH_ENCYCLOPEDIA);
        homePageMap.put(Key.FEATURED_AREA,ItemType.FEATURED_AREA);
        homePageMap.put(Key.LOCAL,ItemType.LOCAL);
        homePageMap.put(Key.HSA_COMMON,ItemType.HSA_COMMON);
        homePageMap.put(Key.CFC_OPEN_AREA_GRP,ItemType.CFC_OPEN_AREA_GRP);
    }

    /**
     * 首页卡片的类型，未知的key返回-1
     */
    public static @ItemType int getItemType(@Key String key){
        // Worked case: "local" gives 11. A key not in the map, or null (never put, so HashMap.get
        // finds nothing), gives -1, a value outside ItemType that callers see as unknown.
        Integer integer = homePageMap.get(key);
        if (integer == null){
            return -1;
        }
        // Unboxing cannot meet null here, because that case returned above.
        return integer;
    }
}
