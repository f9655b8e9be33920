/*
 * Groups the countries that share one initial letter, holding the letter and the list of
 * CountryBean entries under it.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Description: 按首字母分组的国家列表
 */
@Keep
public class  CountryWrapperBean{

    /**
     * initi : A
     * data : 该首字母下的国家列表
     */

    private String initi;
    private List<CountryBean> data;

    public List<CountryBean> getData() {
        return data;
    }

    public String getIniti() {
        return initi;
    }

    public void setData(List<CountryBean> data) {
        this.data = data;
    }

    public void setIniti(String initi) {
        this.initi = initi;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, which calls each CountryBean's toString.
        return "CountryWrapperBean{" +
                "initi='" + initi + '\'' +
                ", data=" + data +
                '}';
    }
}
