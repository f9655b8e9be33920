/*
 * Checked exception for routing failures, built from a message, a cause or both, so an underlying
 * error stays attached.
 */
package cn.melreza.router.exception;

/**
 * 路由过程异常
 *
 */
public class RouteException extends Exception {
    public RouteException(Throwable cause) {
        super(cause);
    }

    public RouteException(String message) {
        super(message);
    }

    public RouteException(String message, Throwable cause) {
        super(message, cause);
    }

}
