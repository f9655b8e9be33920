/*
 * Shared Retrofit entry point: getApi reads the current environment on every call and builds the
 * APIService lazily, rebuilding it when the base URL differs. All services share one OkHttp
 * client, so its timeouts, interceptors and dispatcher apply to every call.
 */
package cn.melreza.app.retrofit.api;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import call.ApiCall;
import netconfig.AppConfig2;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one OkHttp client and the APIService made on the current environment's base URL;
 * a new APIService is made when the environment changes. cancelAll stops every call under way.
 */
public class CallManager {
    private static final CallManager INSTANCE = new CallManager();

    /**
     * Application interceptors run in the order added, so UrlNameInterceptor rewrites the host
     * before TokenInterceptor adds the token and checks the reply.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new UrlNameInterceptor())
            .addInterceptor(new TokenInterceptor())
            .build();
    private String baseUrl;
    private APIService api;

    public static CallManager getInstance() {
        return INSTANCE;
    }

    public synchronized APIService getApi() {
        String url = AppConfig2.getCurrentEnv().getBaseUrl();
        // Retrofit rejects a base URL without a trailing slash, so a base ending in /api becomes
        // /api/ before it is compared with the cached one.
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (api == null || !url.equals(baseUrl)) {
            // Runnable::run delivers callbacks on OkHttp's own thread, not the main thread, so
            // callers must switch threads themselves before touching views.
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .callbackExecutor(Runnable::run)
                    .addCallAdapterFactory(new ApiCall.AdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build()
                    .create(APIService.class);
            baseUrl = url;
        }
        return api;
    }

    /**
     * Cancels queued and running calls on the shared client, including those made through an
     * APIService built before an environment switch.
     */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
