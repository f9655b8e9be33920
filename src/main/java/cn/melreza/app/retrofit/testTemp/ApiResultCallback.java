package cn.melreza.app.retrofit.testTemp;

/**
 * Result of a hop.* gateway call (ApiClient), on the main thread: onResult(code, message, data)
 * on success, which by default passes on to onSuccess; onFailure(message) otherwise, which by
 * default passes on to onError.
 */
public abstract class ApiResultCallback<T> {
    public void onResult(String code, String message, T data) {
        onSuccess(code, message, data);
    }

    public void onSuccess(String code, String message, T data) {
    }

    public void onFailure(String message) {
        onError(message);
    }

    public void onError(String message) {
    }
}
