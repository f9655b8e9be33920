package cn.melreza.app.personal.ui;

/**
 * A page that shows a person's voucher code, as the code presenter drives it.
 */
public interface UserCodeView {

    UserCode getUserCode();

    void showErrorMessage(String message);

    void onStateChanged(int authState);

    void showUserCode(UserCode data);

    void onUserCodeChanged(UserCodeStatus data);
}
