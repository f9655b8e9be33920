/*
 * Maps a gender to a numeric code (1, 2 or 3) and a display label, and back from a code. Each
 * constant overrides the two abstract accessors with its own values.
 */
package cn.melreza.app.utils;

/**
 * 性别
 */
public enum Gender {
    MALE() {
        @Override
        public int getCode() {
            return 1;
        }

        @Override
        public String getLabel() {
            return "男";
        }
    },
    FEMALE() {
        @Override
        public int getCode() {
            return 2;
        }

        @Override
        public String getLabel() {
            return "女";
        }
    },
    UNKNOWN() {
        @Override
        public int getCode() {
            return 3;
        }

        @Override
        public String getLabel() {
            return "";
        }
    };


    public abstract int getCode();

    public abstract String getLabel();

    /**
     * Goes through fromCode(3), which yields UNKNOWN.
     */
    public static Gender getDefault() {
        return fromCode(3);
    }

    /**
     * Null, or any code other than 1 or 2 (for example 0 or 5), gives UNKNOWN, so this never
     * returns null.
     */
    public static Gender fromCode(Integer code) {
        if(code == null) {
            return UNKNOWN;
        }
        if(code == 1) {
            return MALE;
        }
        if(code == 2) {
            return FEMALE;
        }
        return UNKNOWN;
    }

}
