/*
 * Keeps the loaded route rules in one shared instance and picks the best match for a request.
 * Rules come in through loadRulesFrom (via RulesReader) or addRules, are split by mode, and the
 * suffix list is sorted by descending score. findRule walks the chosen list and calls each rule's
 * matches with the checkDefault flag. The first match without filter tags wins; failing that, the
 * rule whose tags best fit the current tag deque wins. RouteRule reads the default suffix set here
 * while matching, so set it before any lookup.
 */
package cn.melreza.router.filter;

import cn.melreza.router.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * 路由规则管理器
 */
public class RuleManager {

    /**完全模式的路由规则*/
    private List<RouteRule> exactRules = new ArrayList<>();
    /**匹配固定后缀的路由规则*/
    private List<RouteRule> suffixRules = new ArrayList<>();
    /**当前的标签*/
    private Deque<String> filterTags = new ArrayDeque<>();
    /**缺省后缀*/
    private String defaultSuffix="";
    /**是否需要检测缺省后缀*/
    private boolean checkDefault=false;

    public void setCheckDefault(boolean checkDefault) {
        this.checkDefault = checkDefault;
    }
    public String getDefaultSuffix() {
        return defaultSuffix;
    }

    public void setDefaultSuffix(String defaultSuffix) {
        this.defaultSuffix = defaultSuffix;
    }

    private RuleManager() {
    }

    private static RuleManager instance = new RuleManager();

    public static synchronized RuleManager getInstance() {
        return instance;
    }


    /**
     * Appends to the existing lists, so adding the same rules twice stores them twice; exact rules
     * keep insertion order.
     */
    public void addRules(List<RouteRule> rules){
        for (RouteRule routeRule : rules) {
            if (!routeRule.isValid()) {
                LogUtil.logDebug("RouteRule mQualified:" + routeRule.getName() + " is valid!!!");
                continue;
            }
            if (routeRule.getMode() == RouteMode.MODE_EXACT) {
                exactRules.add(routeRule);
            } else if (routeRule.getMode() == RouteMode.MODE_SUFFIX) {
                suffixRules.add(routeRule);
            }

        }
        // Sorts by descending score, for example 0, -11, -22. Collections.sort is stable, so rules
        // with equal scores keep the order they were added in.
        Collections.sort(suffixRules, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByScore((RouteRule) o1, (RouteRule) o2);
            }

            public int compareByScore(RouteRule suffixRule1, RouteRule suffixRule2) {
                if (suffixRule1.getScore() > suffixRule2.getScore()) {
                    return -1;
                } else if (suffixRule1.getScore() < suffixRule2.getScore()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * 从规则配置文件中加载路由规则
     */
    public void loadRulesFrom(InputStream inputStream) {
        // Any parse failure is printed and swallowed. parseRules returns its list only at the end,
        // so a failed document adds no rules. The stream is closed in every case.
        try {
            RulesReader reader = new RulesReader();
            List<RouteRule> rules = reader.parseRules(inputStream);
            addRules(rules);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Tag order sets the weight in countTagMatches: each later tag is worth twice the one before,
     * so addTag appends the strongest tag and addTagFirst the weakest.
     */
    public void addTag(String tag) {
        filterTags.add(tag);
    }
    public void addTagFirst(String tag) {
        filterTags.addFirst(tag);
    }

    public void addTags(Collection<String> tags) {
        filterTags.addAll(tags);
    }

    /**
     * Returns null for any mode other than SUFFIX or EXACT, or when no rule matches.
     */
    public RouteRule findRule(int mode, String curSuffix, String curPath, String query) {

        if (mode == RouteMode.MODE_SUFFIX) {
            return findSuffixRule(curSuffix, curPath,query);
        } else if (mode == RouteMode.MODE_EXACT) {
            return findExactRule(curSuffix, curPath,query);
        }
        return null;
    }

    /**
     * The first matching rule without filter tags ends the scan and wins, even over tagged rules
     * seen before it. Otherwise the tagged rule with the highest tag score wins, and a tie keeps
     * the earlier rule because the test is strict. Starting at -1 lets a tagged rule that scores 0
     * still be chosen.
     */
    private RouteRule findExactRule(String curSuffix, String curPath, String query) {
        RouteRule best = null;
        int bestPriority = -1;
        for (RouteRule routeRule : exactRules) {
            if (routeRule.matches(checkDefault,curSuffix, curPath,query)){
                System.out.println("Qualified" + routeRule.getName());
                if (!routeRule.hasFilterArrays()) {
                    best = routeRule;
                    break;
                }
                int itemPriority = countTagMatches(routeRule);
                if (itemPriority > bestPriority) {
                    best = routeRule;
                    bestPriority = itemPriority;
                }
            }
        }
        return best;
    }

    /**
     * Same choice as findExactRule, made over the score-sorted list, so higher-scored rules are
     * tried first.
     */
    private RouteRule findSuffixRule(String curSuffix, String curPath, String query) {
        RouteRule best = null;
        int bestPriority = -1;
        for (RouteRule routeRule : suffixRules) {
            if (routeRule.matches(checkDefault,curSuffix, curPath,query)){
                System.out.println("Qualified" + routeRule.getName());
                if (!routeRule.hasFilterArrays()) {
                    best = routeRule;
                    break;
                }
                int itemPriority = countTagMatches(routeRule);
                if (itemPriority > bestPriority) {
                    best = routeRule;
                    bestPriority = itemPriority;
                }

            }
        }
        return best;
    }


    /**
     * Adds a doubling weight for each current tag the rule lists. With tags [a, b, c] weighing 1,
     * 2 and 4, a rule listing [a, c] scores 5 and one listing [b] scores 2. Beyond 31 tags the int
     * weight turns negative and then zero.
     */
    private int countTagMatches(RouteRule rule) {
        int priority = 0;
        if (!rule.hasFilterArrays()) {
            return 0;
        }
        int k = 1;
        Iterator< String> iterator=filterTags.iterator();
        while (iterator.hasNext()) {
            String tag= iterator.next();
            if (rule.getFilterArrays().contains(tag)) {
                priority += k;
            }
            k <<= 1;
        }
        return priority;
    }


}
