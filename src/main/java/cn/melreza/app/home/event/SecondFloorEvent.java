package cn.melreza.app.home.event;

/**
 * Posted when the home page enters (true) or leaves (false) its second floor.
 */
public class SecondFloorEvent {

    private final boolean open;

    public SecondFloorEvent(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
