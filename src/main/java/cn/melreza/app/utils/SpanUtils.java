/*
 * Collects text in one SpannableStringBuilder and remembers where the latest append began, so each
 * style call covers just that piece; every call returns the same instance for chaining, and create
 * or build hands out the builder itself.
 */
package cn.melreza.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each set* call styles the piece appended last.
 */
public class SpanUtils {
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        return setSpan(clickSpan);
    }

    private SpanUtils setSpan(Object span) {
        // For append("ab") then append("cd"), start is 2 and the span covers 2..4; exclusive ends
        // keep text appended later out of it.
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        return builder;
    }

    public SpannableStringBuilder build() {
        return create();
    }
}
