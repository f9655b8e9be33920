package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

/**
 * Whether the bank sent the SMS code that proves the card for a family binding.
 */
@Keep
public class GetBindBankCardSmsBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
