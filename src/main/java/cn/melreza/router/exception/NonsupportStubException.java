/*
 * Unchecked exception carrying only a message; it can be thrown without a throws clause.
 */
package cn.melreza.router.exception;

public class NonsupportStubException extends RuntimeException {

    public NonsupportStubException(String message) {
        super(message);
    }
}
