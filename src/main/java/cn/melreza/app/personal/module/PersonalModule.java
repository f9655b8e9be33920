/*
 * Registers the personal module with the router under the name "personal" and hands it a table of
 * route rules. getRouteRules turns that table into rules through the inherited targetRules, where
 * each row is a path followed by a fully qualified activity class name. init only defers to the
 * base class, and getName returns the same name the annotation gives.
 */
package cn.melreza.app.personal.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心模块
 *      路由中，module名为 personal
 */
@RouterModule(name = "personal")
public class PersonalModule extends AbsRouterModule {
    /**
     * The personal screens whose routes are declared only by their @RouterTarget (the generated
     * Collector_personal lists the others).
     */
    @Override
    public List<RouteRule> getRouteRules() {
        // Class names are plain strings, so renaming or moving an activity is not caught by the
        // compiler, and its row must be edited by hand. Only the /newmessagecenter row carries a
        // third value, "true", and targetRules decides what it means.
        return targetRules(new String[][]{
                {"/insured_feedback", "cn.melreza.app.personal.ui.InsuredFeedbackActivity"},
                {"/insured_feedback_result", "cn.melreza.app.personal.ui.InsuredFeedbackResultActivity"},
                {"/messageDetail", "cn.melreza.app.personal.ui.MessageDetailActivity"},
                {"/newmessagecenter", "cn.melreza.app.personal.ui.messagecenter.MessageListActivity", "true"},
                {"/select_delete_account_way", "cn.melreza.app.personal.ui.account.SelectDeleteAccountWayActivity"},
                {"/delete_account_by_voucher", "cn.melreza.app.personal.ui.account.DeleteAccountByVoucherActivity"},
                {"/select_cancellation_real_name_way", "cn.melreza.app.personal.ui.account.SelectCancellationRealNameWayActivity"},
                {"/cancellation_realname_by_voucher", "cn.melreza.app.personal.ui.account.CancellationRealNameByVoucherActivity"},
                {"/BeianDetail", "cn.melreza.app.personal.ui.beian.BeianDetailActivity"},
                {"/recordDetail", "cn.melreza.app.personal.ui.beian.open.OpenRecordDetailActivity"},
                {"/notifycation_msg_set", "cn.melreza.app.personal.ui.settings.NotifycationMsgSetActivity"},
                {"/notification_msg_sound_list", "cn.melreza.app.personal.ui.settings.NotificationMsgSoundListActivity"},
                {"/system_permissions_set", "cn.melreza.app.personal.ui.settings.SystemPermissionsActivity"},
                {"/family_auth_way", "cn.melreza.app.personal.ui.settings.FamilyAuthWayActivity"},
                {"/open_secrect", "cn.melreza.app.personal.ui.settings.OpenSecrectActivity"},
                {"/member_pwd_change", "cn.melreza.app.personal.ui.family.FamilyPasswordEditActivity"},
                {"/family_add_way", "cn.melreza.app.personal.ui.family.SelectAddFamilyWayActivity"},
                {"/family_add_success", "cn.melreza.app.personal.ui.family.FamilyAddSuccessActivity"},
                {"/family_add_by_other_cert", "cn.melreza.app.personal.ui.family.cert.FamilyAddByOtherCertActivity"},
                {"/silent_liveness_for_family", "cn.melreza.app.personal.ui.family.cert.SilentLivenessForFamilyActivity"},
                {"/liveness_result_for_family", "cn.melreza.app.personal.ui.family.cert.LivenessResultForFamilyActivity"},
                {"/family_add_by_birth", "cn.melreza.app.personal.ui.family.birth.FamilyAddByBirthCertificateActivity"},
                {"/faceauth_result", "cn.melreza.app.personal.auth.FaceAuthResultActivity"},
                {"/realnameauthplanb", "cn.melreza.app.personal.auth.RealNameAuthPlanBActivity"},
        });
    }

    @Override
    public void init(Application application) {
        // Nothing module-specific is set up here; the super call keeps whatever the base class
        // does at startup.
        super.init(application);
    }

    @Override
    public String getName() {
        // The same literal appears in the @RouterModule annotation above, so a rename has to
        // change both places to keep them alike.
        return "personal";
    }
}
