package cn.melreza.app.login.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.ArrayList;
import java.util.List;

@RouterModule(name = "login")
public class LoginModule extends AbsRouterModule {
    /**
     * The module registers under "login", the same name getName returns.
     */
    @Override
    public void init(Application application) {
        super.init(application);

    }

    /**
     * The login screens whose routes are declared only by their @RouterTarget (the generated
     * Collector_login lists the older five).
     */
    @Override
    public List<RouteRule> getRouteRules() {
        String[][] targets = {
                {"/loginCheckByPhone", "LoginCheckByPhoneActivity"},
                {"/trust_device_by_voucher", "TrustDeviceByVoucherActivity"},
                {"/findPasswordByPhone", "FindPasswordByPhoneActivity"},
                {"/findPasswordAddPhone", "FindPasswordAddPhoneActivity"},
                {"/find_pwd_by_voucher", "FindPwdVerifyByVoucherActivity"},
                {"/findPasswordSuc", "FindPasswordSucActivity"},
                {"/resetPasswordByPhone", "ResetPasswordByPhoneActivity"},
                {"/resetPasswordByOldPassword", "ResetPasswordByOldPasswordActivity"},
                {"/selectcountry", "SelectCountryActivity"},
                {"/fingerprintGuide", "FingerprintGuideActivity"},
                {"/launchguide", "LaunchGuideActivity"},
                {"/openningPage", "OpeningPageActivity"},
        };
        List<RouteRule> rules = new ArrayList<>();
        for (String[] target : targets) {
            RouteRule rule = new RouteRule();
            rule.setPath(target[0]);
            rule.setName("cn.melreza.app.login.ui." + target[1]);
            rule.setNeedCheck(false);
            rule.setMode(2);
            rule.setMatchValues("login");
            rule.parsePathPatches();
            rules.add(rule);
        }
        return rules;
    }

    @Override
    public String getName() {
        return "login";
    }
}
