/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package cn.melreza.router.exception;

public class IllegalInvokeException extends RuntimeException {

    public IllegalInvokeException(String message) {
        super(message);
    }
}
