package cn.melreza.app.personal.ui.family.birth;

import cn.melreza.app.bean.QueryBirthInfoBean;

/**
 * How the three step fragments drive FamilyAddByBirthCertificateActivity.
 */
public interface ToggleCallback {

    /** 0 query, 1 confirm, 2 scan face (the steps showStep switches between). */
    @interface StepType {
    }

    void onQueryResult(boolean isSuccess, QueryBirthInfoBean queryBirthInfoBean);

    void onRetry();

    void onBindSuccess();

    void onAddContinue();
}
