package cn.melreza.app.upgrader.callback;

/**
 * dialog cancel listening
 */

public interface OnCancelListener {
    /**
     * cancel listener
     */
    void onCancel();
}
