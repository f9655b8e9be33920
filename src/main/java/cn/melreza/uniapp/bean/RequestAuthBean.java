package cn.melreza.uniapp.bean;

import androidx.annotation.Keep;

/**
 * The server's answer to the user's consent for a mini-program.
 */
@Keep
public class RequestAuthBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
