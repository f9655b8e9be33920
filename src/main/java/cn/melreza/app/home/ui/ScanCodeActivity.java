/*
 * Gates a QR scanner behind login and camera permission, then routes each scanned text to one of
 * several handlers. onScanText first tries a JSON login code, which is checked with the server and
 * confirmed in a dialog whose answer is reported back. Otherwise, a caller that passed a "from"
 * extra gets the raw text back as a result. Texts starting with "opc" are resolved into a
 * mini-program launch, and any other text is exchanged with the server for an auth URL opened in a
 * web page. Failing paths call startScan to keep scanning, while successful paths finish the
 * activity.
 */
package cn.melreza.app.home.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melreza.app.common.AppCache;
import cn.melreza.app.home.bean.ScanUniAppCodeBean;
import cn.melreza.app.home.dialog.LoginByScanQrCodeDialog;
import cn.melreza.app.home.net.ScanLoginRequest;
import cn.melreza.app.home.net.UniAppCodeRequest;
import cn.melreza.app.home.net.login.LoginResultRequest;
import cn.melreza.app.home.net.login.ScanLoginCheckRequest;
import cn.melreza.app.personal.service.UserService;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.DataCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.AppContextHolder;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.HSAPermissionUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.zxing.activity.CaptureActivity;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

import org.json.JSONException;

/**
 * 扫码二维码
 */
@RouterTarget(name = "/scanCode", group = "scanCode", host = "二维码扫描")
public class ScanCodeActivity extends CaptureActivity {

    public static final String TAG4 = "ScanCodeActivity";

    /**
     * Set from the "from" extra. When non-empty, any scan that is not a login code is returned to
     * the caller under "code" instead of being resolved.
     */
    private String from;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBars();
        startScanIfLoggedIn();

