package cn.melreza.app.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a String that is a key of the MMKV user data store.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MMKVKey {
}
