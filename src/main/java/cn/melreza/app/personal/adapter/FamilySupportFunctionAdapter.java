/*
 * Backs the family card's list of support functions. Each row shows a module bean's content and
 * image. When the bean's sub-key maps to a tracking code in getTrackCode, the row also gets a
 * click tracker. The visible row count comes from setItemCount, not from the data list, so callers
 * must set it after supplying data. FunctionKey, FamilySupportFunction and createFunction form a
 * separate local table of function keys, icons and labels.
 */
package cn.melreza.app.personal.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.HSATracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ma.d_2;

public class FamilySupportFunctionAdapter extends BaseQuickAdapter<NewModuleBean.NewChildModuleBean, BaseViewHolder> {

    /**
     * Starts at 0, so the adapter shows no rows until setItemCount is called, whatever data it
     * holds.
     */
    public int itemCount = 0;

    /**
     * Integer keys 0 to 11 for the local function table; used as a marker on int parameters and
     * fields.
     */
    public @interface FunctionKey {
        int HELP = 0;
        int TRANSACTION_RECORDS = 1;
        int USAGE_RECORDS = 2;
        int CHANGE_PASSWORD = 3;
        int SHARE = 4;
        int UNUSED = 5;
        int HIDE_CODE = 6;
        int RESTORE_CODE = 7;
        int INSURANCE_INFO = 8;
        int PAYMENT_RECORDS = 9;
        int CONSUMPTION_RECORDS = 10;
        int UNBIND = 11;
    }

    /** 常量-功能名称*/
    public @interface FunctionSubKey {
        /**
         * EMPTY_KEY and OCP_KEY have no case in getTrackCode, so items with these sub-keys get no
         * click tracking.
         */
        String EMPTY_KEY = "";
        /**支持功能字符串键值*/
        String SUPPORT_FUNC_KEY = "family_support_func";
        /**支持功能-码分享 键值*/
        String CODE_SHARE_KEY = "family_code_share";
        /**支持功能-不再展码 键值*/
        String NOT_SHOW_KEY = "family_not_show";
        /**支持功能-恢复展码 键值*/
        String RESTORE_KEY = "family_restore";
        /**交易记录字体串键值*/
        String TRADING_KEY = "family_trading";
        /**使用记录字符串键值*/
        String CODE_USED_KEY = "family_code_used";
        /**密码重置字符串键值*/
        String PWD_RESET_KEY = "family_pwd_reset";
        /**参保信息字符串键值*/
        String INSURED_INFO_KEY = "family_insured_info";
        /**缴费记录字符串键值*/
        String PAYMENT_RECORDS_KEY = "family_payment_records";
        /**消费记录字符串键值*/
        String CONSUMPTION_RECORDS_KEY = "family_consumption_records";
        /**解绑功能字符串键值*/
        String UNBIND_KEY = "family_unbind";
        /**OCP键值*/
        String OCP_KEY = "OCP";

        /**
         * wlt_aa键值
         */
        String WLT_AA_KEY = "wlt_aa";
    }

    public FamilySupportFunctionAdapter() {
        super(R.layout.m_personal_item_family_support_function);
    }

    @Override
    public void convert(@NonNull @d_2 BaseViewHolder helper, NewModuleBean.NewChildModuleBean item) {
        // Rows whose inner item is null are left unbound.
        if (item.getItem() != null) {
            helper.setText(R.id.tvFunction, item.getItem().getContent());
            t.b_2.k(mContext).load(item.getItem().getImgUrl()).into((ImageView) helper.getView(R.id.ivFunction));

            // The emptiness check also guards against null, since a string switch on null throws.
            if (!TextUtils.isEmpty(item.getItem().getSubKey())) {
                String id = getTrackCode(item.getItem().getSubKey());
                // Unknown keys map to an empty code and are skipped, so only the nine sub-keys
                // listed in getTrackCode get click tracking.
                if (!TextUtils.isEmpty(id)) {
                    HSATracker.bindClick(helper.itemView, id);
                }
            }
        }
    }

