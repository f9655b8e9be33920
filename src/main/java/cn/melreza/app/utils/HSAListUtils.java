/*
 * Null-tolerant emptiness checks: a null collection counts as empty.
 */
package cn.melreza.app.utils;

import java.util.Collection;

public class HSAListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
