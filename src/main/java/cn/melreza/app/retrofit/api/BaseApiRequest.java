/*
 * Runs one APIService call and turns the server's envelope into callback calls. execute works out
 * the data type from the request's or the callback's generic argument, gives the callback the
 * owner's context, and enqueues the call. Both outcomes are posted to the main looper, where
 * deliver checks the HTTP status, then the envelope code, then parses data with fastjson or Gson.
 * When a LifecycleOwner starts it on the main thread, an observer cancels the call on destroy, and
 * a shared flag drops any result that arrives after that.
 */
package cn.melreza.app.retrofit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import call.ApiCall;
import cn.melreza.router.Router;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One server operation. A subclass makes its APIService call in invokeApi(); execute (and its
 * other names request, send, call, schedule, query) runs it and reads the envelope
 * {"code", "message", "data"}: SUCCESS_CODE gives onSuccess(envelope, data parsed into T), any
 * other code gives onFailure(RequestException(message, code)), a failed transfer onFailure with
 * its IOException. Results come on the main thread; when the owner is a LifecycleOwner they stop
 * with its destruction.
 */
public abstract class BaseApiRequest<T> {
    /**
     * The envelope's success code; the server stand-in answers with the same constant.
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * Every result is posted through this handler, so callbacks run on the main thread whatever
     * thread Retrofit answers on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    protected APIService api = CallManager.getInstance().getApi();

    public abstract ApiCall<JsonObject> invokeApi();

    /**
     * Whether this request keeps out of the gateway's "service unavailable" handling: a server
     * error (HTTP 5xx) on any other request started from a page opens the fusing page.
     */
    public boolean ignoreFusing() {
        return false;
    }

    public void execute(Object owner, final ApiCallback<? super T> callback) {
        final Type type = dataType(callback);
        final Context context = contextOf(owner);
        // Fills in the callback's context only when it has none, so a RequestContext given to the
        // callback takes precedence over the owner.
        callback.attach(context);
        final ApiCall<JsonObject> call = invokeApi();
        // The observer is only used on the main thread, because Lifecycle.addObserver requires it;
        // a request started from another thread is never cancelled by its owner.
        final Lifecycle lifecycle = owner instanceof LifecycleOwner && Looper.myLooper() == Looper.getMainLooper()
                ? ((LifecycleOwner) owner).getLifecycle() : null;
        // A one-element array, so the anonymous observer can set a flag that the posted deliveries
        // read; both run on the main thread.
        final boolean[] destroyed = new boolean[1];
        final LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    destroyed[0] = true;
                    // Cancelling makes Retrofit report onFailure, and the destroyed flag then
                    // drops that failure.
                    call.cancel();
                }
            }
        };
        if (lifecycle != null) {
            lifecycle.addObserver(observer);
        }
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> c, final Response<JsonObject> response) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(response, type, callback, context);
                    }
                });
            }

            @Override
            public void onFailure(Call<JsonObject> c, final Throwable t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(t);
                    }
                });
            }

            // Both outcomes pass through here. The observer is removed once a result arrives,
            // before the destroyed check, so no observer outlives its one call.
            private void post(final Runnable delivery) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lifecycle != null) {
                            lifecycle.removeObserver(observer);
                        }
                        // Example: a page destroyed while waiting has destroyed[0] set, so its
                        // response or the cancel failure is posted but never reaches the callback.
                        if (!destroyed[0]) {
                            delivery.run();
                        }
                    }
                });
            }
        });
    }

    public void request(Object owner, ApiCallback<? super T> callback) {
        execute(owner, callback);
    }

    public void send(Object owner, ApiCallback<? super T> callback) {
        execute(owner, callback);
    }

    public void call(Object owner, ApiCallback<? super T> callback) {
        execute(owner, callback);
    }

    public void schedule(Object owner, ApiCallback<? super T> callback) {
        execute(owner, callback);
    }

    public void query(Object owner, ApiCallback<? super T> callback) {
        execute(owner, callback);
    }

    @SuppressWarnings("unchecked")
    private void deliver(Response<JsonObject> response, Type type, ApiCallback<? super T> callback, Context context) {
        JsonObject body = response.body();
        // Example: an HTTP 503 on a request started from a page that does not ignore fusing opens
        // the fusing page and still fails the callback with code 503.
        if (!response.isSuccessful() || body == null) {
            if (response.code() >= 500 && !ignoreFusing() && context != null) {
                Router.route2(context, "native://home/fusing");
            }
            callback.onFailure(new RequestException("服务异常，请稍后重试", response.code()));
            return;
        }
        int code;
        Object data;
        try {
            // A missing code counts as -1, so an envelope without one fails like any other
            // non-zero code.
            code = body.has("code") ? body.get("code").getAsInt() : -1;
            if (code != SUCCESS_CODE) {
                // An absent or JSON-null message becomes "", and ApiCallback.onError shows no
                // toast for an empty message.
                String message = body.has("message") && !body.get("message").isJsonNull()
                        ? body.get("message").getAsString() : "";
                callback.onFailure(new RequestException(message, code));
                return;
            }
            data = parse(body.get("data"), type);
        } catch (RuntimeException e) {
            callback.onFailure(new RequestException("数据解析失败", e, -1));
            return;
        }
        ((ApiCallback<Object>) callback).onSuccess(body, data);
    }

    private static Object parse(JsonElement data, Type type) {
        // Absent or null data gives onSuccess a null value, not a failure.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // The raw class of T, e.g. List for List<Foo>; any other kind of Type falls back to
        // Object.
        Class<?> raw = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : type instanceof Class ? (Class<?>) type : Object.class;
        // fastjson types such as JSONObject and JSONArray are parsed by fastjson from the text;
        // every other type goes through Gson.
        if (JSON.class.isAssignableFrom(raw)) {
            return JSON.parseObject(data.toString(), type);
        }
        return GSON.fromJson(data, type);
    }

    /**
     * The type data is parsed into: this request's T, or the callback's when T says no more than
     * Object.
     */
    private Type dataType(ApiCallback<?> callback) {
        Type type = typeArgument(getClass());
        if (type == null || type == Object.class) {
            Type fromCallback = typeArgument(callback.getClass());
            if (fromCallback != null) {
                type = fromCallback;
            }
        }
        return type != null ? type : Object.class;
    }

    private static Type typeArgument(Class<?> cls) {
        // Walks up to the first parameterized superclass and takes its first argument. Example:
        // FamilyCodeRequest extends ParamsRequest<UserCode>, which gives UserCode; an anonymous
        // new ApiCallback<UserCode>() gives UserCode the same way.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) sup).getActualTypeArguments()[0];
                // A type variable, such as an unbound T, gives null, so dataType falls back to the
                // callback's type or to Object.
                return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
            }
        }
        return null;
    }

    private static Context contextOf(Object owner) {
        if (owner instanceof Context) {
            return (Context) owner;
        }
        // Any other owner, such as a presenter, yields no context: the callback gets none from it,
        // and a 5xx answer cannot open the fusing page.
        return owner instanceof Fragment ? ((Fragment) owner).getContext() : null;
    }
}
