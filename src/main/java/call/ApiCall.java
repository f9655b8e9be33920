package call;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * What every APIService method returns: one call to the server, not started yet. BaseApiRequest
 * starts it and hands the envelope to its callback.
 */
public class ApiCall<T> {
    private final Call<T> call;

    public ApiCall(Call<T> call) {
        this.call = call;
    }

    public Response<T> execute() throws IOException {
        return call.execute();
    }

    public void enqueue(Callback<T> callback) {
        call.enqueue(callback);
    }

    public void cancel() {
        call.cancel();
    }

    /**
     * Lets Retrofit return ApiCall from the APIService methods that declare it.
     */
    public static final class AdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != ApiCall.class) {
                return null;
            }
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, ApiCall<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public ApiCall<Object> adapt(Call<Object> call) {
                    return new ApiCall<>(call);
                }
            };
        }
    }
}
