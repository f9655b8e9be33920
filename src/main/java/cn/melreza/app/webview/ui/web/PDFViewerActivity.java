/*
 * Shows a PDF whose location comes from the "url" route parameter, choosing an FTP or HTTP loader
 * by the start of the URI string. initData parses the parameter into fileUri. onContentReady then
 * starts a background thread that calls ftpUrlLoad or httpUrlLoad. Each loader opens an
 * InputStream on its own thread and reports back through a PdfLoadCallback, whose implementations
 * here switch to the UI thread with runOnUiThread before touching pdfView or showing a toast. A
 * URI that starts with neither "ftp" nor "http" loads nothing and shows no message.
 */
package cn.melreza.app.webview.ui.web;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.ToastUtils;
import cn.melreza.app.webview.R;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;

/**
 * PDF预览页面
 */
@RouterTarget(group = "pdfView", name = "/pdfView", desc = "")
public class PDFViewerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in initData and dereferenced in onContentReady, so initData must have run before content
     * is ready.
     */
    Uri fileUri;
    /**
     * Looked up in onContentReady, after initView has set the layout that contains R.id.pdf_view;
     * it is only used from UI-thread runnables.
     */
    PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
    }


    private void setupActionBar() {
        // Empty title with the back2 icon; onClick below closes the screen when actionbar_home_btn
        // is tapped.
        ActionBarUtils.initActionBar(this, getSupportActionBar(), "", R.drawable.back2, "");
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        super.initView();
        // This layout must contain R.id.pdf_view, which onContentReady looks up.
        setContentView(R.layout.m_webview_activity_pdf_viewer);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // Parsed once here; onContentReady picks the loader from the start of this string.
        fileUri = Uri.parse(getParamValue("url", true, ""));
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        pdfView = findViewById(R.id.pdf_view);
        Log.d("", "pdf:" + fileUri.toString());
        // This outer thread only dispatches, and each loader starts its own worker thread, so no
        // network call runs on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fileUri.toString().startsWith("ftp")) {
                    ftpUrlLoad(fileUri, new PdfLoadCallback() {
                        @Override
                        public void onStreamReady(InputStream inputStream) {
                            // the view is set up on the UI thread, not on the loader's thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Renders the stream in vertical scrolling mode, starting at
                                    // page 0; a decoding error is reported to the user as a toast.
                                    pdfView.fromStream(inputStream)
                                            .enableSwipe(true)
                                            .swipeHorizontal(false)
                                            .defaultPage(0)
                                            .onError(new OnErrorListener() {
                                                @Override
                                                public void onError(Throwable t) {
                                                    ToastUtils.show("文件打开失败");
                                                }
                                            })
                                            .onLoad(new OnLoadCompleteListener() {
                                                @Override
                                                public void loadComplete(int nbPages) {
                                                }
                                            }).load();
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(String message) {
                            // The loader calls this on its worker thread, so the toast is posted
                            // to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(message);
                                }
                            });
                        }
                    });
                } else if (fileUri.toString().startsWith("http")) {
                    // This also covers "https" URIs, because they share the "http" prefix.
                    httpUrlLoad(fileUri, new PdfLoadCallback() {
                        @Override
                        public void onStreamReady(InputStream inputStream) {
                            // the view is set up on the UI thread, not on the loader's thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Unlike the FTP branch, this is wrapped in a try block, so an
                                    // exception thrown while configuring the view shows the same
                                    // toast instead of propagating.
                                    try {
                                        pdfView.fromStream(inputStream)
                                                .enableSwipe(true)
                                                .swipeHorizontal(false)
                                                .defaultPage(0)
                                                .onError(new OnErrorListener() {
                                                    @Override
                                                    public void onError(Throwable t) {
                                                        ToastUtils.show("文件打开失败");
                                                    }
                                                })
                                                .load();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.show("文件打开失败");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(message);
                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * On a new thread, this connects, logs in, switches to passive binary mode and opens a stream
     * on the file named by the URI path. The result goes to the callback on that worker thread,
     * and a null callback is allowed. If the file is not listed, neither callback method is
     * called.
     */
    public static void ftpUrlLoad(Uri uri, PdfLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FTPClient fileTransfer = new FTPClient();
                String userName = "FTP_USER", password = "FTP_PASSWORD"; // 登陆ftp的用户名和密码
                try {
                    // 1、与ftp取得连接
                    fileTransfer.connect(uri.getHost(), uri.getPort() == -1 ? fileTransfer.getDefaultPort() : uri.getPort());
                    // 2、登陆ftp
                    boolean login = fileTransfer.login(userName, password);
                    // A rejected login reports failure and returns before any configuration or
                    // transfer.
                    if (!login) {
                        if (callback != null) {
                            callback.onLoadFailed("");
                        }
                        return;
                    }
                    // 3、设置编码及客户端被动模式
                    FTPClientConfig config = new FTPClientConfig(fileTransfer.getSystemType().split(" ")[0]);
                    config.setServerLanguageCode("");
                    fileTransfer.configure(config);
                    // In passive mode the client opens the data connections itself.
                    fileTransfer.enterLocalPassiveMode();
                    // Binary mode keeps the PDF bytes unchanged, with no ASCII line-ending
                    // conversion.
                    fileTransfer.setFileType(FTPClient.BINARY_FILE_TYPE);
                    // The leading slash is removed so the path is relative to the login directory:
                    // "/docs/a.pdf" becomes "docs/a.pdf".
                    String path = uri.getPath().replaceFirst("^/", ""); // 链接中的文件路径, 相对登录目录
                    FTPFile[] files = fileTransfer.listFiles(path);
                    // The listing is used as an existence check; an empty or null result ends the
                    // thread without any callback.
                    if (files != null && files.length > 0) {
                        // 读取链接所指的文件
                        InputStream inputStream = fileTransfer.retrieveFileStream(path);
                        if (callback != null) {
                            callback.onStreamReady(inputStream);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoadFailed("文件加载失败");
                    }
                }
            }
        }).start();
    }

    /**
     * On a new thread, this performs a blocking GET. A 2xx response passes its body stream to
     * onStreamReady; a non-2xx status or any exception calls onLoadFailed. Both are called on the
     * worker thread, and a null callback is allowed.
     */
    public static void httpUrlLoad(Uri uri, PdfLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder()
                            .url(uri.toString())
                            .build();
                    // A new client is built on each call; each of the three timeouts is 100000
                    // seconds, roughly 27.8 hours.
                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .readTimeout(100000, TimeUnit.SECONDS)//设置读取超时时间
                            .writeTimeout(100000, TimeUnit.SECONDS)//设置写的超时时间
                            .connectTimeout(100000, TimeUnit.SECONDS)//设置连接超时时间
                            .build();
                    Call call = httpClient.newCall(request);
                    Response response = call.execute();
                    // isSuccessful covers status codes 200 through 299.
                    if (response.isSuccessful()) {
                        // The body is streamed rather than buffered, so the response stays open
                        // while the viewer reads it.
                        InputStream inputStream = response.body().byteStream();
                        if (callback != null) {
                            callback.onStreamReady(inputStream);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLoadFailed("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onLoadFailed("");
                    }
                }
            }
        }).start();
    }

    /**
     * Both methods are invoked on a loader's worker thread, so an implementation that touches
     * views must switch to the UI thread itself.
     */
    public interface PdfLoadCallback {
        void onStreamReady(InputStream inputStream);

        void onLoadFailed(String message);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.actionbar_home_btn) {
            finish();

        }
    }

}
