/*
 * Holds the outcome of one route call: whether it succeeded, the target class name, whether it was
 * marked handled, and an optional callback for later.
 */
package cn.melreza.router;

import cn.melreza.router.callback.EmptyCallback;
import cn.melreza.router.callback.IRouteCallback;

/**
 * 请求结束的结果
 */
public class RouteEnding {

    private boolean success;

    /**
     * Starts false; Router returns an intercepted ending only when this is true, and handleUrl
     * sets it from success.
     */
    private boolean handled = false;

    private String target;

    /**
     * Null after the two-argument constructor; failure() and InnerRouter's diverted routes set
     * one.
     */
    private IRouteCallback callback;

    public RouteEnding(boolean success, String target)
    {
        this.success = success;
        this.target = target;
    }

    public RouteEnding(boolean success, String target, IRouteCallback callback)
    {
        this.success = success;
        this.target = target;
        this.callback = callback;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }

    public IRouteCallback getCallback() {
        return callback;
    }

    public void setCallback(IRouteCallback callback) {
        this.callback = callback;
    }

    /**
     * Failure with an empty target and an EmptyCallback, so getCallback on a fresh failure is not
     * null.
     */
    public static RouteEnding failure() {
        return new RouteEnding(false,"",new EmptyCallback());
    }
}
