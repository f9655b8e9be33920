/*
 * Hosts one web page in a WebView under a custom title bar that sits beneath a transparent status
 * bar, and links the page to native screens and features. Setup runs in order: views are bound and
 * the start URL is normalized first, then onCreate sizes the title bar, registers the JS bridges,
 * configures the WebView clients and loads the URL, with LoadSir covering the no-network case. The
 * WebViewClient sends PDFs and router-handled URLs to native screens and writes a token cookie for
 * same-host navigations. The WebChromeClient drives the title, the file chooser and popup windows.
 * Activity results go back to the JS plugin registry, the pending file chooser callback or the
 * scan callback.
 */
package cn.melreza.app.webview.ui.web;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.DensityUtils;
import cn.melreza.app.utils.LogUtils;
import cn.melreza.app.utils.NetworkUtils;
import cn.melreza.app.utils.StringUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.utils.system.HSAFileProviderUtils;
import cn.melreza.app.webview.R;
import cn.melreza.app.webview.ui.web.jsbridge.WebJsCallback;
import cn.melreza.app.webview.ui.web.helper.JsBridgeRegistrar;
import cn.melreza.app.webview.ui.web.helper.JsInterfaceRegistrar;
import cn.melreza.app.webview.ui.web.helper.UrlUtil;
import cn.melreza.app.webview.ui.web.config.WebViewConfigurator;
import cn.melreza.app.widget.empty.NoNetCallback;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;
import cn.melreza.app.webview.callback.WebActivityCallback;
import cn.melreza.app.webview.bridge.handler.HandlerRegistry;
import cn.melreza.app.webview.service.token.TokenProvider;
import cn.melreza.app.webview.service.statistics.PageStatistics;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadSir;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用WebView容器，展示URL并桥接JS方法
 * 增加无网络处理
 */
@RouterTarget(
        name = "/commonWeb",
        group = "commonWeb",
        desc = "通用web页面")
public class CommonWebActivity extends BaseActivity implements View.OnClickListener, WebActivityCallback {