    /**
     * Maps a sub-key to its tracking code with a string switch. Any other key, including
     * NOT_SHOW_KEY, RESTORE_KEY and TRADING_KEY, returns the empty string. The key must be
     * non-null.
     */
    public final String getTrackCode(String key) {
        String id = "";
        switch (key) {
            case FunctionSubKey.CODE_USED_KEY:
                id = "a4774.b134779.c440841.d632120 ";
                break;
            case FunctionSubKey.PWD_RESET_KEY:
                id = "a4774.b134779.c440841.d632121";
                break;
            case FunctionSubKey.INSURED_INFO_KEY:
                id = "a4774.b134779.c440841.d632117";
                break;
            case FunctionSubKey.CODE_SHARE_KEY:
                id = "a4774.b134779.c440841.d632124";
                break;
            case FunctionSubKey.PAYMENT_RECORDS_KEY:
                id = "a4774.b134779.c440841.d632118";
                break;
            case FunctionSubKey.CONSUMPTION_RECORDS_KEY:
                id = "a4774.b134779.c440841.d632119";
                break;
            case FunctionSubKey.UNBIND_KEY:
                id = "a4774.b134779.c440841.d632122";
                break;
            case FunctionSubKey.SUPPORT_FUNC_KEY:
                id = "a4774.b134779.c440841.d632123";
                break;
            case FunctionSubKey.WLT_AA_KEY:
                id = "a4774.b134779.c440841.d632125";
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * 设置家属卡项目数量
     */
    public void setItemCount(int count) {
        itemCount = count;
        // Redraws every row with the new count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The base adapter's own count is ignored; only itemCount decides how many rows appear.
        return itemCount;
    }

    @Keep
    public static class FamilySupportFunction {

        public FamilySupportFunction(@FunctionKey int key, int imageId, String content) {
            this.key = key;
            this.imageId = imageId;
            this.content = content;
        }

        @FunctionKey
        private int key;
        @DrawableRes
        private int imageId;
        private String content;

        public String getContent() {
            return content;
        }

        public int getImageId() {
            return imageId;
        }

        public int getKey() {
            return key;
        }
    }

    /**
     * Builds the entry for a key from a fixed table, and HIDE_CODE and RESTORE_CODE share one
     * icon. UNUSED (5) and any key outside 0 to 11 fall to the default, which returns the HELP
     * entry, so createFunction(5).getKey() is 0.
     */
    public static FamilySupportFunction createFunction(@FunctionKey int key) {
        switch (key) {
            case FunctionKey.HELP:
                return new FamilySupportFunction(FunctionKey.HELP, R.drawable.m_base_icon_settle_help, "支持功能");
            case FunctionKey.TRANSACTION_RECORDS:
                return new FamilySupportFunction(FunctionKey.TRANSACTION_RECORDS, R.drawable.m_base_icon_settle_list, "交易记录");
            case FunctionKey.USAGE_RECORDS:
                return new FamilySupportFunction(FunctionKey.USAGE_RECORDS, R.drawable.m_base_icon_settle_used_list, "使用记录");
            case FunctionKey.CHANGE_PASSWORD:
                return new FamilySupportFunction(FunctionKey.CHANGE_PASSWORD, R.drawable.m_base_icon_edit_pwd, "修改密码");
            case FunctionKey.SHARE:
                return new FamilySupportFunction(FunctionKey.SHARE, R.drawable.m_base_icon_voucher_share, "分享功能");
            case FunctionKey.HIDE_CODE:
                return new FamilySupportFunction(FunctionKey.HIDE_CODE, R.drawable.m_base_icon_voucher_show, "不再展码");
            case FunctionKey.RESTORE_CODE:
                return new FamilySupportFunction(FunctionKey.RESTORE_CODE, R.drawable.m_base_icon_voucher_show, "恢复展码");
            case FunctionKey.INSURANCE_INFO:
                return new FamilySupportFunction(FunctionKey.INSURANCE_INFO, R.drawable.m_base_icon_insurance_info, "参保信息");
            case FunctionKey.PAYMENT_RECORDS:
                return new FamilySupportFunction(FunctionKey.PAYMENT_RECORDS, R.drawable.m_base_icon_pay_record, "缴费记录");
            case FunctionKey.CONSUMPTION_RECORDS:
                return new FamilySupportFunction(FunctionKey.CONSUMPTION_RECORDS, R.drawable.m_base_icon_consumption_record, "消费记录");
            case FunctionKey.UNBIND:
                return new FamilySupportFunction(FunctionKey.UNBIND, R.drawable.m_base_icon_settle_unbind, "解除绑定");
            default:
                return new FamilySupportFunction(FunctionKey.HELP, R.drawable.m_base_icon_settle_help, "支持功能");
        }
    }
}
