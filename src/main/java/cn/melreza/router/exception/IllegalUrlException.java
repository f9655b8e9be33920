/*
 * Checked exception carrying only a message; methods that throw it must declare it.
 */
package cn.melreza.router.exception;

public class IllegalUrlException extends Exception {

    public IllegalUrlException(String message) {
        super(message);
    }
}
