/*
 * Models an administrative division as a tree node holding a code, a name, a level and a parent
 * code, plus a list of child nodes of the same type, so a whole region hierarchy can nest under
 * one root. The nested SpecialCode annotation type only groups string constants for division codes
 * singled out for special handling. Its members are implicitly public, static and final.
 */
package cn.melreza.app.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 行政区划返回实体
 */
@Keep
public class AdmdvsTreeBean {

    /**
     * "code":"340400",
     * "name":"淮南市",
     * "admdvsLv":"3",
     * "prntCode":"340000"
     */
    private String code;
    private String name;
    private String admdvsLv;
    private String prntCode;

    /**
     * Child nodes; this stays null until setList is called, so code that walks the tree should
     * check it before iterating.
     */
    private ArrayList<AdmdvsTreeBean> list;



    public String getAdmdvsLv() {
        return admdvsLv;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<AdmdvsTreeBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getPrntCode() {
        return prntCode;
    }

    public void setAdmdvsLv(String admdvsLv) {
        this.admdvsLv = admdvsLv;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Unlike the other setters this returns the same node, so children can be attached inside an
     * expression.
     */
    public AdmdvsTreeBean setList(ArrayList<AdmdvsTreeBean> list) {
        this.list = list;
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrntCode(String prntCode) {
        this.prntCode = prntCode;
    }

    /**
     * 特殊行政地区的代码
     */
    public @interface SpecialCode {
        //香港
        String Hongkong = "810000";
        //澳门
        String Macao = "820000";
        //台湾
        String Taiwan = "710000";
        //重庆
        String Chongqing = "500000";
        //部队
        String Army = "910000";
        //北京
        String Beijing = "110000";
        //上海
        String Shanghai = "310000";
        //天津
        String Tianjin = "120000";
    }


}
