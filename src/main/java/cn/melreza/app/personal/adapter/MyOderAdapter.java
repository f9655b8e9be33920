/*
 * Lists "my order" entries from module beans, showing each entry's content as the title plus its
 * image, and opening the entry's business page on tap. The click passes the inner item and the
 * fixed source "mine" to ModuleUtils.openActivityWithBiz.
 */
package cn.melreza.app.personal.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.personal.R;
import cn.melreza.app.utils.ModuleUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import ma.d_2;

public class MyOderAdapter extends BaseQuickAdapter<NewModuleBean.NewChildModuleBean,BaseViewHolder> {

    public MyOderAdapter() {
        super(R.layout.m_personal_item_my_order);
    }

    @Override
    public void convert(@NonNull @d_2 BaseViewHolder helper, final NewModuleBean.NewChildModuleBean item) {
        //设置标题
        helper.setText(R.id.tv_title,item.getContent());
        //设置小图标
        t.b_2.k(mContext).load(item.getItem().getImgUrl()).into((ImageView) helper.getView(R.id.iv_thumb));

        // mContext must be an Activity or the cast throws on tap, and getItem() must be non-null
        // because the image line already dereferences it.
        helper.getView(R.id.ll_my_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleUtils.openActivityWithBiz((Activity) mContext,item.getItem(),"mine");
            }
        });
    }
}
