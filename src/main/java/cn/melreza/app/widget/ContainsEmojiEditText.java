/*
 * An EditText that places two input filters ahead of any others. The first removes matches of
 * EMOJI_PATTERN from inserted text; the second rejects an entire insertion if it contains any
 * character registered with setFilterChars. The constructors install these two, plus a length
 * limit when XML sets android:maxLength. setFilters is overridden so later calls keep both at the
 * front. containsEmoji tests a string against the same pattern.
 */
package cn.melreza.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：自定义EditText屏蔽Emoji表情 || 过滤指定字符
 **/

public class ContainsEmojiEditText extends EditText {

    /**
     * Shared by containsEmoji and getEmojiFilter, both of which compile it with case-insensitive
     * Unicode matching.
     */
    private static final String EMOJI_PATTERN = "";

    /**
     * Stays null until the first setFilterChars call; while it is null or empty, the custom filter
     * lets everything through.
     */
    private Set<Character> filterChars;

    public ContainsEmojiEditText(Context context) {
        super(context);
        applyFilters(null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFilters(attrs);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFilters(attrs);
    }

    private void applyFilters(AttributeSet attrs) {
        if (attrs != null) {
            // Reads android:maxLength from the XML attributes; getInt returns 0 when it is absent.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLength});
            int maxLength = typedArray.getInt(0, 0);
            if (maxLength > 0) {
                // The length filter comes last, so the limit is checked after the other two
                // filters have removed text.
                super.setFilters(new InputFilter[]{getEmojiFilter(), getCustomCharFilter(), new InputFilter.LengthFilter(maxLength)});
                return;
            }
        }
        super.setFilters(new InputFilter[]{getEmojiFilter(), getCustomCharFilter()});
    }

    /**
     * The caller's filters are wrapped: passing [LengthFilter(10)] installs [emoji, custom,
     * LengthFilter(10)]. A null array is ignored and leaves the current filters in place.
     */
    @Override
    public void setFilters(InputFilter[] filters) {
        if (filters != null) {
            InputFilter[] newFilters = new InputFilter[filters.length + 2];
            newFilters[0] = getEmojiFilter();
            newFilters[1] = getCustomCharFilter();
            for (int i = 0; i < filters.length; i++) {
                newFilters[i + 2] = filters[i];
            }
            super.setFilters(newFilters);
        }
    }

    /**
     * 检测表情
     */
    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        // The pattern is compiled again on every call.
        Pattern emojiPattern = Pattern.compile(EMOJI_PATTERN, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emojiPattern.matcher(source);
        if (emojiMatcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 获取过滤表情方法
     */
    public InputFilter getEmojiFilter() {
        return new InputFilter() {
            // Compiled once per filter instance rather than on every keystroke.
            Pattern emoji = Pattern.compile(EMOJI_PATTERN, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Matches run over the whole source rather than just start to end. Returning null
                // keeps the input unchanged, while a returned string replaces it.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find()) {
                    return emojiMatcher.replaceAll("");
                }
                return null;
            }
        };
    }

    /**
     * 获取自定义字符过滤方法
     */
    public InputFilter getCustomCharFilter() {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The entire insertion is dropped, not just the listed character: with '#'
                // registered, pasting "ab#c" inserts nothing.
                if(containsFilterChar(source.toString())) {
                    return "";
                }
                return null;
            }
        };
    }

    /**
     * 是否包含过滤字符
     */
    private boolean containsFilterChar(String content) {

        if (filterChars == null || filterChars.isEmpty()) {
            return  false;
        }

        // A linear scan that stops at the first listed character.
        for (int i = 0, length = content.length(); i < length; i++) {
            if(filterChars.contains(content.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设置特殊字符
     */
    public void setFilterChars(char c) {
        // The set is created lazily; adding a duplicate has no effect, and there is no way to
        // remove a character.
        if (filterChars == null) {
            filterChars = new HashSet<>();
        }
        filterChars.add(c);
    }
}
