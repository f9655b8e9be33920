package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.request.ConfigRequest;
import cn.melreza.app.utils.AppContextHolder;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Kept from shrinking so the field names keep matching the data keys.
 */
@Keep
public class BeiAnBean implements MultiItemEntity {

    /**
     * 档案号
     */
    public String filNo;
    /**
     * 就业区划编码
     */
    public String seekAreaCode;
    /**
     * 参保区划编码
     */
    public String insureAreaCode;
    /**
     * 档案状态
     */
    public String filStas;
    /**
     * 档案状态描述
     */
    public String statusRemark;
    /**
     * 档案字号
     */
    public String sno;

    /**
     * 建档日期
     */
    public long filDate;

    /**
     * 开始日期
     */
    public long startDate;

    /**
     * 截止日期
     */
    public long endDate;

    /**
     * 最后修改日期
     */
    public long chkDate;
    /**
     * 档案类型
     */
    public String filType;
    /**
     * 档案参保类型
     */
    public String filPsnType;

    /**
     * 档案参保类型
     */
    public String insureType;
    /**
     * 失业证件号
     */
    public String enc;
    /**
     * 人员姓名
     */
    public String name;


    /**
     * Every record reports type 0, so a multi-type adapter shows all records with one layout.
     */
    /**
     * The insured kind's name from the app settings kept by the filing pages; the code when they
     * do not name it.
     */
    public String getShowInsureType() {
        return ConfigRequest.findInsuredKind(AppCache.getInstance(AppContextHolder.get()).getConfigJson(), insureType);
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
