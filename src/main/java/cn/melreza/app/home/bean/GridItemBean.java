/*
 * Models one cell of the home-page grid menu: an image resource id, a label, a numeric type, and
 * optional key and subKey strings. The public int constants name the type codes 1 to 11, matching
 * the list in the type field's comment, so callers can compare type against them. The three
 * constructors take type, image and label; all five fields; or image and label alone.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * <p>
 * 功能说明:首页中宫格的实体bean
 */

@Keep
public class GridItemBean implements MultiItemEntity {
    public static final int CANG_BAO_CHA_XUN = 0x01;
    public static final int YI_BAO_CHA_XUN = 0x02;
    public static final int JIAO_FEI_JI_LU = 0x03;
    public static final int XIAO_FEI_JI_LU = 0x04;
    public static final int CANG_BAO_PING_ZHENG_DA_YIN = 0x05;
    public static final int CANG_BAO_JIAO_FEI = 0x06;
    public static final int JI_BEN_XIN_XI_BIAN_GENG = 0x07;
    public static final int YI_LIAO_DAI_YU = 0x08;
    public static final int DING_DIAN_JI_GOU = 0x09;
    /**
     * 0x0A is 10 and 0x0B is 11, the last two entries of the type list.
     */
    public static final int TE_JING_YONG_YAO = 0x0A;
    public static final int MEN_MAN_MEN_TE = 0x0B;


    /**
     * item中gridview中menuView的图片
     */
    public int img;
    /**
     * item中gridview中menuView的TextView显示的文字
     */
    public String title;
    /**
     * 类型区分
     *1.藏宝查询
     * 2.医保查询；
     * 3.缴费记录;
     * 4.消费记录；
     * 5.藏宝凭证打印；
     * 6.藏宝缴费；
     * 7.基本信息变更;
     * 8.医疗待遇;
     * 9.定点机构
     * 10.特精用药
     * 11.门慢门特
     */
    public int type;

    /**
     * key参数
     */
    public String key;

    /**
     * 子级别关键字区分
     * 9.定点机构
     * 1.门诊慢特病
     * 2.生殖健康
     * 3.生育备案待遇
     * 4.劳动能力鉴定待遇
     * 11.门慢门特
     * 1.门诊慢特病
     * 2.生育费用
     * 5.门诊公务员补助
     */
    public String subKey;

    public GridItemBean(int type, int img, String title) {
        this.type = type;
        this.img = img;
        this.title = title;
    }



    public GridItemBean(int type, int img, String title ,String key, String subKey) {
        this.type = type;
        this.img = img;
        this.title = title;
        this.key = key;
        this.subKey = subKey;
    }

    /**
     * Leaves type at 0, which matches none of the constants, and leaves key and subKey null.
     */
    public GridItemBean(int img, String title) {
        this.img = img;
        this.title = title;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public String toString() {
        // The printed text leaves out key and subKey.
        return "GridItemBean{" +
                "img=" + img +
                ", title='" + title + '\'' +
                ", type=" + type +
                '}';
    }
}
