/*
 * Maps care-page module keys to numeric item types through a static HashMap filled once at class
 * load, which getItemType reads.
 */
package cn.melreza.app.dao.bean;

import java.util.HashMap;

public class CareModuleConfig {

    public static @interface ItemType {
        int VOUCHER = 1;
        int CARE = 2;
        int TAX = 6;
    }

    public static @interface Key {
        String VOUCHER = "voucher";
        String CARE = "home_care";
        String TAX = "tax";
    }

    /**
     * Returns -1 for any key not in the map, null included; for example "tax" gives 6.
     */
    public static @ItemType int getItemType(@Key String key) {
        Integer integer = carePageMap.get(key);
        if (integer == null) {
            return -1;
        }
        return integer.intValue();
    }

    /**
     * Public and mutable, so entries changed elsewhere change what getItemType returns.
     */
    public static HashMap<String, Integer> carePageMap = new HashMap<>();

    static {
        carePageMap.put(Key.VOUCHER, ItemType.VOUCHER);
        carePageMap.put(Key.CARE, ItemType.CARE);
        carePageMap.put(Key.TAX, ItemType.TAX);
    }

}
