package event;

/**
 * The number of unread messages after the message list changed it.
 */
public class UnreadCountEvent {
    public final int count;

    public UnreadCountEvent(int count) {
        this.count = count;
    }
}
