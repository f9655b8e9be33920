/*
 * Route table for the module named pay, loaded by AbsRouterModule.collectRules through the name
 * Collector_ plus pay and appended after that module's own rules. Its ten rules map paths to
 * activities in cn.melreza.app.pay.ui.activity, each with no check, mode 2 and match value pay.
 * The rules are added in alphabetical order of path.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_pay implements IRouterCollector {

    @Override
    public List<RouteRule> collectRules() {
        // A new list is built per call, so repeated collection yields new RouteRule objects.
        List<RouteRule> list = new ArrayList<>();
        RouteRule rule_0 = new RouteRule();
        // /bank_add is a prefix of /bank_add_next and /bank_add_validate, but each is still its
        // own rule with its own activity.
        rule_0.setPath("/bank_add");
        rule_0.setName("cn.melreza.app.pay.ui.activity.BankAddActivity");
        rule_0.setNeedCheck(false);
        rule_0.setMode(2);
        // One fresh one-element array per rule, never shared between rules.
        String[] matchValues_0 = {"pay"};
        rule_0.setMatchValues(matchValues_0);
        // parsePathPatches is called after all the other setters, in the same order targetRules
        // uses.
        rule_0.parsePathPatches();
        list.add(rule_0);
        RouteRule rule_1 = new RouteRule();
        rule_1.setPath("/bank_add_next");
        rule_1.setName("cn.melreza.app.pay.ui.activity.BankAddNextActivity");
        rule_1.setNeedCheck(false);
        rule_1.setMode(2);
        String[] matchValues_1 = {"pay"};
        rule_1.setMatchValues(matchValues_1);
        rule_1.parsePathPatches();
        list.add(rule_1);
        RouteRule rule_2 = new RouteRule();
        rule_2.setPath("/bank_add_validate");
        rule_2.setName("cn.melreza.app.pay.ui.activity.BankAddValidateActivity");
        rule_2.setNeedCheck(false);
        rule_2.setMode(2);
        String[] matchValues_2 = {"pay"};
        rule_2.setMatchValues(matchValues_2);
        rule_2.parsePathPatches();
        list.add(rule_2);
        RouteRule rule_3 = new RouteRule();
        rule_3.setPath("/bank_detail");
        rule_3.setName("cn.melreza.app.pay.ui.activity.BankDetailActivity");
        rule_3.setNeedCheck(false);
        rule_3.setMode(2);
        String[] matchValues_3 = {"pay"};
        rule_3.setMatchValues(matchValues_3);
        rule_3.parsePathPatches();
        list.add(rule_3);
        RouteRule rule_4 = new RouteRule();
        rule_4.setPath("/bank_list");
        rule_4.setName("cn.melreza.app.pay.ui.activity.BankListActivity");
        rule_4.setNeedCheck(false);
        rule_4.setMode(2);
        String[] matchValues_4 = {"pay"};
        rule_4.setMatchValues(matchValues_4);
        rule_4.parsePathPatches();
        list.add(rule_4);
        RouteRule rule_5 = new RouteRule();
        // /cashier, like the other rules here, has needCheck false, which is the value targetRules
        // gives a target without a third "true" element.
        rule_5.setPath("/cashier");
        rule_5.setName("cn.melreza.app.pay.ui.activity.CashierActivity");
        rule_5.setNeedCheck(false);
        rule_5.setMode(2);
        String[] matchValues_5 = {"pay"};
        rule_5.setMatchValues(matchValues_5);
        rule_5.parsePathPatches();
        list.add(rule_5);
        RouteRule rule_6 = new RouteRule();
        rule_6.setPath("/record_list");
        rule_6.setName("cn.melreza.app.pay.ui.activity.RecordListActivity");
        rule_6.setNeedCheck(false);
        rule_6.setMode(2);
        String[] matchValues_6 = {"pay"};
        rule_6.setMatchValues(matchValues_6);
        rule_6.parsePathPatches();
        list.add(rule_6);
        RouteRule rule_7 = new RouteRule();
        // The three /settle_ paths belong to pay, while the evoucher module's /settle is a
        // separate rule with the match value evoucher.
        rule_7.setPath("/settle_detail");
        rule_7.setName("cn.melreza.app.pay.ui.activity.SettleDetailActivity");
        rule_7.setNeedCheck(false);
        rule_7.setMode(2);
        String[] matchValues_7 = {"pay"};
        rule_7.setMatchValues(matchValues_7);
        rule_7.parsePathPatches();
        list.add(rule_7);
        RouteRule rule_8 = new RouteRule();
        rule_8.setPath("/settle_list");
        rule_8.setName("cn.melreza.app.pay.ui.activity.SettleListActivity");
        rule_8.setNeedCheck(false);
        rule_8.setMode(2);
        String[] matchValues_8 = {"pay"};
        rule_8.setMatchValues(matchValues_8);
        rule_8.parsePathPatches();
        list.add(rule_8);
        RouteRule rule_9 = new RouteRule();
        // /settle_success is the last of the ten rules, and the list is returned in the order it
        // was built, with rule_0 first.
        rule_9.setPath("/settle_success");
        rule_9.setName("cn.melreza.app.pay.ui.activity.SettleSuccessActivity");
        rule_9.setNeedCheck(false);
        rule_9.setMode(2);
        String[] matchValues_9 = {"pay"};
        rule_9.setMatchValues(matchValues_9);
        rule_9.parsePathPatches();
        list.add(rule_9);
        return list;
    }
}
