/*
 * Holds the detail of one prescription for display: names, status codes with their display names,
 * times, validity, patient sex and age, a drug count, and a list of RxDetlListBean drug lines.
 * Both this class and the nested drug-line class are Serializable, so the whole prescription can
 * be serialized as one object graph. Every value goes through a plain getter or setter with no
 * conversion.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

@Keep
public class RecipeDetailBean implements Serializable {

    private String drName;
    private String diseName;
    private String validEndTime;
    private String rgstDeptName;
    private String rxNo;
    private String userName;
    /**
     * The two status code fields are marked with annotation types nested in RecipesBean, which
     * name their expected values. The matching rxStasName and rxUsedStasName fields carry display
     * text that is set separately.
     */
    @RecipesBean.UsedStasCodg
    private String rxUsedStasCodg;
    @RecipesBean.StasCodg
    private String rxStasCodg;
    private String validDays;
    private String pharChkTime;
    private String pharName;
    private String rxStasName;
    private String rxUsedStasName;
    /**
     * 就诊人性别
     */
    @Gend
    private String gend;
    /**
     * Gend lists the sex codes "1" and "2" used by gend. As an annotation type with only
     * constants, it documents these values and does not restrict them.
     */
    public static @interface Gend{
        String MAN = "1";
        String WOMAN = "2";
    }
    /**
     * rxDrugNums and patnAge are ints and read 0 when never set. validDays is a String, so it
     * holds whatever text was set.
     */
    private int rxDrugNums;
    private String prscTime;
    private int patnAge;
    private String fixmedinsName;
    private String usedTime;
    /**
     * Serializing this object also serializes every RxDetlListBean in this list. The list
     * implementation and its elements must therefore all be Serializable, or writing fails with
     * NotSerializableException.
     */
    private List<RxDetlListBean> rxDetlList;

    public String getFixmedinsName() {
        return fixmedinsName;
    }

    public void setFixmedinsName(String fixmedinsName) {
        this.fixmedinsName = fixmedinsName;
    }

    /**
     * Returns the raw code. Compare it with Gend.MAN or Gend.WOMAN instead of showing it as a
     * label.
     */
    public String getGend() {
        return gend;
    }

    public void setGend(String gend) {
        this.gend = gend;
    }

    public int getPatnAge() {
        return patnAge;
    }

    public void setPatnAge(int patnAge) {
        this.patnAge = patnAge;
    }

    public String getPharChkTime() {
        return pharChkTime;
    }

    public void setPharChkTime(String pharChkTime) {
        this.pharChkTime = pharChkTime;
    }

    public String getPharName() {
        return pharName;
    }

    public void setPharName(String pharName) {
        this.pharName = pharName;
    }

    public String getPrscTime() {
        return prscTime;
    }

    public void setPrscTime(String prscTime) {
        this.prscTime = prscTime;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    public String getDiseName() {
        return diseName;
    }

    public void setDiseName(String diseName) {
        this.diseName = diseName;
    }

    public String getRgstDeptName() {
        return rgstDeptName;
    }

    public void setRgstDeptName(String rgstDeptName) {
        this.rgstDeptName = rgstDeptName;
    }

    public String getValidDays() {
        return validDays;
    }

    public void setValidDays(String validDays) {
        this.validDays = validDays;
    }

    public int getRxDrugNums() {
        return rxDrugNums;
    }

    public void setRxDrugNums(int rxDrugNums) {
        this.rxDrugNums = rxDrugNums;
    }

    public String getRxNo() {
        return rxNo;
    }

    public void setRxNo(String rxNo) {
        this.rxNo = rxNo;
    }

    public String getRxStasCodg() {
        return rxStasCodg;
    }

    public void setRxStasCodg(String rxStasCodg) {
        this.rxStasCodg = rxStasCodg;
    }

    public String getRxStasName() {
        return rxStasName;
    }

    public void setRxStasName(String rxStasName) {
        this.rxStasName = rxStasName;
    }

    public String getRxUsedStasCodg() {
        return rxUsedStasCodg;
    }

    public void setRxUsedStasCodg(String rxUsedStasCodg) {
        this.rxUsedStasCodg = rxUsedStasCodg;
    }

    public String getRxUsedStasName() {
        return rxUsedStasName;
    }

    public void setRxUsedStasName(String rxUsedStasName) {
        this.rxUsedStasName = rxUsedStasName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getValidEndTime() {
        return validEndTime;
    }

    public void setValidEndTime(String validEndTime) {
        this.validEndTime = validEndTime;
    }

    /**
     * Returns the list exactly as it was set, or null if it was never set. The getter hands back
     * the same reference, so changes made through the returned list show in this object.
     */
    public List<RxDetlListBean> getRxDetlList() {
        return rxDetlList;
    }

    public void setRxDetlList(List<RxDetlListBean> rxDetlList) {
        this.rxDetlList = rxDetlList;
    }

    /**
     * Represents one drug line of the prescription. It implements MultiItemEntity so drug lines
     * can feed a multi-type adapter, and it returns item type 0. It is Serializable because the
     * outer class holds a list of it.
     */
    @Keep
    public static class RxDetlListBean implements MultiItemEntity, Serializable {
        /**
         * prdrName : 毫克
         * medcWayDscr : 口服
         * itemName : 盐酸多西环素分散片
         * itemSpec : 0.1g
         * drugDos : 3.0
         * drugDosform : 片
         * drugFrqu : 每天三次
         * usedFrquName :
         * sinDoscnt : 1.0
         * sinDosunt : 片
         */

        private String prdrName;
        /**
         * Dose amounts such as drugDos and sinDoscnt are Strings, so a value like 3.0 arrives as
         * text and must be parsed before any arithmetic.
         */
        private String medcWayDscr;
        private String itemName;
        private String itemSpec;
        private String drugDos;
        private String drugDosform;
        private String drugFrqu;
        private String usedFrquName;
        private String sinDoscnt;
        private String sinDosunt;

        public String getDrugDos() {
            return drugDos;
        }

        public void setDrugDos(String drugDos) {
            this.drugDos = drugDos;
        }

        public String getDrugDosform() {
            return drugDosform;
        }

        public void setDrugDosform(String drugDosform) {
            this.drugDosform = drugDosform;
        }

        public String getDrugFrqu() {
            return drugFrqu;
        }

        public void setDrugFrqu(String drugFrqu) {
            this.drugFrqu = drugFrqu;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemSpec() {
            return itemSpec;
        }

        public void setItemSpec(String itemSpec) {
            this.itemSpec = itemSpec;
        }

        public String getMedcWayDscr() {
            return medcWayDscr;
        }

        public void setMedcWayDscr(String medcWayDscr) {
            this.medcWayDscr = medcWayDscr;
        }

        public String getPrdrName() {
            return prdrName;
        }

        public void setPrdrName(String prdrName) {
            this.prdrName = prdrName;
        }

        /**
         * The sample above shows usedFrquName as empty, so display code has to handle an empty
         * value as well as null.
         */
        public String getUsedFrquName() {
            return usedFrquName;
        }

        public void setUsedFrquName(String usedFrquName) {
            this.usedFrquName = usedFrquName;
        }

        public String getSinDoscnt() {
            return sinDoscnt;
        }

        public void setSinDoscnt(String sinDoscnt) {
            this.sinDoscnt = sinDoscnt;
        }

        public String getSinDosunt() {
            return sinDosunt;
        }

        public void setSinDosunt(String sinDosunt) {
            this.sinDosunt = sinDosunt;
        }


        @Override
        public int getItemType() {
            return 0;
        }
    }
}
