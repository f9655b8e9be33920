/*
 * Row with three fixed entries driven by the bound module's child list: the first opens child 0's
 * item, the second opens the recipe list, and the third opens child 2's item with the cached
 * province and city appended to its URL. bindData only stores the module. Every click needs a
 * bound module with a non-empty child list, and each entry routes to login first when the user
 * isn't logged in.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import cn.melreza.app.bean.CityLocation;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.router.Router;

import java.util.List;

public class HomeHsaCommonDigitalHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener {

    /**
     * Initialized after the base constructor has run bindViews, which works here because only the
     * click path reads it.
     */
    private UserService personalService = Router.getService("PersonalModule", "userService", UserService.class);

    private View  epidemicView;
    private NewModuleBean currentBean;

    public HomeHsaCommonDigitalHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.ll_search_health_insurance).setOnClickListener(this);
        view.findViewById(R.id.ll_search_my_recipe).setOnClickListener(this);
        epidemicView = view.findViewById(R.id.ll_epidemic);
        epidemicView.setOnClickListener(this);

    }

    @Override
    public void bindData(NewModuleBean d, int position) {
        currentBean = d;
    }

    @Override
    public void onClick(View v) {
        // Even the recipe entry, which uses no child, does nothing until a module with children
        // has been bound.
        if (currentBean == null || HSAListUtils.isEmpty(currentBean.getChilds())) {
            return;
        }
        List<NewModuleBean.NewChildModuleBean> childs = currentBean.getChilds();
        int id = v.getId();
        if (id == R.id.ll_search_health_insurance) {
            openItem(childs.get(0).getItem());
        } else if (id == R.id.ll_search_my_recipe) {
            if (!personalService.isLogin()) {
                Router.route2(context, "native://login/login");
                return;
            }
            Router.route2(context, "native://home/recipel_list");
        } else if (id == R.id.ll_epidemic) {
            // Child 2 is read here, so fewer than three children make this entry a no-op.
            if (childs.size() < 3) {
                return;
            }
            NewModuleBean.Item item = childs.get(2).getItem();
            String originalUrl = item == null ? null : item.getUrl();
            // Skipping URLs that already contain provinceName keeps the location query from being
            // appended twice.
            if (originalUrl != null && !originalUrl.contains("provinceName")) {
                CityLocation cityLocation=  AppCache.getInstance(context.getApplicationContext()).getLocation();
                if(cityLocation!=null) {
                    item.setUrl(originalUrl + (originalUrl.contains("?") ? "&" : "?") + "provinceName=" + Uri.encode(cityLocation.getProvinceName()) + "&cityName=" + Uri.encode(cityLocation.getCityName()));
                }
            }
            // The item's URL is changed only for this call and set back right after it, so the
            // shared bean keeps its original URL for later binds and taps.
            openItem(item);
            if (item != null) {
                item.setUrl(originalUrl);
            }
        }
    }

    private void openItem(NewModuleBean.Item item) {
        if (!personalService.isLogin()) {
            Router.route2(context, "native://login/login");
            return;
        }
        if (item == null) return;

        ModuleUtils.openActivity((Activity) context, item);
    }
}
