/*
 * Registers the login module with the router under the name "login". It supplies route rules that
 * map the module's route paths to the class names of its login screen activities.
 */
package cn.melreza.app.login.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

@RouterModule(name = "login")
public class LoginModule extends AbsRouterModule {
    /**
     * Adds nothing beyond the base initialization.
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
        // Each row pairs a route path with a fully qualified activity class name, and the
        // inherited targetRules turns the twelve rows into rules. Class names are plain strings,
        // so a renamed or moved activity is not caught at compile time.
        String[][] targets = {
                {"/loginCheckByPhone", "cn.melreza.app.login.ui.LoginCheckByPhoneActivity"},
                {"/trust_device_by_voucher", "cn.melreza.app.login.ui.TrustDeviceByVoucherActivity"},
                {"/findPasswordByPhone", "cn.melreza.app.login.ui.FindPasswordByPhoneActivity"},
                {"/findPasswordAddPhone", "cn.melreza.app.login.ui.FindPasswordAddPhoneActivity"},
                {"/find_pwd_by_voucher", "cn.melreza.app.login.ui.FindPwdVerifyByVoucherActivity"},
                {"/findPasswordSuc", "cn.melreza.app.login.ui.FindPasswordSucActivity"},
                {"/resetPasswordByPhone", "cn.melreza.app.login.ui.ResetPasswordByPhoneActivity"},
                {"/resetPasswordByOldPassword", "cn.melreza.app.login.ui.ResetPasswordByOldPasswordActivity"},
                {"/selectcountry", "cn.melreza.app.login.ui.SelectCountryActivity"},
                {"/fingerprintGuide", "cn.melreza.app.login.ui.FingerprintGuideActivity"},
                {"/launchguide", "cn.melreza.app.login.ui.LaunchGuideActivity"},
                {"/openningPage", "cn.melreza.app.login.ui.OpeningPageActivity"},
        };
        return targetRules(targets);
    }

    @Override
    public String getName() {
        // Returns the same name as the @RouterModule annotation on this class.
        return "login";
    }
}
