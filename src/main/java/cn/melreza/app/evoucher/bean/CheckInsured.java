package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A province or city of the insured-place picker: its division code and name.
 */
public class CheckInsured implements MultiItemEntity {
    private String code;
    private String name;

    public CheckInsured(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
