/*
 * Holds one view's displayed value and whether it came from the hint; the field hint stores the
 * value and the field text stores the hint flag.
 */
package com.alipay.mobile.monitor.track.xpath;

/**
 * view text attribute
 */
public class ViewText {
    private String hint;
    private boolean text;

    /**
     * A number is stored as its decimal string, e.g. 42 becomes "42", and is never a hint.
     */
    public ViewText(int hint) {
        this(Integer.toString(hint), /* isHint= */ false);
    }

    public ViewText(String hint, boolean isHint) {
        this.hint = hint;
        this.text = isHint;
    }

    private String getTextOrEmpty() {
        return hint == null ? "" : hint;
    }

    public final String getText() {
        return hint;
    }

    public final boolean isHint() {
        return text;
    }

    /**
     * Gives an empty string for a null value, while getText still returns null.
     */
    @Override
    public String toString() {
        return getTextOrEmpty();
    }
}