    // 请求码与结果码
    public final static int REQUEST_CODE_1001 = 1001;
    public final static int REQUEST_CODE_1002 = 1002;
    public final static int REQUEST_CODE_1003 = 1003;
    public final static int REQUEST_CODE_1004 = 1004;
    /**
     * Result code that setResultAndFinish returns along with the "data" extra.
     */
    public final static int RESULT_CODE_2001 = 2001;
    public final static int RESULT_CODE_2002 = 2002;
    public final static int RESULT_CODE_2003 = 2003;
    /**
     * Same key that initData reads the start URL from.
     */
    public final static String TARGET_URL_KEY = "targetUrl";
    private static final String TAG = "CommonWebActivity";
    /**
     * Request code for the image chooser started by openFileChooser; onActivityResult matches it
     * to deliver the picked files to filePathCallback.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10000;
    /**
     * Request code for the native scan screen started in startScanCode; its result becomes a JSON
     * reply to scanCallback.
     */
    private static final int SCAN_CODE_REQUEST_CODE = 2004;
    /**
     * status_bar_height in Android System.
     */
    private int statusBarHeight = 0;
    /**
     * title bar height.
     */
    private int titleBarHeight = 0;
    private WebView webView;
    private View errorView;
    private RelativeLayout titleBarLayout;
    /**
     * Callback the page passed to onShowFileChooser. It gets one onReceiveValue call and is then
     * set to null, so a later chooser request starts fresh.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * File URI the camera was told to write to; it becomes the chooser result when the picker
     * returns no data URI.
     */
    private Uri cameraImageUri;
    /**
     * Set once the WebView asks to override a navigation; until then onPageFinished keeps the
     * title bar state chosen by updateTitleBarVisibility.
     */
    private boolean navigated;
    /**
     * Normalized start URL from initData, also used as the reference host in applyTokenCookie.
     */
    private String targetUrl;
    private PageStatistics pageStatistics;
    private TokenProvider tokenProvider;
    private HandlerRegistry jsPluginManager;
    private LinearLayout iconLayout;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    /**
     * 页面内部扫码回调的JS回调
     */
    private WebJsCallback scanCallback;
    /**
     * URL of the last page that finished loading, returned by getCurrentUrl.
     */
    private String currentUrl;
    /**
     * Bundle passed to the JS plugin registry with every activity result.
     */
    protected Bundle pluginArgs = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views bound in onContentReady and targetUrl set in initData must be ready here, because
        // initImmersiveStatusBar, updateTitleBarVisibility and loadUrl all read them.
        setContentView(R.layout.m_webview_activity_common);    //设置布局文件 
        //  沉浸式状态栏
        initImmersiveStatusBar();
        // 注册js方法
        JsBridgeRegistrar.register(this);
        JsInterfaceRegistrar.register(this);
        // 初始化
        updateTitleBarVisibility();
        initTitleLayout();
        // Must run before loadUrl, which uses pageStatistics and the configured webView.
        initWebView();
        bindClickListeners();
        // Shows the loading state, which onPageFinished hides.
        initBaseLayout();
        // 加载URL
        loadUrl(targetUrl);
        // Registers this activity with LoadSir. On reload the listener checks the network again
        // and reloads the WebView only when the network is available; otherwise it stays on the
        // no-network view.
        loadService = LoadSir.getDefault().register(this, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                if (!NetworkUtils.isNetworkAvailable(CommonWebActivity.this)) {
                    loadService.showCallback(NoNetCallback.class);
                } else {
                    if (webView != null) {
                        webView.reload();
                    }
                    loadService.showSuccess();
                }
            }
        });
        // The URL load has already been issued, so this check only decides whether the no-network
        // view covers it.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            loadService.showCallback(NoNetCallback.class);
        } else {
            loadService.showSuccess();
        }
    }

    /**
     * Makes the status bar transparent with content drawn under it, then pads and sizes the title
     * bar to cover the status bar plus a 48dp bar. Example: a 72px status bar at density 3 gives
     * 144 + 72 = 216px for titleBarHeight, which expandView and the visibility listeners reuse.
     */
    private void initImmersiveStatusBar() {
        // 透明状态栏，内容延伸到状态栏下
        Window window = getWindow();
        //允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //取消半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置状态栏字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag (dark icons) exists only from API 23, so older versions
            // only extend the layout under the status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //设置状态栏颜色为透明
        window.setStatusBarColor(Color.TRANSPARENT);
        //获取当前手机的statusbar高度
        Resources resources = getResources();
        // Reads the system dimension by name; the height becomes top padding so the title bar's
        // content starts below the status bar.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resources.getDimensionPixelSize(resourceId);
        //设定layout的状态栏
        titleBarLayout.setPadding(0, statusBarHeight, 0, 0);
        //设定标题栏的显示高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarLayout.getLayoutParams();
        titleBarHeight = DensityUtils.dp2px(this, 48.0F) + statusBarHeight;
        layoutParams.height = titleBarHeight;
        titleBarLayout.setLayoutParams(layoutParams);
    }

    private void initBaseLayout() {
        showLoading();
    }

    public String getCurrentUrl() {
        return this.currentUrl;
    }

    /**
     * 绑定事件.
     */
    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        errorView.setOnClickListener(this);
    }

    private void initTitleLayout() {
        ActionBarUtils.init(this);
        // Posted so it runs after layout, when iconLayout has a measured width. Using that width
        // as both left and right padding keeps the title centered between the icons; 120px of
        // icons gives 120px padding on each side.
        this.titleView.post(new Runnable() {
            @Override
            public void run() {
                int iconLayoutWidth = iconLayout.getMeasuredWidth();
                titleView.setPadding(iconLayoutWidth, 0, iconLayoutWidth, 0);
            }
        });
    }

    /**
     * Decides from the start URL only; after a navigation, onPageFinished decides again for each
     * finished page.
     */
    private void updateTitleBarVisibility() {
        if (UrlUtil.isBlankUrl(targetUrl)) {
            setTitleBarVisible(false);
        } else {
            setTitleBarVisible(true);
        }
    }

    private void updateTitle(String title) {
        // Empty titles and titles starting with "http", such as a bare URL, clear the text instead
        // of showing it.
        if (!TextUtils.isEmpty(title) && !title.startsWith("http")) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
    }

    /**
     * 显示和隐藏标题栏，在非UI线程会自动转到UI线程.
     *
     * @param visible 如果为true显示标题栏，否则隐藏标题栏.
     */
    public void setTitleBarVisible(final boolean visible) {
        // Runs on the UI thread and animates only when the bar is in the opposite state, so a
        // repeat call with the same value does nothing once the animation has ended.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBarLayout == null) return;
                titleBarLayout.clearAnimation();
                if (visible) {
                    if (titleBarLayout.getVisibility() == View.GONE) {
                        expandView(titleBarLayout, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The end callback checks for null, sets the final height to
                                // titleBarHeight and only then makes the bar visible.
                                if (titleBarLayout != null) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarLayout.getLayoutParams();
                                    layoutParams.height = titleBarHeight;
                                    titleBarLayout.setLayoutParams(layoutParams);
                                    titleBarLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } else {
                    if (titleBarLayout.getVisibility() == View.VISIBLE) {
                        collapseView(titleBarLayout, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                if (titleBarLayout != null) {

                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBarLayout.getLayoutParams();
                                    // Height goes back to titleBarHeight even when hiding, because
                                    // the collapse left it at 0, and GONE already takes the bar
                                    // out of the layout.
                                    layoutParams.height = titleBarHeight;
                                    titleBarLayout.setLayoutParams(layoutParams);
                                    titleBarLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void setTitleBarBackground(final String color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000"; a null or
                    // malformed string throws, and the catch leaves the previous background in
                    // place.
                    titleBarLayout.setBackgroundColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shrink the view from bottom to top.
     *
     * @param target           the view to be shrunk.
     * @param animatorListener animatorListener is nullable.
     */
    private void collapseView(final View target, AnimatorListenerAdapter animatorListener) {
        if (target == null) {
            return;
        }

        target.clearAnimation();

        // Animates the layout height from the view's current pixel height to 0 over 300ms, writing
        // each frame into LinearLayout params, so the target must sit in a LinearLayout.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(target.getHeight(), 0F);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The animated value comes as an Object; parsing its string form gives the float,
                // which is cut to whole pixels below.
                float value = Float.valueOf("" + animation.getAnimatedValue());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
                layoutParams.height = (int) value;
                target.setLayoutParams(layoutParams);
            }
        });

        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }

        valueAnimator.setTarget(target);
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Expand the view from top to bottom.
     *
     * @param target           the view to be expanded.
     * @param animatorListener animatorListener is nullable.
     */
    private void expandView(final View target, AnimatorListenerAdapter animatorListener) {
        if (target == null) {
            return;
        }

        target.clearAnimation();
        // Grows to titleBarHeight rather than to the view's current height.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, titleBarHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = Float.valueOf("" + animation.getAnimatedValue());
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) target.getLayoutParams();
                layoutParams.height = (int) value;
                target.setLayoutParams(layoutParams);
            }
        });

        if (animatorListener != null) {
            valueAnimator.addListener(animatorListener);
        }
        valueAnimator.setTarget(target);
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * Walks back through the WebView history first; the activity closes only when there is nothing
     * left to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // 关闭当前页面
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the WebView after the base class cleanup.
        destroyWebView(webView);
    }

    /**
     * Acts only on the main thread and only with a non-null view. Loading about:blank and stopping
     * halt page activity, pending handler messages are dropped, and the view is detached from its
     * parent before destroy(). The activity's webView field is then cleared, whichever view was
     * passed in.
     */
    public void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        webView.loadUrl("about:blank");
        webView.stopLoading();
        Handler handler = webView.getHandler();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        webView.removeAllViews();
        ViewGroup viewGroup = ((ViewGroup) webView.getParent());
        if (viewGroup != null) {
            viewGroup.removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setTag(null);
        webView.clearHistory();
        webView.destroy();
        this.webView = null;
    }

    /**
     * 初始化Webview控件
     */
    private void initWebView() {
        // The token provider and plugin registry exist before configuration, which receives the
        // registry; pageStatistics is used only from loadUrl and the navigation callbacks, which
        // run after this method returns.
        tokenProvider = new TokenProvider(this);
        jsPluginManager = new HandlerRegistry();
        WebViewConfigurator.configure(webView, jsPluginManager, this);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        pageStatistics = new PageStatistics(this);
    }

    private WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Uses the view's current title rather than the parameter; updateTitle filters out
                // empty and URL-like values.
                LogUtils.error("tester", " ---> onReceived title ---》 " + view.getTitle());
                updateTitle(view.getTitle());
            }

            // Stores the page's callback, asks for storage and camera permission, and returns true
            // so the WebView waits for the callback. RxPermissions emits true only when every
            // requested permission is granted; then the chooser opens and its answer arrives in
            // onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                CommonWebActivity.this.filePathCallback = filePathCallback;

                RxPermissions rxPermissions = new RxPermissions(CommonWebActivity.this);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean value) throws Exception {
                                onPermissionResult(value);
                            }

                            public void onPermissionResult(Boolean value) throws Exception {
                                if (value) {
                                    CommonWebActivity.this.openFileChooser();
                                } else {
                                    // On denial the callback gets an empty array at once, and both
                                    // pending fields are cleared, so the request is still answered
                                    // exactly once.
                                    ToastUtils.show("您还尚未开启相机或读取文件权限，所以不能使用该功能，请开启权限。");
                                    CommonWebActivity.this.filePathCallback.onReceiveValue(new Uri[0]);
                                    CommonWebActivity.this.filePathCallback = null;
                                    CommonWebActivity.this.cameraImageUri = null;
                                }

                            }
                        });

                return true;
            }

            // A new WebView is handed back through the transport so the page's new-window request
            // completes. Its client loads any URL it is asked to open in the main webView and
            // returns true, so the popup view shows no content of its own.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                WebView newWebView = new WebView(CommonWebActivity.this);
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        webView.loadUrl(url);
                        return true;
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        };
    }

    /**
     * Offers image pickers through a system chooser, with camera capture added as an extra option.
     * createCameraIntent runs here and sets cameraImageUri before the chooser starts, so the
     * result handler can fall back to that file.
     */
    private void openFileChooser() {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        fileIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, fileIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{createCameraIntent()});
        startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
    }

    private Intent createCameraIntent() {
        // Captures go to a fixed cache folder on external storage, created on first use; each shot
        // gets a random UUID name, so captures do not overwrite each other.
        String cachePath = Environment.getExternalStorageDirectory() + "/acme/image/localcache";
        File imageFile = new File(cachePath);

        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

        File imageName = new File(cachePath + "/" + UUID.randomUUID() + ".jpg");
        // The URI from HSAFileProviderUtils is kept in cameraImageUri for onActivityResult.
        cameraImageUri = HSAFileProviderUtils.getFileUri(this, imageName);

        Intent cameraIntent = new Intent();
        // From API 24 the read-URI grant flag is added to the capture intent along with the output
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        return cameraIntent;
    }

    /**
     * Reloads the page and shows the WebView in place of the error view.
     */
    private void reloadWebView() {
        if (webView != null) webView.reload();

        if (errorView != null) errorView.setVisibility(View.GONE);

        if (webView != null) webView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing for a null or empty URL; otherwise it records the page with pageStatistics and
     * then loads it.
     */
    private void loadUrl(String targetUrl) {
        if (StringUtils.isEmpty(targetUrl)) return;

        if (isStatisticsEnabled()) {
            pageStatistics.trackStart(targetUrl);
        } else {
            pageStatistics.trackPage(targetUrl);
        }
        LogUtils.error(TAG, "WebLoadUrl:" + targetUrl);
        //加载url
        webView.loadUrl(targetUrl);
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.debug(TAG, "onPageStarted" + url);
                super.onPageStarted(view, url, favicon);
            }

            // Any URL whose string ends in "pdf" opens the native PDF screen instead and is not
            // loaded by the WebView. This covers a path ending in .pdf and also a query ending in
            // =pdf.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LogUtils.debug(TAG, "shouldOverrideUrlLoading" + request.getUrl().toString());
                if (request.getUrl().toString().endsWith("pdf")) {
                    ExtParams pdfParams = new ExtParams();
                    pdfParams.putString("url", request.getUrl().toString());
                    Router.route(CommonWebActivity.this, "native://webview/pdfView",
                            pdfParams);
                    return true;
                }

                // Marks that in-page navigation has happened, so onPageFinished starts updating
                // the title bar. Router.handleUrl sees the URL first, and a handled result stops
                // the WebView from loading it.
                navigated = true;
                routeEnding = Router.handleUrl(CommonWebActivity.this, request.getUrl().toString());
                LogUtils.debug(TAG, "shouldOverrideUrlLoading2" + request.getUrl().toString());
                if (routeEnding.isHandled()) {
                    return true;
                }
                // If the router did not handle it, the wrapped request carries the same URL.
                // Building it runs applyTokenCookie for its cookie side effect, and the default
                // handling then lets the WebView load.
                return super.shouldOverrideUrlLoading(view, wrapRequest(request));
            }

            // String-based overload with the same routing and cookie steps but without the PDF
            // check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                navigated = true;
                routeEnding = Router.handleUrl(CommonWebActivity.this, url);
                LogUtils.debug(TAG, "urlshouldOverrideUrlLoading2" + url);
                if (routeEnding.isHandled()) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, applyTokenCookie(url));
            }

            // Returns the URL unchanged; its work is the cookie. The cookie is written only when a
            // token exists and the destination differs from the start URL, has a host, and matches
            // the start URL's host ignoring case. Example: from the start page, a link to another
            // path on the same host writes it, while the exact start URL or a different host does
            // not.
            private String applyTokenCookie(String url) {
                // 仅当有token，且导航到与初始页面同域的其他页面时，才下发token
                Uri destUri = Uri.parse(url);
                if (getTargetUrl() != null && url.equals(getTargetUrl()) == false
                        && destUri.getHost() != null
                        && destUri.getHost().equalsIgnoreCase(Uri.parse(getTargetUrl()).getHost())) {
                    if (tokenProvider.hasToken()) {
                        if (pageStatistics != null) {
                            // The value is the fixed cookie name followed by the current token. It
                            // is set for the destination URL and flushed straight away.
                            String platformUserToken = "__nhsat__=" + tokenProvider.getToken();
                            pageStatistics.setCookie(url, platformUserToken);
                            pageStatistics.flush();
                        }
                    }
                }
                return url;
            }

            // Builds a request whose getUrl parses the URL returned by applyTokenCookie, or an
            // empty string when the original has no URL; every other getter delegates to the
            // original request.
            private WebResourceRequest wrapRequest(WebResourceRequest request) {
                String targetUrl = "";
                if (request != null && request.getUrl() != null) {
                    targetUrl = request.getUrl().toString();
                }
                final String url = applyTokenCookie(targetUrl);
                return new WebResourceRequest() {
                    @Override
                    public Uri getUrl() {
                        return Uri.parse(url);
                    }

                    @Override
                    public boolean isForMainFrame() {
                        return request.isForMainFrame();
                    }

                    // Needs API 24 because it delegates to the original request's isRedirect.
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public boolean isRedirect() {
                        return request.isRedirect();
                    }

                    @Override
                    public boolean hasGesture() {
                        return request.hasGesture();
                    }

                    @Override
                    public String getMethod() {
                        return request.getMethod();
                    }

                    @Override
                    public Map<String, String> getRequestHeaders() {
                        return request.getRequestHeaders();
                    }
                };
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Until an override callback has run, the title bar keeps its first state; after
                // one, each finished page shows the bar unless UrlUtil judges its URL blank.
                if (navigated) {
                    setTitleBarVisible(!UrlUtil.isBlankUrl(url));
                }
                //注入JS代码  但是是在页面加载后才会注入
                WebViewConfigurator.injectScript(view, "hsajsapi.js");
                // Records the finished page and hides the loading state shown at startup.
                currentUrl = url;
                hideLoading();
                // The close button appears only when history exists, because then back steps
                // through pages instead of closing the activity.
                if (view.canGoBack()) {
                    setCloseButtonVisible(true);
                } else {
                    setCloseButtonVisible(false);
                }
            }
        };
    }

    /**
     * Safe to call from any thread because the load is posted to the UI thread. After
     * destroyWebView the field is null, and the resulting exception is caught and printed.
     */
    public void loadUrlOnUiThread(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置关闭按钮显示隐藏
     */
    private void setCloseButtonVisible(final boolean visible) {
        // Does nothing when the button is already in the requested state; hiding uses INVISIBLE,
        // which keeps the button's space in the layout.
        if (this.closeButton == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    if (closeButton.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    if (closeButton.getVisibility() == View.INVISIBLE) {
                        return;
                    }
                    closeButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private boolean isStatisticsEnabled() {
        return true;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Binds views by id; onCreate's steps, starting with initImmersiveStatusBar, use these
        // fields and need them set.
        webView = findView(R.id.m_webview_activity_wv);    //webview
        iconLayout = findView(R.id.m_webview_icon_ll);   //图标布局
        backButton = findView(R.id.m_webview_back_iv);    //返回图标
        closeButton = findView(R.id.m_webview_close_iv);    //关闭图标
        titleView = findView(R.id.m_webview_title_tv);     //标题栏标题
        errorView = findView(R.id.m_web_erro_view);
        titleBarLayout = findView(R.id.m_web_bar_rl);    //标题栏
    }

    @Override
    protected void initData() {
        super.initData();
        // Reads the URL parameter under "targetUrl" with an empty default, then normalizes it.
        targetUrl = getParamValue("targetUrl", true,"");
        normalizeTargetUrl();
    }

    /**
     * From API 21 it sets a transparent status bar with dark icons and the layout drawn
     * underneath; on API 19 and 20 it only adds the translucent-status flag. Unlike
     * initImmersiveStatusBar it does not change the title bar size.
     */
    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //状态栏深色字体，内容延伸到状态栏下
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setBackButtonTheme(final String theme) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "light" or "dark", ignoring case, change the icons; any other value,
                // including null, leaves them unchanged.
                if ("light".equalsIgnoreCase(theme)) {
                    backButton.setImageResource(R.drawable.picture_back_white);
                    closeButton.setImageResource(R.drawable.m_base_close_light);
                } else if ("dark".equalsIgnoreCase(theme)) {
                    backButton.setImageResource(R.drawable.back2);
                    closeButton.setImageResource(R.drawable.m_web_close_icon);
                }
            }
        });

    }

    private void normalizeTargetUrl() {

        if (!StringUtils.isEmpty(targetUrl)) {
            String normalizedUrl = targetUrl;
            if (normalizedUrl.indexOf("www") == 0) {
                normalizedUrl = "http://" + normalizedUrl;
            } else if (normalizedUrl.indexOf("http") == -1) {
                String baseUrl = "https://portal.acme.example/";
                normalizedUrl = baseUrl + normalizedUrl;
            }
            targetUrl = normalizedUrl.trim();
        }
        LogUtils.info(TAG, "webUrl=" + targetUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the JS plugin registry first, together with pluginArgs; the chooser
        // and scan cases below are handled as well.
        if (getJsPluginManager() != null) {
            getJsPluginManager().onActivityResult(requestCode, resultCode, data, pluginArgs);
        }
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (filePathCallback == null) return;
            // Order of preference: the picker's data URI when the result is OK, then the camera
            // file when OK, else an empty array. Cancelling gives RESULT_CANCELED, so the page
            // receives an empty array; a capture that returns OK without a data URI sends
            // cameraImageUri.
            Uri[] result = null;
            Uri imageUri = (data != null && resultCode == RESULT_OK) ? data.getData() : null;
            if (imageUri != null) {
                result = new Uri[]{imageUri};
            } else if (cameraImageUri != null && resultCode == RESULT_OK) {
                result = new Uri[]{cameraImageUri};
            } else {
                result = new Uri[]{};
            }
            filePathCallback.onReceiveValue(result);
            // Both pending fields are cleared so the next chooser request starts fresh.
            filePathCallback = null;
            cameraImageUri = null;
        } else if (requestCode == SCAN_CODE_REQUEST_CODE) {
            // On OK the "code" extra is wrapped as {"code": value} and sent to the stored scan
            // callback with status 0 and a success message; other result codes send no reply.
            if (resultCode == RESULT_OK) {
                // 在新建扫码界面返回后，通过将结果转发给页面内部处理
                String scanCode = data.getStringExtra("code");
                if (scanCallback != null) {
                    try {
                        JSONObject callbackResult = new JSONObject().put("code", scanCode);
                        scanCallback.onResult(callbackResult.toString(), 0, "成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    private HandlerRegistry getJsPluginManager() {
        return jsPluginManager;
    }

    /**
     * Returns the given string to the caller under the "data" extra with RESULT_CODE_2001, then
     * closes.
     */
    @Override
    public void setResultAndFinish(String result) {
        Intent intent = new Intent();
        intent.putExtra("data", result);
        setResult(RESULT_CODE_2001, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon works like onBackPressed: history first, then finish.
        if (id == R.id.m_webview_back_iv) {
            if (webView != null && webView.canGoBack())
                webView.goBack();
            else finish();

        } else if (id == R.id.m_webview_close_iv) {
            // 关闭当前页面
            finish();
        } else if (id == R.id.m_web_erro_view) {
            // 错误页点击不做处理
        }
    }

    /**
     * 直接开始扫码
     */
    public void startScanCode(WebJsCallback callback) {
        // Only the latest callback is kept, so a second scan started before the first returns
        // replaces it. The scanner opens with from=web and answers through onActivityResult.
        this.scanCallback = callback;
        ExtParams extParams = new ExtParams();
        extParams.putString("from", "web");
        Router.routeForResult(this, "native://home/scanCode", extParams, SCAN_CODE_REQUEST_CODE);
    }

    public void setTitleTextColor(String color) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parses the color the same way as setTitleBarBackground; a bad color string
                    // is caught and the text color stays as it was.
                    titleView.setTextColor(Color.parseColor(color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
