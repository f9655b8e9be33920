/*
 * Lists common questions, binding each bean's question (getPrb) and answer (getAnwr) into one row
 * layout. Only item type 0 is registered, so beans must report type 0 to use this layout.
 */
package cn.melreza.app.personal.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.CommonQuestionBean;
import cn.melreza.app.personal.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CommonQuestionAdapter extends BaseMultiItemQuickAdapter<CommonQuestionBean, BaseViewHolder> {

    public CommonQuestionAdapter(List<CommonQuestionBean> data) {
        super(data);
        addItemType(0, R.layout.m_base_item_common_question);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CommonQuestionBean item) {
        helper.setText(R.id.tv_question, item.getPrb())
                .setText(R.id.tv_answer, item.getAnwr());
    }
}
