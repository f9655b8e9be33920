package appstate;

/**
 * Push messages received since the user last looked: the launcher badge number.
 */
public final class MessageCounter {
    public static int count;

    private MessageCounter() {
    }
}
