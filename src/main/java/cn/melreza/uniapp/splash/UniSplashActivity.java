/*
 * Splash screen for launching a uni-app applet: it reads the launch parameters, stores the icon
 * and province through SPHelper and shows them, then either downloads and unzips the applet
 * package or starts an already cached copy. LaunchUniHelper reports back through onUnzipSuccess or
 * onError, each of which hides the loading view and finishes the activity; the cached path
 * finishes right after launching. A non-empty page selects the page-specific helper methods.
 */
package cn.melreza.uniapp.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.glide.ImageLoader;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.StatusBarUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.router.compiler.inject.RouterTarget;
import cn.melreza.uniapp.R;
import cn.melreza.uniapp.launch.LaunchUniHelper;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * @Desc uniapp闪屏页
 *
 */
@RouterTarget(
        host = "小程序闪屏页",
        name = "/UniSplash",
        group = "UniSplash")
public class UniSplashActivity extends BaseActivity implements LaunchUniHelper.OnLaunchListener {

    /**
     * Names of the launch parameters read in initView; NEED_DOWNLOAD defaults to true and the rest
     * to an empty string.
     */
    public static final String ICON_KEY = "ICON";
    public static final String PROVINCE_KEY = "PROVICEN";
    public static final String NEED_DOWNLOAD_KEY = "NEED_DOWNLOAD";
    public static final String DOWNLOAD_URL_KEY = "UNIAPP_DOWNLOAD_URL";
    public static final String PAGE_KEY = "UNIAPP_PAGE";
    public static final String APPLET_ID_KEY = "APPLETID";
    public static final String VERSION_KEY = "VERSION";

    private TextView splashText;
    private ImageView splashImage;

    private boolean needDownload = true;
    private String downloadUrl;
    private String page;
    private String appletId;
    private String version;
    private String pendingValue;
    private LaunchUniHelper launchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBar(this);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        ActionBarUtils.init(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.uniapp_layout_splash);

        splashImage = findView(R.id.iv_splash);
        splashText = findView(R.id.tv_uni_splash);

        needDownload = getParamValue(NEED_DOWNLOAD_KEY, true, true);
        downloadUrl = getParamValue(DOWNLOAD_URL_KEY, true, "");
        page = getParamValue(PAGE_KEY, true, "");
        appletId = getParamValue(APPLET_ID_KEY, true, "");
        version = getParamValue(VERSION_KEY, true, "");
        String province = getParamValue(PROVINCE_KEY, true, "");
        String icon = getParamValue(ICON_KEY, true, "");
        SPHelper.setUniIcon(icon);
        SPHelper.setUniProvince(province);

        LogUtils.log("LaunchUniHelper", String.format("启动: needDownload=%b url=%s version=%s", needDownload, downloadUrl, version));
        // The icon is center-cropped, then its corners are rounded by 20 dp converted to pixels
        // for this screen.
        ImageLoader.with(this).load(icon).transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(this, 20.0F))}).into(splashImage);
        splashText.setText(province);

        launchHelper = new LaunchUniHelper(this);
        // A forced download always fetches the package; otherwise the cached copy for downloadUrl
        // is used, and an empty cached path falls back to downloading, e.g. needDownload=false
        // with nothing cached still downloads.
        if (needDownload) {
            downloadAndLaunch();
        } else {
            if (TextUtils.isEmpty(launchHelper.getCachedPath(downloadUrl))) {
                downloadAndLaunch();
            } else {
                launchCachedAndFinish();
            }
        }
    }

    private void downloadAndLaunch() {
        // Loading stays visible until onUnzipSuccess or onError hides it.
        showLoading();
        if (TextUtils.isEmpty(page)) {
            launchHelper.downloadAndLaunch(downloadUrl);
        } else {
            launchHelper.downloadAndLaunchPage(downloadUrl, page);
        }
    }

    private void launchCachedAndFinish() {
        if (TextUtils.isEmpty(page)) {
            launchHelper.launchCached(downloadUrl);
        } else {
            launchHelper.launchCachedPage(downloadUrl, page);
        }
        // The cached launch finishes at once, so this splash does not remain in the back stack.
        finish();
    }

    @Override
    public void onUnzipSuccess(String appletDir, String packageName, String entryPage) {
        // The version is recorded before the isFinishing check, so it is saved even if the splash
        // is already closing.
        AppCache.getInstance(AppContextHolder.getContext()).saveAppletVersion(appletId, version);
        if (isFinishing()) {
            return;
        }

        hideLoading();
        // Launches from the unzipped directory and the entry page reported by the helper, not from
        // the page parameter.
        launchHelper.launch(appletDir, entryPage);
        LogUtils.log("LaunchUniHelper", "解压成功:" + packageName);
        finish();
    }

    @Override
    public void onError(String message) {
        // A closing activity skips the toast and finish, since finishing is already under way.
        if (isFinishing()) {
            return;
        }

        hideLoading();
        ToastUtils.show(message);
        finish();
    }
}
