package cn.melreza.app.common.baseclass;

import android.content.Intent;
import android.os.Bundle;

/**
 * Keeps the extras of the intent an activity was started with, for lookup by name.
 */
public class IntentParamsHelper {

    private Bundle extras;

    public void parseIntent(Intent intent) {
        extras = intent == null ? null : intent.getExtras();
    }

    /**
     * The extra of that name, or defaultValue when the intent has none. A route's query parameters
     * arrive as text; text is read as a number or a flag when the default is one.
     */
    @SuppressWarnings("unchecked")
    public <O> O getValue(String param, Boolean required, O defaultValue) {
        Object value = extras == null ? null : extras.get(param);
        if (value instanceof String && defaultValue != null && !(defaultValue instanceof String)) {
            String text = ((String) value).trim();
            try {
                if (defaultValue instanceof Integer) {
                    value = Integer.valueOf(text);
                } else if (defaultValue instanceof Long) {
                    value = Long.valueOf(text);
                } else if (defaultValue instanceof Boolean) {
                    value = Boolean.valueOf(text);
                }
            } catch (NumberFormatException e) {
                value = null;
            }
        }
        return value != null ? (O) value : defaultValue;
    }
}
