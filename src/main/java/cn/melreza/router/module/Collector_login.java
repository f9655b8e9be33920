/*
 * Route table for the module named login, loaded by AbsRouterModule.collectRules through the name
 * Collector_ plus login and appended after that module's own rules. It returns five rules that map
 * paths to activities in cn.melreza.app.login.ui, each with no check, mode 2 and match value
 * login.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_login implements IRouterCollector {

    @Override
    public List<RouteRule> collectRules() {
        List<RouteRule> list = new ArrayList<>();
        RouteRule rule_0 = new RouteRule();
        // The three password paths, /findPassword, /resetPassword and /setPassword, each go to a
        // separate activity.
        rule_0.setPath("/findPassword");
        rule_0.setName("cn.melreza.app.login.ui.FindPasswordActivity");
        rule_0.setNeedCheck(false);
        rule_0.setMode(2);
        String[] matchValues_0 = {"login"};
        rule_0.setMatchValues(matchValues_0);
        rule_0.parsePathPatches();
        list.add(rule_0);
        RouteRule rule_1 = new RouteRule();
        rule_1.setPath("/login");
        // needCheck is false for /login itself, as for every other rule here.
        rule_1.setName("cn.melreza.app.login.ui.LoginActivity");
        rule_1.setNeedCheck(false);
        rule_1.setMode(2);
        String[] matchValues_1 = {"login"};
        rule_1.setMatchValues(matchValues_1);
        rule_1.parsePathPatches();
        list.add(rule_1);
        RouteRule rule_2 = new RouteRule();
        // /register maps to LoginRegisterActivity, so the path does not repeat the class name's
        // wording.
        rule_2.setPath("/register");
        rule_2.setName("cn.melreza.app.login.ui.LoginRegisterActivity");
        rule_2.setNeedCheck(false);
        rule_2.setMode(2);
        String[] matchValues_2 = {"login"};
        rule_2.setMatchValues(matchValues_2);
        rule_2.parsePathPatches();
        list.add(rule_2);
        RouteRule rule_3 = new RouteRule();
        rule_3.setPath("/resetPassword");
        rule_3.setName("cn.melreza.app.login.ui.ResetPasswordActivity");
        rule_3.setNeedCheck(false);
        rule_3.setMode(2);
        String[] matchValues_3 = {"login"};
        rule_3.setMatchValues(matchValues_3);
        rule_3.parsePathPatches();
        list.add(rule_3);
        RouteRule rule_4 = new RouteRule();
        rule_4.setPath("/setPassword");
        rule_4.setName("cn.melreza.app.login.ui.SetPasswordActivity");
        rule_4.setNeedCheck(false);
        rule_4.setMode(2);
        String[] matchValues_4 = {"login"};
        rule_4.setMatchValues(matchValues_4);
        rule_4.parsePathPatches();
        list.add(rule_4);
        return list;
    }
}
