package cn.melreza.app.home.event;

/**
 * Shows or hides the home bottom bar.
 */
public class BottomBarEvent {

    private final boolean hidden;

    public BottomBarEvent(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }
}