        // Read after the login check, which is safe because from is only consulted in onScanText
        // once a scan arrives.
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
        }
    }

    /**
     * Only a logged-in user with camera permission reaches startScan here. When
     * checkPermissions returns false, this method does nothing more, and case 10100 in
     * onRequestPermissionsResult makes that call after a grant.
     */
    private void startScanIfLoggedIn() {
        boolean login = Router.getService("PersonalModule", "userService", UserService.class).isLogin();
        if (login) {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            if (HSAPermissionUtils.checkPermissions(this, permissions)) {
                startScan();
            }
        } else {
            ToastUtils.show("登录后可以使用扫一扫功能");
            ExtParams mExtParams = new ExtParams();
            // The login page is opened for a result under request code 102, which onActivityResult
            // handles by repeating the login and permission checks.
            mExtParams.putInt("targetPage", 101);
            Router.routeForResult(this, "native://login/login", mExtParams, 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the permission request code is handled; any other request code is ignored here.
        switch (requestCode) {
            case HSAPermissionUtils.PERMISSIONS_REQUEST_CODE:
                boolean requestFlag = true;
                // The loop stops at the first denied entry, so the toast names only that
                // permission. An empty permissions array leaves requestFlag true, so scanning
                // starts.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        requestFlag = false;
                        ToastUtils.show(permissions[i] + ":权限未能获取");
                        break;
                    }
                }
                // 校验情况
                if (requestFlag) {
                    startScan();
                } else {
                    //未获批准权限
                    ToastUtils.show("扫一扫需要开启摄像头权限后方可使用");
                    // Without the camera grant the page closes instead of staying on an idle
                    // scanner.
                    finish();
                }
                break;
        }
    }

    private void setupBars() {
        ActionBarUtils.init(this);
        setTransparentStatusBar();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

    }

    @Override
    public void onScanText(String text) {
        super.onScanText(text);
        //登录二维码
        if (handleLoginQrCode(text)) {
            return;
        }
        if (!TextUtils.isEmpty(from)) {
            Intent intent = new Intent();
            intent.putExtra("code", text);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {

            //小程序二维码

            if (!TextUtils.isEmpty(text) && text.startsWith("opc")) {

                // The return after this request keeps "opc" texts out of the ScanLoginRequest path
                // below.
                UniAppCodeRequest request = new UniAppCodeRequest(text);
                request.send(this, new DataCallback<ScanUniAppCodeBean>() {
                    @Override
                    public void onSuccess(JsonObject rawData, ScanUniAppCodeBean uniAppCodeBean) {
                        LogUtils.e("scanCode", "onSuccess------JSONObject:" + uniAppCodeBean.getPackageUploadUrl());
                        // An empty package URL means no mini-program to open, so
                        // startScan is called instead of routing.
                        if (!TextUtils.isEmpty(uniAppCodeBean.getPackageUploadUrl())) {
                            String appId = uniAppCodeBean.getAppId();
                            boolean needDownload;
                            // This is the locally cached version for appId. needDownload is true
                            // when nothing is cached or the cached version differs from the
                            // server's, and false only on an exact string match. For example,
                            // cached "1.0.2" against server "1.0.3" gives true.
                            String version = AppCache.getInstance(AppContextHolder.getContext()).getAppVersion(appId);
                            if (TextUtils.isEmpty(version)) {
                                needDownload = true;
                                openUniAppSplash(needDownload, uniAppCodeBean.getPackageUploadUrl(), uniAppCodeBean.getIconUrl(), uniAppCodeBean.getApplicationName(), appId, uniAppCodeBean.getVersion());
                            } else {
                                // 有: 比较版本
                                if (version.equals(uniAppCodeBean.getVersion())) {//版本相同，直接打开
                                    needDownload = false;
                                    openUniAppSplash(needDownload, uniAppCodeBean.getPackageUploadUrl(), uniAppCodeBean.getIconUrl(), uniAppCodeBean.getApplicationName(), appId, uniAppCodeBean.getVersion());
                                } else {//版本不同则去先下载，再打开
                                    needDownload = true;
                                    openUniAppSplash(needDownload, uniAppCodeBean.getPackageUploadUrl(), uniAppCodeBean.getIconUrl(), uniAppCodeBean.getApplicationName(), appId, uniAppCodeBean.getVersion());
                                }
                            }
                            // The scanner closes once the splash route has been started, whichever
                            // needDownload branch ran.
                            finish();
                        } else {
                            startScan();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        LogUtils.e("scanCode", "Throwable------JSONObject:" + throwable.getMessage());
                        ToastUtils.show(throwable.getMessage());
                        startScan();
                    }
                });
                return;
            }


            //解析二维码
            ScanLoginRequest request = new ScanLoginRequest(text);
            // Every text that is not a login code or an "opc" code is sent here, and the server
            // decides whether it maps to an auth URL.
            request.send(this, new DataCallback<JSONObject>() {
                @Override
                public void onSuccess(JsonObject rawData, JSONObject jsonObject) {
                    LogUtils.e("scanCode", "onSuccess------JSONObject:" + jsonObject);
                    if (StringUtils.isNotEmpty(jsonObject.getString("authUrl"))) {
                        // The URL-encoded scanned text is joined with "&", so authUrl is expected to
                        // already carry a query. For example "A?k=1" with text "abc" gives
                        // "A?k=1&p=abc".
                        String url = jsonObject.getString("authUrl") + "&p=" + Uri.encode(text);
                        LogUtils.e("scanCode", "onSuccess------url:" + url);
                        openWebPage(url);
                        finish();
                    } else {
                        // With no authUrl the server's message is shown and scanning resumes, so
                        // the user can try another code.
                        ToastUtils.show(jsonObject.getString("message"));
                        startScan();
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LogUtils.e("scanCode", "Throwable------JSONObject:" + throwable.getMessage());
                    // Network or parse failures show a generic invalid-code toast rather than the
                    // throwable's message.
                    ToastUtils.show("二维码无效");
                    startScan();
                }
            });

        }
    }


    /**
     * 打开一个页面
     *
     * @param url
     */
    void openWebPage(String url) {
        // Opens the URL in the app's common web view route, passed as targetUrl. The caller in
        // onScanText finishes this activity right after.
        ExtParams commonWebExtParams = new ExtParams();
        commonWebExtParams.putString("targetUrl", url);
        Router.route(this, "native://webview/commonWeb", commonWebExtParams);
    }

    /**
     * 透明状态栏
     **/
    protected void setTransparentStatusBar() {
        // From Lollipop the layout extends under a transparent status bar with the
        // light-status-bar flag. On KitKat only the translucent flag is added, and older versions
        // are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // This is the result of the login route. The login state is re-read rather than
            // relying on resultCode, and if it is still logged out the page closes instead of
            // prompting again.
            case 102:
                boolean login = Router.getService("PersonalModule", "userService", UserService.class).isLogin();
                if (login) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA};
                    if (HSAPermissionUtils.checkPermissions(this, permissions)) {
                        startScan();
                    }
                } else {
                    ToastUtils.show("登录后可以使用扫一扫功能");
                    finish();
                }
                break;
        }
    }

    /**
     * showLoading is matched by hideLoading in both callbacks. Only a successful check opens the
     * confirm dialog, while a failure hides the spinner and relies on the base callback's
     * handling.
     */
    private void requestScanLogin(String uuid) {
        showLoading();
        ScanLoginCheckRequest request = new ScanLoginCheckRequest(uuid);
        request.send(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject rawData, Object data) {
                hideLoading();
                showLoginDialog(uuid);
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                hideLoading();
            }
        });
    }

    //判断是否为登录二维码
    private boolean handleLoginQrCode(String text) {
        // Returns true only for text that parses as a JSON object whose channel is exactly "01".
        // Non-JSON text throws and returns false. For example, {"channel":"01","uuid":"u1"} calls
        // requestScanLogin("u1"), while {"channel":"02"} falls through to the other handlers. A
        // missing uuid becomes "" through optString and is still sent.
        if (TextUtils.isEmpty(text))
            return false;


        String uuid;
        try {

            org.json.JSONObject json = new org.json.JSONObject(text);
            String channel = json.optString("channel");
            if (!"01".equals(channel)) {
                return false;
            }

            uuid = json.optString("uuid");

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        requestScanLogin(uuid);
        return true;
    }

    /**
     * 扫码登录弹框
     */
    private void showLoginDialog(String uuid) {
        // Any exception while building or showing the dialog is printed and dropped, which leaves
        // the page without a dialog.
        try {
            LoginByScanQrCodeDialog dialog = new LoginByScanQrCodeDialog();
            // Cancel reports "cancelLogin" and agree reports "sucLogin", each with the uuid from
            // the scanned code.
            dialog.setListener(new LoginByScanQrCodeDialog.ScanLoginListener() {
                @Override
                public void onCancel() {
                    sendLoginStatus(uuid, "cancelLogin");
                }

                @Override
                public void onAgree() {
                    sendLoginStatus(uuid, "sucLogin");
                }
            });
            dialog.show((getSupportFragmentManager()), "LoginByScanQrCodeDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送第三方扫码登录状态
     */
    private void sendLoginStatus(String uuid, @LoginResultRequest.LoginStatus String status) {
        // Only the uuid and status carry data; the two middle arguments are passed as empty
        // strings.
        LoginResultRequest request = new LoginResultRequest(uuid, "", "", status);
        request.send(this, new ApiCallback<Object>() {
            @Override
            public void onSuccess(JsonObject rawData, Object data) {
                // A successful report closes the scanner whichever status was sent.
                finish();
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                // If reporting an agree fails, scanning resumes so the code can be scanned again.
                // A failed cancel just closes the page.
                if (status.equals("sucLogin")) {
                    startScan();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Packs the mini-program details into ExtParams under the keys the splash route receives. The
     * download decision is made by the caller and passed in as NEED_DOWNLOAD.
     */
    private void openUniAppSplash(boolean needDownload, String packageUploadUrl, String iconUrl, String applicationName, String appId, String version) {

        ExtParams mExtParams = new ExtParams();
        mExtParams.putBoolean("NEED_DOWNLOAD", needDownload);
        mExtParams.putString("UNIAPP_DOWNLOAD_URL", packageUploadUrl);//小程序离线包下载地址
        mExtParams.putString("ICON", iconUrl);//小程序icon
        mExtParams.putString("PROVICEN", applicationName);//小程序名字
        mExtParams.putString("APPLETID", appId);//小程序id
        mExtParams.putString("VERSION", version);//小程序版本号
        Router.route(this, "native://uniapp/UniSplash", mExtParams);
    }
}
