/*
 * Holds one city entry for a picker: a first-letter string, a spelling, an area code and a region
 * name. It is Serializable, so the whole entry can be passed as one object. Its item type is
 * always 0, and toString prints all four fields.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

@Keep
public class ChooseCityBean implements MultiItemEntity, Serializable {
    public String first_str;
    public String spell;
    public String areaCode;
    public String regionName;

    @Override
    public String toString() {
        return "ChooseCityBean{" +
                "first_str='" + first_str + '\'' +
                ", spell='" + spell + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", regionName='" + regionName + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
