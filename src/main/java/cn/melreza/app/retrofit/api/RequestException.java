/*
 * Unchecked exception that carries an integer code beside the message and cause; the code can also
 * be changed after construction through its setter.
 */
package cn.melreza.app.retrofit.api;

public class RequestException extends RuntimeException {
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    private int code;



    /**
     * The code stays at the int default of 0 here.
     */
    public RequestException(String message) {
        super(message);
    }

    public RequestException(int code) {
        super();
        this.code = code;
    }

    public RequestException(String message, int code) {
        super(message);
        this.code = code;
    }

    public RequestException(String message, Throwable cause, int code) {
        super(message, cause);
        this.code = code;
    }

    public RequestException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }
}
