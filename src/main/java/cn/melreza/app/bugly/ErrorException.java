/*
 * Checked exception with no fields of its own; its two constructors pass straight to Exception.
 */
package cn.melreza.app.bugly;

/**
 * 错误日志的信息
 */
public class ErrorException extends Exception {


    public ErrorException() {
        super();
    }

    public ErrorException(String message) {
        super(message);
    }
}
