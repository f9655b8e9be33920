package cn.melreza.app.retrofit.api;

import java.io.IOException;

import netconfig.AppConfig2;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Resolves the "urlname" header of an APIService call: every server group lives at the current
 * environment's base URL, so the call goes to that scheme, host and port, and the header is
 * dropped.
 */
public class UrlNameInterceptor implements Interceptor {
    static final String HEADER = "urlname";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header(HEADER) == null) {
            return chain.proceed(request);
        }
        HttpUrl base = HttpUrl.get(AppConfig2.getCurrentEnv().getBaseUrl());
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme()).host(base.host()).port(base.port()).build();
        return chain.proceed(request.newBuilder().url(url).removeHeader(HEADER).build());
    }
}
