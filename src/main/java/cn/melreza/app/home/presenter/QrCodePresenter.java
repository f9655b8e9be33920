/*
 * loadQrCode fetches the code once, and the autoRefresh runnable on a main-looper Handler fetches
 * again and reposts itself every minute. onResume starts that cycle, onPause stops it, and refresh
 * fetches immediately and restarts the wait. onDestroy removes the runnable and sets destroyed so
 * that later replies are dropped. Callers must pair onResume with onPause and call onDestroy at
 * the end, or the runnable keeps posting.
 */
package cn.melreza.app.home.presenter;

import android.os.Handler;
import android.os.Looper;

import call.ApiCall;
import cn.melreza.app.home.bean.RecipeQrCodeBean;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;

/**
 * Loads the QR code of a prescription and, while the view is in the foreground, fetches a fresh one
 * every REFRESH_INTERVAL_MS.
 */
public class QrCodePresenter {

    /**
     * 60 * 1000 ms is one minute between automatic fetches.
     */
    public static final long REFRESH_INTERVAL_MS = 60 * 1000L;

    public interface QrCodeView {
        void showToast(String message);

        void showQrCode(RecipeQrCodeBean qrCodeBean);
    }

    private final QrCodeView view;
    private final String rxNo;
    /**
     * Bound to the main looper, so autoRefresh always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by onDestroy and never reset.
     */
    private boolean destroyed;
    private final Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            loadQrCode();
            // Reposting keeps the cycle going until removeCallbacks. Fetches are not awaited, so a
            // slow reply can arrive after the next fetch has started.
            handler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    public QrCodePresenter(QrCodeView view, String rxNo) {
        this.view = view;
        this.rxNo = rxNo;
    }

    public void loadQrCode() {
        new RecipeQrCodeRequest(rxNo).execute(view, new ApiCallback<RecipeQrCodeBean>() {
            @Override
            public void onSuccess(JsonObject response, RecipeQrCodeBean data) {
                // A null result is skipped, leaving the previous code on screen.
                if (!destroyed && data != null) {
                    view.showQrCode(data);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!destroyed) {
                    // The message is shown as is and may be null for some Throwables.
                    view.showToast(t.getMessage());
                }
            }
        });
    }

    public void refresh() {
        // Removing first keeps exactly one pending runnable; two would double the fetch rate.
        handler.removeCallbacks(autoRefresh);
        loadQrCode();
        handler.postDelayed(autoRefresh, REFRESH_INTERVAL_MS);
    }

    public void onResume() {
        // Calling onResume twice still leaves one pending run. The first fetch after resuming
        // comes after a full minute, not at once.
        handler.removeCallbacks(autoRefresh);
        handler.postDelayed(autoRefresh, REFRESH_INTERVAL_MS);
    }

    public void onPause() {
        handler.removeCallbacks(autoRefresh);
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(autoRefresh);
    }

    /**
     * Posts rxNo to loadRxQrCode; only loadQrCode uses it.
     */
    private static class RecipeQrCodeRequest extends BaseApiRequest<RecipeQrCodeBean> {
        private final String rxNo;

        RecipeQrCodeRequest(String rxNo) {
            this.rxNo = rxNo;
        }

        @Override
        public ApiCall<JsonObject> invokeApi() {
            JSONObject params = new JSONObject();
            params.put("rxNo", rxNo);
            return api.loadRxQrCode(RequestBodyFactory.create(params));
        }
    }
}
