/*
 * Checked exception adding no state; both constructors only delegate to Exception.
 */
package cn.melreza.app.bugly;

/**
 * 调试日志的异常
 */
public class DebugException extends Exception {


    public DebugException() {
        super();
    }

    public DebugException(String message) {
        super(message);
    }
}
