package events;

/**
 * Asks BindPushService to bind the logged-in user to this device's push token.
 */
public class PushBindEvent {
}
