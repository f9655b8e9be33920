/*
 * Shows an icon for a locally configured mini-app and opens it through the splash route. bindData
 * copies the module's extra payload onto the module, keeps the extra's app info, and loads the
 * first child's image into the icon. On a tap, an app with no cached local path opens with a
 * forced download; a cached one first goes through a version check whose result decides whether to
 * download. The loading indicator depends on the Context being a HomeActivity.
 */
package cn.melreza.app.home.adapter.homeholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import cn.melreza.app.bean.CheckUniVersionBean;
import cn.melreza.app.common.AppCache;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.request.CheckUniVersionRequest;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.home.R;
import cn.melreza.app.bean.LocalServerItemBean;
import cn.melreza.app.home.net.LocalModuleInfoBean;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.google.gson.JsonObject;

import java.util.List;

public class HomeLocalHolder extends BaseHomeHolder<NewModuleBean<LocalModuleInfoBean>> implements View.OnClickListener {

    private ImageView localIcon;

    private LocalServerItemBean localServerItemBean;

    public HomeLocalHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void bindViews(View view) {
        localIcon = view.findViewById(R.id.iv_local);
        localIcon.setOnClickListener(this);
    }

    @Override
    public void bindData(NewModuleBean<LocalModuleInfoBean> data, int pos) {
        // Cleared first, so a recycled holder whose new module has no extra can't open the app of
        // the row it showed before.
        localServerItemBean = null;
        LocalModuleInfoBean extra = data.getExtra();
        if (extra != null) {
            localServerItemBean = extra.getAppInfo();
            // Copies every extra field onto the module itself, so the bound bean is changed in
            // place and later readers see the extra's values.
            data.setChilds(extra.getChilds());
            data.setClientType(extra.getClientType());
            data.setContent(extra.getContent());
            data.setGrpId(extra.getGrpId());
            data.setGrpType(extra.getGrpType());
            data.setGrpStas(extra.getGrpStas());
            data.setImgUrl(extra.getImgUrl());
            data.setKey(extra.getKey());
            data.setVer(extra.getVer());
        }
        List<NewModuleBean.NewChildModuleBean> childs = data.getChilds();
        if (!HSAListUtils.isEmpty(childs)) {
            // Only the first child's item supplies the icon URL; with no children no load is
            // started, so the view keeps its current image.
            String imgUrl = childs.get(0).getItem().getImgUrl();
            ImageLoader.with(context).load(imgUrl).into(localIcon);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_local) {
            if (localServerItemBean == null) return;
            String appid = localServerItemBean.getAppId();
            // A null or empty cached path sends the splash a forced download with the item's own
            // package URL; otherwise the version check decides.
            String localUrl = AppCache.getInstance(AppContextHolder.getContext()).getUniAppPath(appid);
            if (TextUtils.isEmpty(localUrl)) {
                openUniSplash(true, localServerItemBean.getPackageUploadUrl(), localServerItemBean.getIconUrl(),
                        localServerItemBean.getApplicationName(), localServerItemBean.getApplicationId(),
                        localServerItemBean.getVersion());
            } else {
                checkVersion(appid, localUrl, localServerItemBean.getIconUrl(), localServerItemBean.getApplicationName());
            }

        }
    }

    private void checkVersion(final String appid, String url, final String icon, final String provicen) {
        // Shown before the request is sent; onSuccess hides it by calling HomeActivity directly,
        // and onError hides it through the guarded helper.
        showLoading();
        CheckUniVersionRequest request = new CheckUniVersionRequest(appid, url);
        // The request runs with the Context cast to HomeActivity, so this path needs the holder to
        // live in that activity.
        request.execute((HomeActivity) context, new ApiCallback<CheckUniVersionBean>() {
            @Override
            public void onSuccess(JsonObject resultJson, CheckUniVersionBean data) {

                ((HomeActivity) context).hideLoading();
                // The server's result flag becomes needDownload, and its package URL, applet id
                // and version replace the local values, while the icon and name still come from
                // the item.
                openUniSplash(data.isResult(), data.getPackageUploadUrl(), icon, provicen, data.getAppletId(), data.getVersion());
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                HomeLocalHolder.this.hideLoading();
            }
        });
    }

    /**
     * Puts each argument into ExtParams under its own fixed key, then routes to the splash screen
     * with them.
     */
    private void openUniSplash(boolean needDownload, String downloadUrl, String iconUrl, String provicen, String appId, String version) {
        ExtParams extParams = new ExtParams();
        extParams.putBoolean("NEED_DOWNLOAD", needDownload);
        //下载地址
        extParams.putString("UNIAPP_DOWNLOAD_URL", downloadUrl);
        extParams.putString("ICON", iconUrl);
        extParams.putString("PROVICEN", provicen);
        extParams.putString("APPLETID", appId);
        extParams.putString("VERSION", version);
        Router.route(context, "native://uniapp/UniSplash", extParams);


    }

    /**
     * Wrapped so that a Context that isn't a HomeActivity only prints the cast exception instead
     * of crashing.
     */
    private void showLoading() {
        try {
            ((HomeActivity) context).showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideLoading() {
        try {
            ((HomeActivity) context).hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
