package cn.melreza.app.login.request;

import cn.melreza.app.retrofit.api.BaseApiRequest;
import cn.melreza.app.retrofit.api.RequestBodyFactory;

import com.alibaba.fastjson.JSONObject;

import okhttp3.RequestBody;

/**
 * A request whose parameters are fixed when it is made: name/value pairs in the order given.
 */
public abstract class ParamsRequest<T> extends BaseApiRequest<T> {
    protected final JSONObject params = new JSONObject(true);

    protected ParamsRequest(Object... namesAndValues) {
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            params.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    protected RequestBody body() {
        return RequestBodyFactory.create(params);
    }
}
