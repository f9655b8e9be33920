/*
 * Shows a horizontal strip of four tabs and switches which one of four panels is visible, the tab
 * position choosing the panel. Entries in the panels open web pages through the webview route,
 * passing the target URL together with cached base data. Three prescription entries first go
 * through checkAccess, which requires login, face verification and an authorised user. Tabs,
 * panels and listeners are all set up once in bindViews, so bindData does nothing.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.PrefectureModuleAdapter;
import cn.melreza.app.home.bean.PrefectureModuletitle;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFeaturedAreaHolder extends BaseHomeHolder<NewModuleBean> implements View.OnClickListener{
    private RecyclerView titleList;
    private LinearLayout ncovArea,voucherArea,receiptArea,treatArea;

    /**
     * Field initializers run after the base constructor has already called bindViews, so this is
     * still null there and may only be used from the click handlers.
     */
    private UserService userService = Router.getService("PersonalModule", "userService", UserService.class);

    public HomeFeaturedAreaHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }



    @Override
    protected void bindViews(View view) {
        titleList = view.findViewById(R.id.recycle_prefecture_title);
        titleList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        // The order of this list fixes the panel mapping in the tab listener: index 0 pairs with
        // receiptArea, 1 with ncovArea, 2 with voucherArea and 3 with treatArea.
        List<PrefectureModuletitle> list = new ArrayList<>();
        PrefectureModuletitle title = new PrefectureModuletitle();
        title.setTitle("长处方专区");
        list.add(title);
        PrefectureModuletitle title1 = new PrefectureModuletitle();
        title1.setTitle("疫情专区");
        list.add(title1);
        PrefectureModuletitle title2 = new PrefectureModuletitle();
        title2.setTitle("电子凭证专区");
        list.add(title2);
        PrefectureModuletitle title3 = new PrefectureModuletitle();
        title3.setTitle("异地就医专区");
        list.add(title3);
        PrefectureModuleAdapter prefectureAdapter = new PrefectureModuleAdapter(list);
        titleList.setAdapter(prefectureAdapter);
        prefectureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Exactly one panel ends up visible: tapping position 2 shows voucherArea and sets
                // the other three to GONE.
                prefectureAdapter.setSelectedPosition(position);
                receiptArea.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                ncovArea.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                voucherArea.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
                treatArea.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
            }
        });

        // Assigned after the tab listener is registered; that works because the listener reads
        // these only when a tab is tapped, after bindViews has returned.
        ncovArea = view.findViewById(R.id.home_ncov_area);
        voucherArea = view.findViewById(R.id.home_prefrect_voucher);
        receiptArea = view.findViewById(R.id.home_prefrect_receipt);
        treatArea = view.findViewById(R.id.home_prefrect_treat_elsewhere);

        //长处方专区
        view.findViewById(R.id.receipt_apply).setOnClickListener(this);
        view.findViewById(R.id.receipt_hospital).setOnClickListener(this);
        view.findViewById(R.id.receipt_province).setOnClickListener(this);
        view.findViewById(R.id.receipt_drug).setOnClickListener(this);
        //疫情专区
        view.findViewById(R.id.ncov_detail).setOnClickListener(this);
        view.findViewById(R.id.ncov_policy).setOnClickListener(this);
        view.findViewById(R.id.ncov_problem).setOnClickListener(this);
        //电子凭证专区
        view.findViewById(R.id.voucher_openarea).setOnClickListener(this);
        view.findViewById(R.id.voucher_active).setOnClickListener(this);
        view.findViewById(R.id.voucher_problem).setOnClickListener(this);
        //异地就医专区
        view.findViewById(R.id.treat_index).setOnClickListener(this);
        view.findViewById(R.id.treat_beian).setOnClickListener(this);
        view.findViewById(R.id.treat_total).setOnClickListener(this);
    }



    /**
     * Dispatches on the view id. The apply, hospital and drug entries return early when
     * checkAccess fails, while the province map and the other entries that open a page do so
     * without any check. Absolute URLs and relative paths alike are passed unchanged as targetUrl.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.receipt_apply) {
            if(!checkAccess()){
                return;
            }
            openWebPage("https://live.partner.example/hosrecipe-web/index.html#/ecOnlineRecipelPlat?app_disable_navbar=1");
        } else if (v.getId() == R.id.receipt_hospital) {
            if(!checkAccess()){
                return;
            }
            openWebPage("https://live.partner.example/hosrecipe-web/index.html#/ecHospital?isGoHome=1&app_disable_navbar=1");
        } else if (v.getId() == R.id.receipt_province) {
            openWebPage("https://portal.partner.example/hsafront/#/common/service-area/map");
        } else if (v.getId() == R.id.receipt_drug) {
            if(!checkAccess()){
                return;
            }
            openWebPage("https://portal.partner.example/onlinePharmacy/#");
        } else if (v.getId() == R.id.ncov_detail){
            openWebPage("/curing/#/Epidemic/Detail");
        } else if (v.getId() == R.id.ncov_policy){
            openWebPage("/curing/#/Epidemic/Policy");
        } else if (v.getId() == R.id.ncov_problem){
        } else if (v.getId() == R.id.voucher_openarea){
            openWebPage("/hsafront/#/common/service-area");
        } else if (v.getId() == R.id.voucher_active){
        } else if (v.getId() == R.id.voucher_problem){
        } else if (v.getId() == R.id.treat_index){
        } else if (v.getId() == R.id.treat_beian){
            openWebPage("/curing/#/Home");
        } else if (v.getId() == R.id.treat_total){
            openWebPage("/curing/#/AreaOpen");
        }
    }
    /*** 登录状态校验 添加人脸认证*/
    private boolean checkAccess(){
        // Checks run in order: login, then face verification, then UserHelper's auth flag. The
        // first step that fails routes to its own screen (login, real-name auth or the voucher
        // config page) and the method returns false, so callers continue only on true.
        if (userService.isLogin()){
            if(isFaceAuth()){
                if (UserHelper.getInstance().isAuth()){
                    return true;
                }else{
                    ModuleUtils.openHomePageConfigActivity((Activity) context, "医保电子凭证", "voucher", "voucher_voucher");
                }
            }else {
                /*******跳转到人脸******/
                Router.route2(context, "native://personal/realnameauthplana");
            }
        }else{
            /******************是否登录***************/
            Router.route2(context, "native://login/login");
        }
        // Every failing branch falls through to here; only the path that passes all three checks
        // returns true.
        return false;
    }
    /**
     * Any exception while reading the user info chain, such as a null link, is printed and treated
     * as not face-verified.
     */
    private boolean isFaceAuth() {
        try {
            LogUtils.e("isFaceAuth","isFaceAuth:"+userService.getUserInfo().accountInfo.isFaceAuth());
            return userService.getUserInfo().accountInfo.isFaceAuth();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.e("isFaceAuth","false");
        return false;
    }
    private void openWebPage(String pageUrl) {
        // Base data is read from AppCache on every call, so each page gets whatever is cached at
        // the moment it is opened.
        String designatedHospital = AppCache.getInstance(context.getApplicationContext()).getBaseData();
        ExtParams extParams = new ExtParams();
        extParams.putString("targetUrl", pageUrl);
        extParams.putString("baseData",designatedHospital);
        // Uses Router.route with parameters, unlike the login and auth jumps, which use route2
        // with only a path.
        Router.route(context, "native://webview/commonWeb", extParams);
    }

    @Override
    public void bindData(NewModuleBean d, int position) {

    }
}
