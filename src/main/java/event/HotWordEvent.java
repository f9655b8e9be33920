package event;

/**
 * A hot word was tapped on the function search page.
 */
public class HotWordEvent {

    private final String word;

    public HotWordEvent(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
