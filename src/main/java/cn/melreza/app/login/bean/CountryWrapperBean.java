/*
 * Holds one group of countries under a single initi key, pairing the key with its list; @Keep
 * stops shrinking from removing or renaming the members.
 */
package cn.melreza.app.login.bean;

import androidx.annotation.Keep;

import cn.melreza.app.bean.CountryBean;

import java.util.List;

@Keep
public class CountryWrapperBean {
    private String initi;
    private List<CountryBean> data;
    public List<CountryBean> getData(){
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
}
