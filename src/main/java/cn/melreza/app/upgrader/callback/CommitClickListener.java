package cn.melreza.app.upgrader.callback;

/**
 * dialog commit click listening
 */

public interface CommitClickListener {
    /**
     * click listener
     */
    void onCommitClick();
}
