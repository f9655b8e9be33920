package cn.melreza.app.evoucher.bean;

import java.util.List;

/**
 * A page of code uses; size is the number of pages.
 */
public class CodeUsedPro {
    private List<CodeUsedItem> records;
    private int size;

    public List<CodeUsedItem> getRecords() {
        return records;
    }

    public int getSize() {
        return size;
    }
}
