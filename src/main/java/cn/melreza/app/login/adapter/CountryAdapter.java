/*
 * Binds each CountryBean to one row inflated from the country item layout, putting the value of
 * getNatChnAbbrName into the tvCountry text view.
 */
package cn.melreza.app.login.adapter;

import androidx.annotation.NonNull;

import cn.melreza.app.bean.CountryBean;
import cn.melreza.app.login.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CountryAdapter extends BaseQuickAdapter<CountryBean,BaseViewHolder> {
    public CountryAdapter() {
        super(R.layout.m_login_item_country);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, CountryBean item) {
        // Runs once per row as it is bound; a null item would throw here.
        helper.setText(R.id.tvCountry,item.getNatChnAbbrName());
    }
}
