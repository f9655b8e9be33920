/*
 * Builds a gateway request from a method name and a parameter map and sends it asynchronously
 * through the shared APIService. The reply is checked by respCode and its encryptData is turned
 * into the type the callback declares. Every result is posted to the main thread, so a callback
 * never runs on OkHttp's thread.
 */
package cn.melreza.app.retrofit.testTemp;

import android.os.Handler;
import android.os.Looper;

import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.CallManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Calls the hop.* gateway by method name (APIService.onePayway). The body is
 * {"method", "param": {the parameters, keys sorted when given as a TreeMap}, "encryptType": "Plain",
 * "signType": "Plain", "timestamp"}; the reply is an XBaseResponse whose encryptData (plain JSON
 * text) is parsed into the callback's T. respCode BaseApiRequest.SUCCESS_CODE means success.
 */
public class ApiClient {
    /**
     * Needed because CallManager delivers Retrofit callbacks on the network thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static <T> void post(String method, Map<String, ?> params, final ApiResultCallback<T> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("method", method);
        // Gson keeps a map's iteration order, so a TreeMap yields sorted keys; null params become
        // JSON null.
        body.add("param", GSON.toJsonTree(params));
        body.addProperty("encryptType", EncType.Plain.name());
        body.addProperty("signType", EncType.Plain.name());
        body.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        // Resolved before the call is sent, from the callback's generic superclass.
        final Type type = dataType(callback);
        CallManager.getInstance().getApi().onePayway(RequestBody.create(JSON_TYPE, body.toString()))
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // A reply with no body, such as a non-2xx status, becomes null and is
                        // reported as a service error.
                        final XBaseResponse reply = response.body() == null ? null
                                : GSON.fromJson(response.body(), XBaseResponse.class);
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (reply == null) {
                                    callback.onFailure("服务异常，请稍后重试");
                                } else if (!String.valueOf(BaseApiRequest.SUCCESS_CODE).equals(reply.respCode)) {
                                    callback.onFailure(reply.respMsg);
                                } else {
                                    // A missing encryptData gives null data but still counts as
                                    // success.
                                    T data = reply.encryptData == null ? null : GSON.<T>fromJson(reply.encryptData, type);
                                    callback.onResult(reply.respCode, reply.respMsg, data);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("网络异常，请稍后重试");
                            }
                        });
                    }
                });
    }

    public static <T> void request(String method, Map<String, ?> params, ApiResultCallback<T> callback) {
        post(method, params, callback);
    }

    /**
     * Works for a direct subclass such as new ApiResultCallback<Foo>() {}, which gives Foo. A
     * subclass whose own superclass is not parameterized gives Object.class, and Gson then
     * produces maps, lists or primitives.
     */
    private static Type dataType(Object callback) {
        Type sup = callback.getClass().getGenericSuperclass();
        return sup instanceof ParameterizedType ? ((ParameterizedType) sup).getActualTypeArguments()[0] : Object.class;
    }
}
