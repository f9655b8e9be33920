package cn.melreza.app.retrofit.api;

/**
 * An ApiCallback under the name some pages use.
 */
public abstract class ApiResultCallback<T> extends ApiCallback<T> {
}
