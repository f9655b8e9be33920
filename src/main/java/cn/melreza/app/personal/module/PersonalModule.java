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
     * Collector_personal lists the others): path, activity, module value, login required.
     */
    @Override
    public List<RouteRule> getRouteRules() {
        String[][] targets = {
                {"/insured_feedback", "ui.InsuredFeedbackActivity", "personal", ""},
                {"/insured_feedback_result", "ui.InsuredFeedbackResultActivity", "personal", ""},
                {"/messageDetail", "ui.MessageDetailActivity", "personal", ""},
                {"/newmessagecenter", "ui.messagecenter.MessageListActivity", "personal", "login"},
                {"/select_delete_account_way", "ui.account.SelectDeleteAccountWayActivity", "personal", ""},
                {"/delete_account_by_voucher", "ui.account.DeleteAccountByVoucherActivity", "personal", ""},
                {"/select_cancellation_real_name_way", "ui.account.SelectCancellationRealNameWayActivity", "personal", ""},
                {"/cancellation_realname_by_voucher", "ui.account.CancellationRealNameByVoucherActivity", "personal", ""},
                {"/BeianDetail", "ui.beian.BeianDetailActivity", "personal", ""},
                {"/recordDetail", "ui.beian.open.OpenRecordDetailActivity", "personal", ""},
                {"/notifycation_msg_set", "ui.settings.NotifycationMsgSetActivity", "personal", ""},
                {"/notification_msg_sound_list", "ui.settings.NotificationMsgSoundListActivity", "personal", ""},
                {"/system_permissions_set", "ui.settings.SystemPermissionsActivity", "personal", ""},
                {"/family_auth_way", "ui.settings.FamilyAuthWayActivity", "personal", ""},
                {"/open_secrect", "ui.settings.OpenSecrectActivity", "personal", ""},
                {"/member_pwd_change", "ui.family.FamilyPasswordEditActivity", "personal", ""},
                {"/family_add_way", "ui.family.SelectAddFamilyWayActivity", "personal", ""},
                {"/family_add_success", "ui.family.FamilyAddSuccessActivity", "personal", ""},
                {"/family_add_by_other_cert", "ui.family.cert.FamilyAddByOtherCertActivity", "personal", ""},
                {"/silent_liveness_for_family", "ui.family.cert.SilentLivenessForFamilyActivity", "personal", ""},
                {"/liveness_result_for_family", "ui.family.cert.LivenessResultForFamilyActivity", "personal", ""},
                {"/family_add_by_birth", "ui.family.birth.FamilyAddByBirthCertificateActivity", "personal", ""},
                {"/faceauth_result", "auth.FaceAuthResultActivity", "personal", ""},
                {"/realnameauthplanb", "auth.RealNameAuthPlanBActivity", "personal", ""},
                {"/silent_liveness", "cn.melreza.app.silent.SilentLivenessActivity", "base", ""},
                {"/liveness_result", "cn.melreza.app.silent.LivenessResultActivity", "base", ""},
        };
        List<RouteRule> rules = new ArrayList<>();
        for (String[] target : targets) {
            RouteRule rule = new RouteRule();
            rule.setPath(target[0]);
            rule.setName(target[1].startsWith("cn.") ? target[1] : "cn.melreza.app.personal." + target[1]);
            rule.setNeedCheck("login".equals(target[3]));
            rule.setMode(2);
            rule.setMatchValues(target[2]);
            rule.parsePathPatches();
            rules.add(rule);
        }
        return rules;
    }

    @Override
    public void init(Application application) {
        super.init(application);
    }

    @Override
    public String getName() {
        return "personal";
    }
}
