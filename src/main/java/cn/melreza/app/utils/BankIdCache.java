package cn.melreza.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept on the device: the text size the user picked (1.0, 1.1 or 1.2).
 */
public class BankIdCache {

    private static final String STORE = "hsa_bank_id_cache";

    private static SharedPreferences prefs() {
        return HSACoreUtils.getApp().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static float getFontScale() {
        return prefs().getFloat("font_scale", 1.0f);
    }

    public static void setFontScale(float scale) {
        prefs().edit().putFloat("font_scale", scale).apply();
    }
}
