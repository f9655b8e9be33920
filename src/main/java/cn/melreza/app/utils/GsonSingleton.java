/*
 * Holds one shared Gson, created at class load; Gson instances are thread-safe.
 */
package cn.melreza.app.utils;

import com.google.gson.Gson;

/**
 * @description:单例gson
 *
 */
public class GsonSingleton {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
