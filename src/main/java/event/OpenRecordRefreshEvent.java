package event;

/**
 * A filing application changed (revoked); the opening-record tabs reload.
 */
public class OpenRecordRefreshEvent {
}
