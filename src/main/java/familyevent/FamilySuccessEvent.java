package familyevent;

import event.FamilyEvent;

/**
 * A member was bound through another certificate; the add pages close.
 */
public class FamilySuccessEvent extends FamilyEvent {
    /** 2: the add page was opened from the completed-info flow. */
    private int sourceType;

    public FamilySuccessEvent() {
        super(1);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
