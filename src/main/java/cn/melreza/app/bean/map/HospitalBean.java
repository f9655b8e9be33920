/*
 * Wraps one page of hospital results as a list plus a total, with Hospital adding institution
 * fields to the shared map point. total is stored as given and is not derived from the list size,
 * so the two are independent. @Keep on both classes stops the shrinker from removing or renaming
 * them.
 */
package cn.melreza.app.bean.map;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;

@SuppressWarnings("unused")
@Keep
public class HospitalBean {

    /**
     * Null until setList is called; the list reference is stored, not copied.
     */
    private ArrayList<Hospital> list;
    private int total;

    public ArrayList<Hospital> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public HospitalBean setList(ArrayList<Hospital> list) {
        this.list = list;
        return this;
    }

    public HospitalBean setTotal(int total) {
        this.total = total;
        return this;
    }

    @Keep
    public static class Hospital extends BaseMapBean {
        /**
         * 医疗机构代码
         */
        private String medinsCode;
        /**
         * 医疗机构等级
         */
        private String medinsLv;
        /**
         * 医疗机构等级名称
         */
        private String medinsLvName;
        /**
         * 医疗机构名称
         */
        private String medinsName;
        /**
         * 医疗机构类型
         */
        private String medinsType;
        /**
         * 医疗机构类型名称
         */
        private String medinsTypeName;
        /**
         * 是否开通电子凭证
         */
        private String openElec;

        /**
         * TextUtils.equals tolerates null, so openElec of "1" gives true while null, "0" or " 1"
         * all give false.
         */
        public boolean enableElec() {
            return TextUtils.equals(Elec.enable, openElec);
        }

        public String getMedinsCode() {
            return medinsCode;
        }

        public String getMedinsLv() {
            return medinsLv;
        }

        public String getMedinsLvName() {
            return medinsLvName;
        }

        public String getMedinsName() {
            return medinsName;
        }

        public String getMedinsType() {
            return medinsType;
        }

        public String getMedinsTypeName() {
            return medinsTypeName;
        }

        public String getOpenElec() {
            return openElec;
        }

        /**
         * Returns medinsName as the display name; null when it was never set.
         */
        @Override
        public String getShowName() {
            return getMedinsName();
        }

        /**
         * The Hospital setters return void, unlike the outer bean's chaining setters.
         */
        public void setMedinsCode(String medinsCode) {
            this.medinsCode = medinsCode;
        }

        public void setMedinsLv(String medinsLv) {
            this.medinsLv = medinsLv;
        }

        public void setMedinsLvName(String medinsLvName) {
            this.medinsLvName = medinsLvName;
        }

        public void setMedinsName(String medinsName) {
            this.medinsName = medinsName;
        }

        public void setMedinsType(String medinsType) {
            this.medinsType = medinsType;
        }

        public void setMedinsTypeName(String medinsTypeName) {
            this.medinsTypeName = medinsTypeName;
        }

        public void setOpenElec(String openElec) {
            this.openElec = openElec;
        }

        /**
         * Type 0 marks hospitals; Pharmacy uses 1 and Organization 2, so these values must stay
         * distinct for the adapter to pick the right layout.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
