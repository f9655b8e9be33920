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
     * The extra of that name, or defaultValue when the intent has none.
     */
    @SuppressWarnings("unchecked")
    public <O> O getValue(String param, Boolean required, O defaultValue) {
        Object value = extras == null ? null : extras.get(param);
        return value != null ? (O) value : defaultValue;
    }
}
