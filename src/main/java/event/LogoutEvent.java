package event;

/**
 * Posted on the EventBus when the user logs out.
 */
public class LogoutEvent {
}
