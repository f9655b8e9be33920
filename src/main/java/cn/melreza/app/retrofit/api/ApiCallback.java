package cn.melreza.app.retrofit.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;

/**
 * Result of one BaseApiRequest, delivered on the main thread. onSuccess gets the whole envelope
 * and its data member parsed into T. A failure goes to onFailure, which by default passes it on to
 * onFailed and then to onError; onError shows the server's message (a RequestException) or a
 * network notice as a toast. Overrides that call super keep that notice.
 */
public abstract class ApiCallback<T> {
    private Context context;

    public ApiCallback() {
    }

    public ApiCallback(RequestContext requestContext) {
        this.context = requestContext.getContext();
    }

    public abstract void onSuccess(JsonObject response, T data);

    public void onFailure(Throwable t) {
        onFailed(t);
    }

    public void onFailed(Throwable t) {
        onError(t);
    }

    public void onError(Throwable t) {
        if (t instanceof java.net.SocketTimeoutException ? onTimeOutError()
                : t instanceof java.io.IOException && onNoNetError()) {
            return;
        }
        String message = t instanceof RequestException ? t.getMessage() : "网络异常，请稍后重试";
        Log.w("ApiCallback", message, t);
        if (context != null && message != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A transfer that reached no server; true when the callback has handled it (no notice).
     */
    public boolean onNoNetError() {
        return false;
    }

    /**
     * A transfer that timed out; true when the callback has handled it (no notice).
     */
    public boolean onTimeOutError() {
        return false;
    }

    /**
     * The request passes the context of the page that started it, unless a RequestContext was given.
     */
    void attach(Context pageContext) {
        if (context == null) {
            context = pageContext;
        }
    }
}
