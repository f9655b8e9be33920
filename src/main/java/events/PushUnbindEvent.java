package events;

/**
 * Asks BindPushService to unbind the user from this device's push token.
 */
public class PushUnbindEvent {
}
