/*
 * Checked exception with no fields of its own. Its four constructors mirror those of Exception, so
 * it can carry a message, a cause, both or neither.
 */
package cn.melreza.app.bugly;

/**
 * 警告的信息.
 */
public class HttpWarnException extends Exception {


    public HttpWarnException() {
        super();
    }

    public HttpWarnException(String message) {
        super(message);
    }

    public HttpWarnException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpWarnException(Throwable cause) {
        super(cause);
    }
}
