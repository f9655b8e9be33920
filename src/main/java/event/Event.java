package event;

/**
 * Sticky notice that the insured places changed; the care-mode home redraws its city on it.
 */
public class Event {
}
