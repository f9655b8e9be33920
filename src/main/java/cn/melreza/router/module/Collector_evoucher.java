/*
 * Route table for the module named evoucher, loaded by AbsRouterModule.collectRules from the name
 * Collector_ plus the module name and appended after that module's own rules. It returns sixteen
 * rules, each pairing a path with a fully qualified activity class name in
 * cn.melreza.app.evoucher.ui.activity, with no check required, mode 2 and the single match value
 * evoucher. Rules are added in order of path, which here is also the alphabetical order of the
 * class names.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_evoucher implements IRouterCollector {

    @Override
    public List<RouteRule> collectRules() {
        // A fresh list is built on each call, so every collection yields new RouteRule objects
        // that belong to the caller.
        List<RouteRule> list = new ArrayList<>();
        // Each rule is a new RouteRule configured only through its setters, and no rule object is
        // shared with another collector.
        RouteRule rule_0 = new RouteRule();
        // /activate_fail comes first because the entries follow path order; a new path placed
        // where it sorts keeps that order.
        rule_0.setPath("/activate_fail");
        rule_0.setName("cn.melreza.app.evoucher.ui.activity.ActivateFailActivity");
        // needCheck false is the same value targetRules sets for a target with no third element,
        // and every rule in this list uses false.
        rule_0.setNeedCheck(false);
        rule_0.setMode(2);
        // Each rule gets its own one-element array, so no array object is passed to two rules.
        String[] matchValues_0 = {"evoucher"};
        rule_0.setMatchValues(matchValues_0);
        // Called last, after path, name, check flag, mode and match values are set, which is the
        // same order targetRules uses.
        rule_0.parsePathPatches();
        list.add(rule_0);
        RouteRule rule_1 = new RouteRule();
        rule_1.setPath("/bar_show");
        rule_1.setName("cn.melreza.app.evoucher.ui.activity.BarShowActivity");
        rule_1.setNeedCheck(false);
        rule_1.setMode(2);
        String[] matchValues_1 = {"evoucher"};
        rule_1.setMatchValues(matchValues_1);
        rule_1.parsePathPatches();
        list.add(rule_1);
        RouteRule rule_2 = new RouteRule();
        rule_2.setPath("/card_change");
        rule_2.setName("cn.melreza.app.evoucher.ui.activity.CardChangeActivity");
        rule_2.setNeedCheck(false);
        rule_2.setMode(2);
        String[] matchValues_2 = {"evoucher"};
        rule_2.setMatchValues(matchValues_2);
        rule_2.parsePathPatches();
        list.add(rule_2);
        RouteRule rule_3 = new RouteRule();
        // Paths that share a prefix, such as /card_change and /card_manager here or the four /pwd_
        // entries below, are still separate strings mapped to separate activities.
        rule_3.setPath("/card_manager");
        rule_3.setName("cn.melreza.app.evoucher.ui.activity.CardManagerActivity");
        rule_3.setNeedCheck(false);
        rule_3.setMode(2);
        String[] matchValues_3 = {"evoucher"};
        rule_3.setMatchValues(matchValues_3);
        rule_3.parsePathPatches();
        list.add(rule_3);
        RouteRule rule_4 = new RouteRule();
        rule_4.setPath("/check_insured");
        rule_4.setName("cn.melreza.app.evoucher.ui.activity.CheckInsuredActivity");
        rule_4.setNeedCheck(false);
        rule_4.setMode(2);
        String[] matchValues_4 = {"evoucher"};
        rule_4.setMatchValues(matchValues_4);
        rule_4.parsePathPatches();
        list.add(rule_4);
        RouteRule rule_5 = new RouteRule();
        rule_5.setPath("/code_show");
        rule_5.setName("cn.melreza.app.evoucher.ui.activity.CodeShowActivity");
        rule_5.setNeedCheck(false);
        rule_5.setMode(2);
        String[] matchValues_5 = {"evoucher"};
        rule_5.setMatchValues(matchValues_5);
        rule_5.parsePathPatches();
        list.add(rule_5);
        RouteRule rule_6 = new RouteRule();
        rule_6.setPath("/code_used");
        rule_6.setName("cn.melreza.app.evoucher.ui.activity.CodeUsedActivity");
        rule_6.setNeedCheck(false);
        rule_6.setMode(2);
        String[] matchValues_6 = {"evoucher"};
        rule_6.setMatchValues(matchValues_6);
        rule_6.parsePathPatches();
        list.add(rule_6);
        RouteRule rule_7 = new RouteRule();
        rule_7.setPath("/empower_detail");
        rule_7.setName("cn.melreza.app.evoucher.ui.activity.EmpowerDetailActivity");
        rule_7.setNeedCheck(false);
        rule_7.setMode(2);
        String[] matchValues_7 = {"evoucher"};
        rule_7.setMatchValues(matchValues_7);
        rule_7.parsePathPatches();
        list.add(rule_7);
        RouteRule rule_8 = new RouteRule();
        rule_8.setPath("/empower_manager");
        rule_8.setName("cn.melreza.app.evoucher.ui.activity.EmpowerManagerActivity");
        rule_8.setNeedCheck(false);
        rule_8.setMode(2);
        String[] matchValues_8 = {"evoucher"};
        rule_8.setMatchValues(matchValues_8);
        rule_8.parsePathPatches();
        list.add(rule_8);
        RouteRule rule_9 = new RouteRule();
        rule_9.setPath("/help_list");
        rule_9.setName("cn.melreza.app.evoucher.ui.activity.HelpListActivity");
        rule_9.setNeedCheck(false);
        rule_9.setMode(2);
        String[] matchValues_9 = {"evoucher"};
        rule_9.setMatchValues(matchValues_9);
        rule_9.parsePathPatches();
        list.add(rule_9);
        RouteRule rule_10 = new RouteRule();
        // The four /pwd_ rules (change, manager, reset, setting) differ from each other only in
        // path and class name, like every rule in this list.
        rule_10.setPath("/pwd_change");
        rule_10.setName("cn.melreza.app.evoucher.ui.activity.PwdChangeActivity");
        rule_10.setNeedCheck(false);
        rule_10.setMode(2);
        String[] matchValues_10 = {"evoucher"};
        rule_10.setMatchValues(matchValues_10);
        rule_10.parsePathPatches();
        list.add(rule_10);
        RouteRule rule_11 = new RouteRule();
        rule_11.setPath("/pwd_manager");
        rule_11.setName("cn.melreza.app.evoucher.ui.activity.PwdManagerActivity");
        rule_11.setNeedCheck(false);
        rule_11.setMode(2);
        String[] matchValues_11 = {"evoucher"};
        rule_11.setMatchValues(matchValues_11);
        rule_11.parsePathPatches();
        list.add(rule_11);
        RouteRule rule_12 = new RouteRule();
        rule_12.setPath("/pwd_reset");
        rule_12.setName("cn.melreza.app.evoucher.ui.activity.PwdResetActivity");
        rule_12.setNeedCheck(false);
        rule_12.setMode(2);
        String[] matchValues_12 = {"evoucher"};
        rule_12.setMatchValues(matchValues_12);
        rule_12.parsePathPatches();
        list.add(rule_12);
        RouteRule rule_13 = new RouteRule();
        rule_13.setPath("/pwd_setting");
        rule_13.setName("cn.melreza.app.evoucher.ui.activity.PwdSettingActivity");
        rule_13.setNeedCheck(false);
        rule_13.setMode(2);
        String[] matchValues_13 = {"evoucher"};
        rule_13.setMatchValues(matchValues_13);
        rule_13.parsePathPatches();
        list.add(rule_13);
        RouteRule rule_14 = new RouteRule();
        rule_14.setPath("/receipt_list");
        rule_14.setName("cn.melreza.app.evoucher.ui.activity.ReceiptListActivity");
        rule_14.setNeedCheck(false);
        rule_14.setMode(2);
        String[] matchValues_14 = {"evoucher"};
        rule_14.setMatchValues(matchValues_14);
        rule_14.parsePathPatches();
        list.add(rule_14);
        RouteRule rule_15 = new RouteRule();
        // /settle, the last rule, is a different string from the pay module's /settle_detail,
        // /settle_list and /settle_success, and it carries the match value evoucher rather than
        // pay.
        rule_15.setPath("/settle");
        rule_15.setName("cn.melreza.app.evoucher.ui.activity.SettleActivity");
        rule_15.setNeedCheck(false);
        rule_15.setMode(2);
        String[] matchValues_15 = {"evoucher"};
        rule_15.setMatchValues(matchValues_15);
        rule_15.parsePathPatches();
        list.add(rule_15);
        // The returned list holds sixteen rules, rule_0 to rule_15, in the order they were added.
        return list;
    }
}
