package cn.melreza.router.module;

import android.app.Application;

import cn.melreza.router.filter.RouteMode;
import cn.melreza.router.filter.RouteRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle hooks are no-ops, and subclasses supply the local rules through getRouteRules.
 */
public abstract class AbsRouterModule implements IRouterModule {

    @Override
    public void init(Application application) {
    }


    @Override
    public void stop() {
    }


    /**
     * Local rules come first, then the rules from the collector class. A null or empty local list
     * is skipped.
     */
    @Override
    public List<RouteRule> collectRules() {
        List<RouteRule> list = new ArrayList<>();
        List<RouteRule> localRules = getRouteRules();
        if (localRules != null && localRules.size()>0) {
            list.addAll(localRules);
        }

        // load the generated collector class for this module by name
        try {
            // The class name is built from getName(), so a name of "pay" loads Collector_pay. The
            // class needs a public no-arg constructor for newInstance.
            Class classType = Class.forName("cn.melreza.router.module.Collector_" + getName());
            IRouterCollector collector = (IRouterCollector) classType.newInstance();
            List<RouteRule> remoteRules = collector.collectRules();
            list.addAll(remoteRules);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }


    public abstract List<RouteRule> getRouteRules();

    /**
     * Rules for the screens that only their @RouterTarget declares (the generated collector lists
     * the older ones): each target is {path, activity class name}, and a third "true" makes the
     * route need a signed-in user.
     */
    protected List<RouteRule> targetRules(String[][] targets) {
        List<RouteRule> rules = new ArrayList<>();
        for (String[] target : targets) {
            RouteRule rule = new RouteRule();
            rule.setPath(target[0]);
            rule.setName(target[1]);
            rule.setNeedCheck(target.length > 2 && Boolean.parseBoolean(target[2]));
            rule.setMode(RouteMode.MODE_EXACT);
            rule.setMatchValues(getName());
            rule.parsePathPatches();
            rules.add(rule);
        }
        return rules;
    }
}
