/*
 * Renders filing records into list rows. fillBeiAn uses the numeric status to choose the state
 * text, its colour, the action button and the detail rows to show. It then fills the dates, area
 * codes and remark, and asks loadInsuredKind for the insured-kind label. That label comes from the
 * config JSON cached in AppCache, or from a ConfigRequest when the cache is empty. Because rows
 * are recycled, the async path tags the label view with a fresh token and drops any response whose
 * row has been rebound since.
 */
package cn.melreza.app.personal.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.request.ConfigRequest;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.bean.BeiAnBean;
import cn.melreza.app.personal.ui.beian.helper.BeiAnTextHelper;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSADateUtils;
import cn.melreza.app.utils.StringUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import java.util.List;

public class BeiAnListAdapter extends BaseMultiItemQuickAdapter {
    private static final String TAG = BeiAnListAdapter.class.getSimpleName();

    public BeiAnListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.m_personal_bei_an_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Object item) {
        fillBeiAn(helper, (BeiAnBean) item);
    }

    /**
     * 加载参保险种
     */
    private void loadInsuredKind(String type, @NonNull BaseViewHolder holder) {
        //从缓存加载
        AppCache appCache = AppCache.getInstance(AppContextHolder.get());
        // A new token is made on every bind, and the callback checks it by identity. If the holder
        // was rebound to another record before the response arrives, the stale response is dropped
        // instead of writing the wrong label.
        final Object bindToken = new Object();
        // The tag is set before either branch. A bind served from the cache therefore still voids
        // any request pending for the record this holder showed before.
        holder.getView(R.id.m_personal_bei_an_item_insured_kind_text).setTag(bindToken);
        String insuredkind = appCache.getInsuredKind();
        // TextUtils.isEmpty treats null and "" alike, so either one sends the bind down the
        // network path.
        if (!TextUtils.isEmpty(insuredkind)) {
            setInsuredKind(holder, insuredkind, type);
        } else {
            new ConfigRequest().request(null, new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(JsonObject data, JsonObject source) {
                    if (holder.getView(R.id.m_personal_bei_an_item_insured_kind_text).getTag() != bindToken) {
                        return;
                    }
                    // The response is turned back into a JSON string, so findInsuredKind parses
                    // the fetched config the same way it parses the cached string.
                    String json = data.toString();
                    setInsuredKind(holder, json, type);
                }
            });
        }
    }

    private void setInsuredKind(BaseViewHolder holder, String json, String type) {
        // Looks up the label for the record's insureType code in the config JSON and writes it
        // into the insured-kind view.
        String insuredKindText = ConfigRequest.findInsuredKind(json, type);
        holder.setText(R.id.m_personal_bei_an_item_insured_kind_text, insuredKindText);
    }

    protected void fillBeiAn(@NonNull BaseViewHolder helper, BeiAnBean item) {
        // A filPsnType of "self" shows 自己 and any other value, null included, shows 他人. Calling
        // equals on the constant keeps a null field from throwing.
        String personType = "self".equals(item.filPsnType) ? "自己" : "他人";
        String title = "";
        // filStas must be a numeric string, since parseInt throws on null or non-digit text.
        // Status 0 is in progress, 1 is passed, and every other value takes the not-passed branch.
        int authStatus = Integer.parseInt(item.filStas);
        // Status 0 gets blue state text and no action button. The filing-number, validity-range
        // and review-time rows are all hidden.
        if (authStatus == 0) {
            title = AppContextHolder.get().getResources().getString(R.string.m_personal_record_state_recording);
            helper.setTextColor(R.id.m_personal_bei_an_item_state, AppContextHolder.get().getResources().getColor(R.color.color_1B65B9));//蓝色
            helper.setGone(R.id.start_publish_record_state_tv, false);
            helper.setGone(R.id.m_personal_bei_an_item_beian_num, false)
                    .setGone(R.id.m_personal_bei_an_item_start_time, false)
                    .setGone(R.id.m_personal_bei_an_item_read_time, false);
        } else if (authStatus == 1) {
            // Status 1 gets the restart button, with blue text on a white background. The filing
            // number and validity range are shown, and the review time stays hidden.
            helper.setTextColor(R.id.m_personal_bei_an_item_state, AppContextHolder.get().getResources().getColor(R.color.color_1B65B9));//蓝色
            title = AppContextHolder.get().getResources().getString(R.string.m_personal_record_state_pass);
            helper.setText(R.id.start_publish_record_state_tv, R.string.m_personal_restart_publish_record);
            helper.setGone(R.id.start_publish_record_state_tv, true);
            helper.setGone(R.id.m_personal_bei_an_item_beian_num, true)
                    .setGone(R.id.m_personal_bei_an_item_start_time, true)
                    .setGone(R.id.m_personal_bei_an_item_read_time, false)
                    .setTextColor(R.id.start_publish_record_state_tv, AppContextHolder.get().getResources().getColor(R.color.color_1B65B9))
                    .setBackgroundRes(R.id.start_publish_record_state_tv, R.drawable.m_base_shape_circle_corner_white_btn_bg_pressed_22);
        } else {
            // Any other status, such as 2 or 3, gets red state text and the retry button, with
            // white text on a blue background. All three detail rows are hidden.
            title = AppContextHolder.get().getResources().getString(R.string.m_personal_record_state_no_pass);
            helper.setTextColor(R.id.m_personal_bei_an_item_state, AppContextHolder.get().getResources().getColor(R.color.color_F56C6C));
            helper.setText(R.id.start_publish_record_state_tv, R.string.m_personal_retry_publish_record);
            helper.setGone(R.id.start_publish_record_state_tv, true);
            helper.setGone(R.id.m_personal_bei_an_item_beian_num, false)
                    .setGone(R.id.m_personal_bei_an_item_start_time, false)
                    .setGone(R.id.m_personal_bei_an_item_read_time, false)
                    .setTextColor(R.id.start_publish_record_state_tv, AppContextHolder.get().getResources().getColor(R.color.white))
                    .setBackgroundRes(R.id.start_publish_record_state_tv, R.drawable.m_base_shape_circle_corner_blue_btn_bg_pressed_22);
        }

        helper.setVisible(R.id.m_person_bei_an_item_person_kind, true)
                .setText(R.id.m_person_bei_an_item_person_kind, personType);
        // The label may be filled in later, once the config request returns; see loadInsuredKind.
        loadInsuredKind(item.insureType, helper);
        // Adding the value to "" turns it into text whatever its type, and a null field shows as
        // "null".
        helper.setText(R.id.m_personal_bei_an_item_location_text, "" + item.insureAreaCode);
        helper.setText(R.id.m_personal_bei_an_item_hospital_location_text, "" + item.seekAreaCode);
        helper.setText(R.id.m_personal_bei_an_item_read_time_text, HSADateUtils.getStringByLong(item.chkDate, "yyyy-MM-dd HH:mm"));
        // The validity range is the start and end dates, each formatted yyyy.MM.dd, joined by a
        // hyphen.
        String string = HSADateUtils.getStringByLong(item.startDate, "yyyy.MM.dd") + "-" + HSADateUtils.getStringByLong(item.endDate, "yyyy.MM.dd");
        helper.setText(R.id.m_personal_bei_an_item_start_time_text, string);
        helper.setText(R.id.m_personal_bei_an_item_type_text, item.filType);
        helper.setText(R.id.m_personal_bei_an_item_beian_num_text, "" + item.filNo);

        helper.setText(R.id.m_personal_bei_an_item_name, item.name)
                .setText(R.id.m_personal_bei_an_item_state, title)
                .setText(R.id.m_personal_bei_an_item_id_card, item.sno)
                .setText(R.id.m_personal_bei_an_item_publish, HSADateUtils.getStringByLong(item.filDate, "yyyy-MM-dd HH:mm"));
        // The action button's taps reach the host through the adapter's child-click listener. The
        // withdraw label shows only for status 2.
        helper.addOnClickListener(R.id.start_publish_record_state_tv)
                .setGone(R.id.m_personal_bei_an_reback_tv, authStatus == 2)
                .setGone(R.id.m_personal_bei_an_info_content_tv, false);
        TextView content = helper.getView(R.id.m_personal_bei_an_info_content_tv);
        // The remark view shows only for a non-empty statusRemark, whose text BeiAnTextHelper
        // parses and styles. Otherwise it is hidden, so a recycled row does not keep the previous
        // record's remark.
        if (StringUtils.isNotEmpty(item.statusRemark)) {
            helper.setGone(R.id.m_personal_bei_an_info_content_tv, true);
            BeiAnTextHelper.showRemark(AppContextHolder.get(), content, BeiAnTextHelper.parseRemark(item.statusRemark));
        } else {
            helper.setGone(R.id.m_personal_bei_an_info_content_tv, false);
        }

    }
}
