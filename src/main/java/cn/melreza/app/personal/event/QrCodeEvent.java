package cn.melreza.app.personal.event;

/**
 * A family member's code was (re)loaded; carries the code text that the big code page draws.
 */
public class QrCodeEvent {
    private final String code;

    public QrCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
