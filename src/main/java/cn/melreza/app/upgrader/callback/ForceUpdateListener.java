package cn.melreza.app.upgrader.callback;

/**
 * force update listener
 *
 */

public interface ForceUpdateListener {
    /**
     * the callback should update force
     */
    void onShouldForceUpdate();
}
