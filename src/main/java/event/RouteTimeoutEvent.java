package event;

/**
 * The link route with this trace id did not finish in time.
 */
public class RouteTimeoutEvent {
    private final String traceId;

    public RouteTimeoutEvent(String traceId) {
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }
}
