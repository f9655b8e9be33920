/*
 * Plain mutable holders for a stored key/value pair and for hot-word fields. Every field is a
 * String with no validation, so values stay null until set. StorageBean itself never refers to the
 * nested class; any link between them is up to callers.
 */
package cn.melreza.app.webview.bean;

public class StorageBean {
    private String storageKey;
    /**
     * Kept as raw text; whatever structure it has is not parsed here.
     */
    private String storageValue;

    public String getStorageKey() {
        return storageKey;
    }

    public String getStorageValue() {
        return storageValue;
    }

    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public void setStorageValue(String storageValue) {
        this.storageValue = storageValue;
    }

    /**
     * Static nested class, so it can be created without a StorageBean instance.
     */
    public static class StorageValueBean {
        private String hotWord;
        private String hotWordPkId;
        /**
         * A string, not a boolean, so any text the source sends is kept as is.
         */
        private String isHot;
        private String srt;

        public String getHotWord() {
            return hotWord;
        }

        public String getHotWordPkId() {
            return hotWordPkId;
        }

        public String getIsHot() {
            return isHot;
        }

        public String getSrt() {
            return srt;
        }

        public void setHotWord(String hotWord) {
            this.hotWord = hotWord;
        }

        public void setHotWordPkId(String hotWordPkId) {
            this.hotWordPkId = hotWordPkId;
        }

        public void setIsHot(String isHot) {
            this.isHot = isHot;
        }

        public void setSrt(String srt) {
            this.srt = srt;
        }
    }
}
