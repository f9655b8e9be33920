package cn.melreza.app.personal.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.melreza.app.bean.Family;
import cn.melreza.app.login.request.ParamsRequest;
import cn.melreza.app.retrofit.api.ApiCallback;

import com.google.gson.JsonObject;

import call.ApiCall;

/**
 * Loads a bound family member's short-lived voucher code for its page and, while the page is
 * visible, loads a fresh one before the shown one runs out.
 */
public class FamilyCodePresenter {
    /** A code lives a minute on the server; a new one is fetched a little earlier. */
    static final long REFRESH_MS = 50_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private UserCodeView view;
    private Family family;
    private boolean refreshing;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (family != null && view != null && view.getUserCode() != null) {
                loadUserCode(family.getUserId());
            }
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public void init(Activity activity, UserCodeView view) {
        this.activity = activity;
        this.view = view;
    }

    public void bindFamily(Family family) {
        this.family = family;
    }

    public void loadUserCode(String userId) {
        new FamilyCodeRequest(userId).execute(activity, new ApiCallback<UserCode>() {
            @Override
            public void onSuccess(JsonObject response, UserCode data) {
                if (view != null) {
                    view.showUserCode(data);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (view != null) {
                    view.showErrorMessage(throwable.getMessage());
                }
            }
        });
    }

    public void startRefresh() {
        if (!refreshing) {
            refreshing = true;
            handler.postDelayed(refresh, REFRESH_MS);
        }
    }

    public void stopRefresh() {
        refreshing = false;
        handler.removeCallbacks(refresh);
    }

    public void onDestroy() {
        stopRefresh();
        view = null;
        activity = null;
    }

    /** A new code of the family member. */
    static class FamilyCodeRequest extends ParamsRequest<UserCode> {
        FamilyCodeRequest(String userId) {
            super("userId", userId);
        }

        @Override
        public ApiCall<JsonObject> invokeApi() {
            return api.familyGenCode(body());
        }
    }
}
