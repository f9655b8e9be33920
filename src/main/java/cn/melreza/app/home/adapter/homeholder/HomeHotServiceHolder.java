/*
 * Shows the hot-services block: a tag text, a list of configured service items and two fixed menu
 * entries. initView builds the list once and wires item clicks and both menu views. bindData
 * refills childItems and hands that list to the adapter, so a click position indexes childItems
 * directly. A menu tap opens a web page carrying the user's name and certificate number when
 * logged in, or the login page otherwise.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.personal.service.UserService;

import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.NewHotServiceAdapter;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;
import cn.melreza.app.utils.HSAClickUtils;
import cn.melreza.app.utils.HSADisplayUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HomeHotServiceHolder extends BaseHomeHolder<NewModuleBean>
        implements BaseQuickAdapter.OnItemClickListener {

    /**
     * An item URL equal to this text is treated the same as an empty URL in onItemClick.
     */
    public static final String EMPTY_TEXT = "无";

    public TextView tagView;
    public RecyclerView recyclerView;
    public View appointmentView;
    public View medicalSettleView;
    public NewHotServiceAdapter adapter;

    /**
     * Passed to the adapter as its data and refilled in place by bindData, so adapter positions
     * and indexes into this list line up.
     */
    public List<NewModuleBean.NewChildModuleBean> childItems = new ArrayList<>();


    public HomeHotServiceHolder(@NonNull ViewGroup parent, int itemLayout) {
        super(parent, itemLayout);
    }

    @Override
    public void initView(@NonNull View itemView) {
        tagView = itemView.findViewById(R.id.tvTag);
        recyclerView = itemView.findViewById(R.id.rv);

        // 创建分组管理器
        final GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 2);
        // 表示占几个
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return layoutManager.getSpanCount();
            }
        });
        // Spacing is 10dp converted to pixels for the device density.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, HSADisplayUtils.dip2px(context,10f),false));

        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewHotServiceAdapter();
        // Attaches the adapter to this RecyclerView; the click listener is then set on the
        // adapter.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);

        itemView.findViewById(R.id.cl_appointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu view passes a fixed menuType string that goes into the page query
                // unchanged apart from encoding.
                onMenuClick("selfAppointment");
            }
        });
        itemView.findViewById(R.id.cl_gouyao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick("medicalSettle");
            }
        });
    }

    /**
     * 已登录时打开对应菜单的网页，未登录时跳转登录页
     *
     * @param menuType 菜单类型
     */
    public final void onMenuClick(String menuType) {
        // Repeated taps within the fast-click window are ignored before the login check.
        if (HSAClickUtils.isFastClick()) {
            return;
        }
        UserService userService = Router.getService("PersonalModule", "userService", UserService.class);
        if (userService.isLogin()) {
            // Each value goes through Uri.encode, so spaces, '&' or non-ASCII text cannot split
            // the query; for example a menuType of "a b" is sent as "a%20b".
            String targetUrl = "https://service.example:6433/convention_20/#/loadingBridge?menuType=" + Uri.encode(menuType) + "&userName=" + Uri.encode(userService.getUserInfo().accountInfo.getName()) + "&idNo=" + Uri.encode(userService.getUserInfo().accountInfo.getCertNo());
            ExtParams params = new ExtParams();
            params.putString("targetUrl", targetUrl);
            // The page address travels in the "targetUrl" extra to the common web view route;
            // context must be an Activity for this cast.
            Router.openWithParams((Activity) context, "native://webview/commonWeb", params);
        } else {
            // When not logged in, only the login page opens; this code does not open the menu page
            // afterwards.
            Router.open(context, "native://login/login");
        }
    }


    @Override
    public void bindData(NewModuleBean moduleBean, int position) {
        tagView.setText(moduleBean.getContent());
        childItems.clear();
        // The list shown is whatever ModuleUtils.filterChildItemBean returns for the module's
        // children.
        List<NewModuleBean.NewChildModuleBean> moduleBeans = ModuleUtils.filterChildItemBean(moduleBean.getChilds());
        childItems.addAll(moduleBeans);
        adapter.setNewData(childItems);

        // Exposure tracking is bound again on every bind, after the adapter has its new data.
        trackExposure();
    }


    private void trackExposure() {
        HSATracker.bindView(recyclerView, "a4774.b116857.c395326");
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (HSAClickUtils.isFastClick()) {
            return;
        }
        try {
            // position comes from the adapter whose data is childItems; an index outside the list
            // throws and is caught below.
            NewModuleBean.NewChildModuleBean childModuleBean = childItems.get(position);
            NewModuleBean.Item item = childModuleBean.getItem();
            if (item == null) {
                return;
            }

            // Special case: a "family_person" item whose URL is empty or "无" and whose final
            // enable state is 1 opens the family code page. For example, url "无" with state 1 goes
            // there, while the same item with a real URL falls through to generic routing.
            if (TextUtils.equals("family_person", item.getSubKey()) && (TextUtils.isEmpty(item.getUrl()) || TextUtils.equals(EMPTY_TEXT, item.getUrl())) && ModuleUtils.checkFinalEnableState(item) == 1) {
                RouteData routeData = RouteData.builder("home", "native://personal/family_code_show")
                        .linkType("1")
                        .checkLevel(4)
                        .build();
                CommonRouter.getInstance().execute((Activity) context, routeData);
                return;
            }
            // Every other item takes the generic route with source "home".
            ModuleUtils.openActivityWithBiz((Activity) context, item, "home");
        } catch (Exception e) {
            // Any failure is printed and the tap does nothing.
            e.printStackTrace();
        }
    }

}
