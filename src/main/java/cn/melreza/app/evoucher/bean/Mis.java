package cn.melreza.app.evoucher.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Answer of hop.query.wait.pay: the hospital bills waiting to be paid.
 */
public class Mis {
    private List<MisMainList> mainList;

    public List<MisMainList> getMainList() {
        return mainList;
    }

    /**
     * One bill: the total fee, the part left to pay (rechargeAmount), the account balance, the
     * visit (patient, department, doctor, time) and extra fields of the hospital (ybzfe0: the
     * insurance part).
     */
    public static class MisMainList implements MultiItemEntity, Serializable {
        private String name;
        private String fee;
        private String rechargeAmount;
        private String balance;
        private String applyDepaName;
        private String applyDoctorName;
        private String recipeTime;
        private Map<String, Object> extra;

        public String getName() {
            return name;
        }

        public String getFee() {
            return fee;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public String getBalance() {
            return balance;
        }

        public String getApplyDepaName() {
            return applyDepaName;
        }

        public String getApplyDoctorName() {
            return applyDoctorName;
        }

        public String getRecipeTime() {
            return recipeTime;
        }

        public Map<String, Object> getExtra() {
            return extra;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }
}
