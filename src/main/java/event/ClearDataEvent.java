package event;

/**
 * Posted on the EventBus when the cached user data is cleared.
 */
public class ClearDataEvent {
}
