package event;

/**
 * The message list cleared the unread badge; holders of the count drop it.
 */
public class ClearUnreadEvent {
}
