package cn.melreza.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melreza.app.bean.RecipeMessage;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Small settings kept on the device: the text size the user picked (1.0, 1.1 or 1.2), the bank
 * card last chosen to pay with, and the medical visit a push message carried (its card number is
 * what the hospital bills are looked up by).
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

    public static String getSelectedBankCardId() {
        return prefs().getString("pay_bank_id", null);
    }

    public static void setSelectedBankCardId(String bankCardId) {
        prefs().edit().putString("pay_bank_id", bankCardId).apply();
    }

    /** A newly bound card becomes the one to pay with. */
    public static void save(String bankCardId) {
        setSelectedBankCardId(bankCardId);
    }

    /** Keeps the visit message of a push ({"param": {cardNo, hospName, ...}}). */
    public static void setRecipeMessage(String json) {
        prefs().edit().putString("medicare_message", json).apply();
    }

    /** The visit of the last kept message, or null. */
    public static RecipeMessage getRecipeMessage() {
        try {
            Map map = new Gson().fromJson(prefs().getString("medicare_message", ""), Map.class);
            Object param = map == null ? null : map.get("param");
            return param == null ? null : new Gson().fromJson(new Gson().toJson(param), RecipeMessage.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
