/*
 * A page of prescriptions whose entries are both Serializable and MultiItemEntity. Fields have
 * getters only and are left to JSON deserialization, with @Keep holding their names. The status
 * annotations carry no values or @StringDef, so they label fields without any checking.
 */
package cn.melreza.app.home.bean;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's prescriptions.
 */
@Keep
public class RecipesBean {

    /**
     * Null when the response carries no list.
     */
    private List<MyRecipeBean> list;

    public List<MyRecipeBean> getList() {
        return list;
    }

    /**
     * Prescription status code (rxStasCodg).
     */
    public @interface StasCodg {
    }

    /**
     * Prescription usage status code (rxUsedStasCodg).
     */
    public @interface UsedStasCodg {
    }

    /**
     * One prescription. Its rxNo, together with the institution code, is what the detail, preview
     * and usage requests take to look it up.
     */
    @Keep
    public static class MyRecipeBean implements Serializable, MultiItemEntity {
        private String rxNo;
        private String fixmedinsName;
        private String rgstDeptName;
        private String diseName;
        private String prscTime;
        /**
         * Each code field is paired with a name field holding its display text.
         */
        @StasCodg
        private String rxStasCodg;
        private String rxStasName;
        @UsedStasCodg
        private String rxUsedStasCodg;
        private String rxUsedStasName;

        public String getRxNo() {
            return rxNo;
        }

        public String getFixmedinsName() {
            return fixmedinsName;
        }

        public String getRgstDeptName() {
            return rgstDeptName;
        }

        public String getDiseName() {
            return diseName;
        }

        public String getPrscTime() {
            return prscTime;
        }

        public String getRxStasCodg() {
            return rxStasCodg;
        }

        public String getRxStasName() {
            return rxStasName;
        }

        public String getRxUsedStasCodg() {
            return rxUsedStasCodg;
        }

        public String getRxUsedStasName() {
            return rxUsedStasName;
        }

        /**
         * Every entry reports type 0, so a list of them uses a single view type.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }
}
