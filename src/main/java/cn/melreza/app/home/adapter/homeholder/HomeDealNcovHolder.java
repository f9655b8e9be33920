/*
 * Shows an image that, when tapped, opens the first child item of the bound module, with the
 * cached province and city appended to its URL when a location is known. bindData stores the
 * module as a view tag under the image's own id and onClick reads it back, so a click always uses
 * the module bound last. A module with no children, or a first child with no item, makes the tap
 * do nothing.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.utils.GsonSingleton;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ModuleUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class HomeDealNcovHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener {


    private View ncovImage;

    public HomeDealNcovHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindViews(View view) {
        ncovImage = view.findViewById(R.id.m_home_deal_ncov_iv);
        ncovImage.setOnClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean d, int position) {
        // Keyed by the view id, so this tag doesn't collide with the plain setTag slot.
        ncovImage.setTag(R.id.m_home_deal_ncov_iv, d);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_home_deal_ncov_iv) {
            NewModuleBean tag = (NewModuleBean) v.getTag(R.id.m_home_deal_ncov_iv);
            List<NewModuleBean.NewChildModuleBean> childs = tag.getChilds();
            if (HSAListUtils.isEmpty(childs)) {
                return;
            }
            NewModuleBean.Item item = childs.get(0).getItem();


            if (item == null) return;

            LogUtils.e("HomeDealNcovHolder onItemChildClick","title:"+tag.getContent());

            CityLocation cityLocation = AppCache.getInstance(context.getApplicationContext()).getLocation();
            // Round-trips the item through JSON to get a separate object, so appending the query
            // changes only the copy and never the item inside the bound module.
            NewModuleBean.Item newClone = GsonSingleton.getGson().fromJson(JSON.toJSONString(item), NewModuleBean.Item.class);
            if (newClone != null) {
                if (cityLocation != null) {
                    String url = item.getUrl();
                    // The separator depends on the original URL: one with no query gets
                    // "?provinceName=…&cityName=…", one already holding "?" gets
                    // "&provinceName=…"; both names are percent-encoded.
                    newClone.setUrl(url + (url != null && url.contains("?") ? "&" : "?") + "provinceName=" + Uri.encode(cityLocation.getProvinceName()) + "&cityName=" + Uri.encode(cityLocation.getCityName()));
                }
                ModuleUtils.openActivity((Activity) context, newClone);
            }


        }
    }
}
