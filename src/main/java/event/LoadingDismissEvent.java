package event;

/**
 * Posted on the EventBus when a screen waiting on another flow should close its loading dialog.
 */
public class LoadingDismissEvent {
}
