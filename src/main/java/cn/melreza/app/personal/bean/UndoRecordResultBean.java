package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

/**
 * Whether a filing application was revoked, and the server's reason when it was not.
 */
@Keep
public class UndoRecordResultBean {
    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
