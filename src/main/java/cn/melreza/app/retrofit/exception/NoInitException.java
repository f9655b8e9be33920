/*
 * Checked exception with a fixed message telling the caller to run initialization first.
 */
package cn.melreza.app.retrofit.exception;

public class NoInitException extends Exception {
    public NoInitException() {
        super("you must do init first");
    }
}
