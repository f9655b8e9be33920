package cn.melreza.app.pay.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.pay.R;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSALogUtils;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.compiler.inject.RouterTarget;

import android.text.TextUtils;

/**
 * Description:<银行H5页面><br>
 */
@RouterTarget(match = "/bank_h5", desc = "银行H5页面", tag = "bank_h5")
public class YhWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 银行返回的html内容
     */
    public String htmlContent;
    /**
     * 银行返回的h5 url
     */
    public String url;
    public WebView webView;
    /**
     * 银行code
     */
    public String bankNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_pay_activity_yh_web_view);
        configActionBar();
    }

    @Override
    public void injectContentView() {
        super.injectViews();
    }

    @Override
    public void injectMembers() {
        super.injectMembers();

        // Each extra may be absent; injectViews tests htmlContent and url for emptiness, and
        // bankNo is saved only when non-empty.
        htmlContent = bindExtra("content", false, null);
        bankNo = bindExtra("bankno", false, null);
        url = bindExtra("mUrl", false, null);
    }

    @Override
    public void injectViews() {
        super.injectViews();

        webView = (WebView) findViewById(R.id.web_view);

        // Settings and clients are installed before any load, so the first page already runs with
        // JavaScript on and with the link interception in place.
        initWebSettings();

        // Raw HTML wins over url; when both are empty nothing is loaded and the WebView stays
        // blank.
        if(!TextUtils.isEmpty(htmlContent)) {
            StringBuffer sub = new StringBuffer();
            sub.append("<html>\n");
            sub.append("<head>\n");
            sub.append("\n");
            sub.append("</head>\n");
            sub.append("<body>\n");
            sub.append("\n");
            sub.append("</body>\n");
            sub.append("<script type=\"text/javascript\">\n");
            sub.append("  var div = document.createElement(\"div\");\n");
            sub.append("  var form = ");
            // The HTML becomes a single-quoted JS string. Line breaks are stripped first because a
            // raw CR or LF would end the literal, then escapeJsString escapes quotes and angle
            // brackets; the closing quote is appended on the next line.
            sub.append("\'" + escapeJsString(htmlContent.replaceAll("\r|\n", "")));
            sub.append("\'\n");
            sub.append(" div.innerHTML = form\n");
            sub.append("  document.body.insertBefore(div, document.body.firstElementChild);\n");
            // The body holds only whitespace before the insert, so forms[0] is the first form
            // inside the bank HTML.
            sub.append("  document.forms[0].submit()//这一行是自动提交form表单的\n");
            sub.append("</script>\n");
            sub.append("</html>\n");

            // With a null base URL the page has no site of its own, so relative links in the bank
            // HTML have nothing to resolve against.
            webView.loadDataWithBaseURL(null, sub.toString(), "text/html", "utf-8", null);
        } else {
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Escapes a string for a single-quoted JavaScript literal inside an inline script. Each input
     * character is mapped once, so the backslashes it adds are never escaped again. < and > become
     * \x3C and \x3E so a "</script>" in the content cannot end the script block, and U+2028 and
     * U+2029 are escaped because JavaScript treats them as line terminators. Example: a'b</form>
     * becomes a\'b\x3C/form\x3E.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the action bar's home button is handled; it closes the page without setting a
        // result.
        if(id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    /**
     * Must run after webView is assigned. JavaScript is needed by the inline script that submits
     * the bank form.
     */
    public final void initWebSettings() {
        WebSettings webSetting = webView.getSettings();
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSavePassword(false);// 关闭密码保存提醒功能
        webSetting.setAllowFileAccess(false);// 禁止访问本地文件
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        webSetting.setUseWideViewPort(true); // 适配屏幕大小
        webSetting.setDomStorageEnabled(true);
        // Every load bypasses the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 禁用缓存
        webSetting.setLoadWithOverviewMode(true);

        // webViewClient is a field initializer, so it already exists when this runs.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(createChromeClient());

        // 设置UA
        String ua = webView.getSettings().getUserAgentString();
        // Appends a fixed browser token after the device's default user agent, which stays in
        // front.
        ua += ";HSABrowser/SDK.1.1.27";
        webView.getSettings().setUserAgentString(ua);
    }

    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        // First stops the WebView from loading mixed HTTP content on later pages, then cancels the
        // request that failed the certificate check, so that page is not shown.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (webView != null) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A substring test, so the flag may sit anywhere in the URL; nothing in this class
            // shows the action bar again once it is hidden.
            if (url.contains("app_disable_navbar=1")) {
                ActionBarUtils.hideActionBar(YhWebViewActivity.this);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 更新ActionBar标题
            ActionBarUtils.updateCustomActionBarTitle(YhWebViewActivity.this, view.getTitle());
        }

        // 拦截约定的app://链接，通知原生
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The checks use contains and run before the scheme test, so an http(s) URL carrying
            // one of these markers also ends the page. Returning true keeps the WebView from
            // loading the marker URL itself.
            if(url.contains("app://sueccss")) {   // 签约成功
                if(!TextUtils.isEmpty(bankNo)) {
                    SPHelper.setPayBankNo(bankNo);
                }
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            } else if(url.contains("app://bindsucc")) {
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            } else if(url.contains("app://close")) {
                // Closes without setResult, so the caller gets the activity's default result.
                finish();
                return true;
            } else if(url.startsWith("http:") || url.startsWith("https:")) { // 加载普通应用中页面
                // Loaded in this same WebView rather than an outside browser; returning true keeps
                // the WebView from loading it a second time.
                view.loadUrl(url);
                return true;
            } else {
                // 对于其他协议链接
                try {
                    // Other schemes go to an outside app. The intent is marked BROWSABLE and its
                    // component and selector are cleared, so only the data URI picks the target.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // This throws when no app handles the scheme or the URI is bad; the catch then
                    // returns false, letting the WebView try the URL itself.
                    YhWebViewActivity.this.startActivity(intent);
                } catch (Exception e) {
                    // 防止没有安装的情况
                    return false;
                }
                return true;
            }
        }
    };

    /**
     * Titles reported by the page go to the custom action bar, the same as in onPageFinished, so
     * whichever comes first sets it.
     */
    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                HSALogUtils.e("lupp", " ---> onReceived title ---》 " + view.getTitle());
                ActionBarUtils.updateCustomActionBarTitle(YhWebViewActivity.this, view.getTitle());
            }
        };
    }

    /**
     * Puts the back2 icon on the left of the custom action bar with empty texts; the title is
     * filled in later from the page.
     */
    private void configActionBar() {
        ActionBarUtils.wrapCustomActionBarLeft(YhWebViewActivity.this,
                this.getSupportActionBar(), "", R.drawable.back2, "");
    }
}
