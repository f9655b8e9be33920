package cn.melreza.app.utils;

/**
 * The text size the user picked (1.0, 1.1 or 1.2), kept by SPHelper.
 */
public class BankIdCache {

    public static float getFontScale() {
        return SPHelper.getAppTextFont();
    }

    public static void setFontScale(float scale) {
        SPHelper.setAppTextFont(scale);
    }
}
