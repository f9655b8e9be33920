/*
 * Route table for the module named home, found by AbsRouterModule.collectRules through the name
 * Collector_ plus home and appended after that module's own rules. Its fourteen rules map paths to
 * activity class names in several packages under cn.melreza.app.home. Each rule has no check, mode
 * 2 and the match value home, and parsePathPatches runs once the other fields are set.
 */
package cn.melreza.router.module;

import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

public class Collector_home implements IRouterCollector {

    @Override
    public List<RouteRule> collectRules() {
        // A new list is built per call, so each collection gets independent RouteRule objects.
        List<RouteRule> list = new ArrayList<>();
        RouteRule rule_0 = new RouteRule();
        rule_0.setPath("/hometip");
        // The class name need not sit in the ui package. This one is in the dialog package, while
        // /newslist, /quickbeian and the /recipel_ rules point into subpackages of ui.
        rule_0.setName("cn.melreza.app.home.dialog.TransparentActivity");
        rule_0.setNeedCheck(false);
        // Mode is the literal 2 on every rule in this list, whereas targetRules sets
        // RouteMode.MODE_EXACT by name.
        rule_0.setMode(2);
        String[] matchValues_0 = {"home"};
        rule_0.setMatchValues(matchValues_0);
        rule_0.parsePathPatches();
        list.add(rule_0);
        RouteRule rule_1 = new RouteRule();
        // Paths are kept exactly as written here. They mix camelCase, such as /announcementDetail,
        // /scanCode and /updateVersion, with lowercase, such as /choosecity and /newslist.
        rule_1.setPath("/announcementDetail");
        rule_1.setName("cn.melreza.app.home.ui.AnnouncementDetailActivity");
        rule_1.setNeedCheck(false);
        rule_1.setMode(2);
        String[] matchValues_1 = {"home"};
        rule_1.setMatchValues(matchValues_1);
        rule_1.parsePathPatches();
        list.add(rule_1);
        RouteRule rule_2 = new RouteRule();
        rule_2.setPath("/choosecity");
        rule_2.setName("cn.melreza.app.home.ui.ChooseCityActivity");
        rule_2.setNeedCheck(false);
        rule_2.setMode(2);
        String[] matchValues_2 = {"home"};
        rule_2.setMatchValues(matchValues_2);
        rule_2.parsePathPatches();
        list.add(rule_2);
        RouteRule rule_3 = new RouteRule();
        // /home maps to HomeActivity, and its match value is home, as for every other rule here.
        rule_3.setPath("/home");
        rule_3.setName("cn.melreza.app.home.ui.HomeActivity");
        rule_3.setNeedCheck(false);
        rule_3.setMode(2);
        String[] matchValues_3 = {"home"};
        rule_3.setMatchValues(matchValues_3);
        rule_3.parsePathPatches();
        list.add(rule_3);
        RouteRule rule_4 = new RouteRule();
        rule_4.setPath("/newslist");
        rule_4.setName("cn.melreza.app.home.ui.news.NewsActivity");
        rule_4.setNeedCheck(false);
        rule_4.setMode(2);
        String[] matchValues_4 = {"home"};
        rule_4.setMatchValues(matchValues_4);
        rule_4.parsePathPatches();
        list.add(rule_4);
        RouteRule rule_5 = new RouteRule();
        rule_5.setPath("/quickbeian");
        rule_5.setName("cn.melreza.app.home.ui.quickbeian.QuickBeiAnActivity");
        rule_5.setNeedCheck(false);
        rule_5.setMode(2);
        String[] matchValues_5 = {"home"};
        rule_5.setMatchValues(matchValues_5);
        rule_5.parsePathPatches();
        list.add(rule_5);
        RouteRule rule_6 = new RouteRule();
        // The four /recipel_ paths (list, detail, preview, usage) carry that spelling only in the
        // path; their class names use Recipe, and the list path goes to MyRecipeActivity.
        rule_6.setPath("/recipel_list");
        rule_6.setName("cn.melreza.app.home.ui.recipe.MyRecipeActivity");
        rule_6.setNeedCheck(false);
        rule_6.setMode(2);
        String[] matchValues_6 = {"home"};
        rule_6.setMatchValues(matchValues_6);
        rule_6.parsePathPatches();
        list.add(rule_6);
        RouteRule rule_7 = new RouteRule();
        rule_7.setPath("/recipel_detail");
        rule_7.setName("cn.melreza.app.home.ui.recipe.RecipeDetailActivity");
        rule_7.setNeedCheck(false);
        rule_7.setMode(2);
        String[] matchValues_7 = {"home"};
        rule_7.setMatchValues(matchValues_7);
        rule_7.parsePathPatches();
        list.add(rule_7);
        RouteRule rule_8 = new RouteRule();
        rule_8.setPath("/recipel_preview");
        rule_8.setName("cn.melreza.app.home.ui.recipe.RecipePreviewActivity");
        rule_8.setNeedCheck(false);
        rule_8.setMode(2);
        String[] matchValues_8 = {"home"};
        rule_8.setMatchValues(matchValues_8);
        rule_8.parsePathPatches();
        list.add(rule_8);
        RouteRule rule_9 = new RouteRule();
        rule_9.setPath("/recipel_usage");
        rule_9.setName("cn.melreza.app.home.ui.recipe.RecipeUsageActivity");
        rule_9.setNeedCheck(false);
        rule_9.setMode(2);
        String[] matchValues_9 = {"home"};
        rule_9.setMatchValues(matchValues_9);
        rule_9.parsePathPatches();
        list.add(rule_9);
        RouteRule rule_10 = new RouteRule();
        rule_10.setPath("/scanCode");
        rule_10.setName("cn.melreza.app.home.ui.ScanCodeActivity");
        rule_10.setNeedCheck(false);
        rule_10.setMode(2);
        String[] matchValues_10 = {"home"};
        rule_10.setMatchValues(matchValues_10);
        rule_10.parsePathPatches();
        list.add(rule_10);
        RouteRule rule_11 = new RouteRule();
        rule_11.setPath("/updateVersion");
        rule_11.setName("cn.melreza.app.home.ui.UpdateVersionActivity");
        rule_11.setNeedCheck(false);
        rule_11.setMode(2);
        String[] matchValues_11 = {"home"};
        rule_11.setMatchValues(matchValues_11);
        rule_11.parsePathPatches();
        list.add(rule_11);
        RouteRule rule_12 = new RouteRule();
        rule_12.setPath("/upkeep");
        rule_12.setName("cn.melreza.app.home.ui.UpkeepActivity");
        rule_12.setNeedCheck(false);
        rule_12.setMode(2);
        String[] matchValues_12 = {"home"};
        rule_12.setMatchValues(matchValues_12);
        rule_12.parsePathPatches();
        list.add(rule_12);
        RouteRule rule_13 = new RouteRule();
        // /waiting is the last of the fourteen rules, and the list is returned in insertion order
        // with rule_0 first.
        rule_13.setPath("/waiting");
        rule_13.setName("cn.melreza.app.home.ui.WaitingActivity");
        rule_13.setNeedCheck(false);
        rule_13.setMode(2);
        String[] matchValues_13 = {"home"};
        rule_13.setMatchValues(matchValues_13);
        rule_13.parsePathPatches();
        list.add(rule_13);
        return list;
    }
}
