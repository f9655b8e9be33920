/*
 * Builds the routing table for the personal screens. Each of 29 entries pairs a path with the
 * fully qualified name of the activity class it opens, plus a check flag, a mode and match values.
 * Entries are added to a new list in the order they appear. Every rule is filled the same way: set
 * its fields, call parsePathPatches, then add it, so the returned list holds finished rules. Most
 * rules match on "personal", and only three differ in flag or match value.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_personal implements IRouterCollector {
    @Override
    public List<RouteRule> collectRules() {
        // A fresh list is built on each call, so a caller that sorts or edits the result cannot
        // affect what later calls return.
        List<RouteRule> list = new ArrayList<>();
        // One variable is reused for every entry, so each block must begin with new RouteRule().
        // Without it, the same object would be changed and added again, leaving several list slots
        // pointing at one rule that holds the last block's values.
        RouteRule rule;

        // Each block follows the same order: path, target class name, check flag, mode, match
        // values, then parsePathPatches and add. Keep that order when adding an entry so
        // parsePathPatches runs after the path is in place.
        rule = new RouteRule();
        rule.setPath("/faceauthentry");
        // The target is a plain string, so the compiler does not check it. Renaming or moving the
        // activity class without editing this text leaves the rule naming a class that no longer
        // exists.
        rule.setName("cn.melreza.app.personal.auth.FaceAuthEntryActivity");
        rule.setNeedCheck(false);
        // Every rule here uses mode 2, and all but two set the check flag to false.
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        // Called after every setter, so it sees this rule's final path and values.
        rule.parsePathPatches();
        // Added only once fully set up, so list order follows the order of these blocks.
        list.add(rule);

        // This path is the start of /faceauthentry's path, but it is a rule of its own with a
        // different target activity.
        rule = new RouteRule();
        rule.setPath("/faceauth");
        rule.setName("cn.melreza.app.personal.auth.FaceAuthSplashActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/realnameauthplana");
        rule.setName("cn.melreza.app.personal.auth.RealNameAuthPlanAActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/realnamedetail");
        rule.setName("cn.melreza.app.personal.auth.RealNameDetailActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/account");
        rule.setName("cn.melreza.app.personal.ui.account.AccountActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/changeavatar");
        rule.setName("cn.melreza.app.personal.ui.account.ChangeAvatarActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/changenickname");
        rule.setName("cn.melreza.app.personal.ui.account.ChangeNickNameActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/changephone");
        rule.setName("cn.melreza.app.personal.ui.account.ChangePhoneActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/edit_account_phone_by_voucher");
        rule.setName("cn.melreza.app.personal.ui.account.EditAccountPhoneByVoucherActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        // The mixed-case path /changePhonePrompt leads to EditPhoneActivity, while lowercase
        // /changephone above leads to ChangePhoneActivity. Keep both spellings exact when linking
        // to either one.
        rule.setPath("/changePhonePrompt");
        rule.setName("cn.melreza.app.personal.ui.account.EditPhoneActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/healthcareaccount");
        rule.setName("cn.melreza.app.personal.ui.account.HealthCareAccountActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        // One of two rules here with the check flag set to true, and the only one matching on
        // "hsamine" rather than "personal".
        rule = new RouteRule();
        rule.setPath("/reportRecord");
        rule.setName("cn.melreza.app.personal.ui.beian.BeiAnActivity");
        rule.setNeedCheck(true);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "hsamine" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_add");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyAddActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_add_by_bank_card");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyAddByBankCardActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_assist");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyAssistActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_big_code_show");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyBigCodeShowActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_code_show");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyCodeShowActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_debind_success");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyDebindSuccessActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_list");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyListActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_manager");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyManagerActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/family_unbind_by_voucher");
        rule.setName("cn.melreza.app.personal.ui.family.FamilyUnbindByVoucherActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        // Like /reportRecord, this rule sets the check flag to true, but it still matches on
        // "personal".
        rule = new RouteRule();
        rule.setPath("/messagecenter");
        rule.setName("cn.melreza.app.personal.ui.messagecenter.MessageCenterActivity");
        rule.setNeedCheck(true);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        // The only rule matching on "HSAMessageNotice". Its target sits directly in the ui package
        // rather than in a sub-package.
        rule = new RouteRule();
        rule.setPath("/electronicDocument");
        rule.setName("cn.melreza.app.personal.ui.RecordListActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "HSAMessageNotice" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/about");
        rule.setName("cn.melreza.app.personal.ui.settings.AboutAppActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/feedback");
        rule.setName("cn.melreza.app.personal.ui.settings.FeedbackActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/messagesettings");
        rule.setName("cn.melreza.app.personal.ui.settings.NotificationMessageSettingsActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        // The path text is written as queckLoginsettings, and links must use that same spelling.
        rule.setPath("/queckLoginsettings");
        rule.setName("cn.melreza.app.personal.ui.settings.QueckLoginActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/settextfont");
        rule.setName("cn.melreza.app.personal.ui.settings.SetTextFontActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        rule = new RouteRule();
        rule.setPath("/settings");
        rule.setName("cn.melreza.app.personal.ui.settings.SettingsActivity");
        rule.setNeedCheck(false);
        rule.setMode(2);
        rule.setMatchValues(new String[] { "personal" });
        rule.parsePathPatches();
        list.add(rule);

        // Returns all 29 rules. Nothing here filters or removes duplicates, so a path added twice
        // would appear twice in the list.
        return list;
    }
}
