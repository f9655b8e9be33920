package cn.melreza.app.pay.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付模块
 */
@RouterModule(name = "pay")
public class PayModule extends AbsRouterModule {
    @Override
    public String getName() {
        // The same string as the name in @RouterModule.
        return "pay";
    }

    /**
     * The pay screens whose routes are declared only by their @RouterTarget (the generated
     * Collector_pay lists the others).
     */
    @Override
    public List<RouteRule> getRouteRules() {
        String[][] targets = {
                {"/bank_add_tip", "AddBankTipActivity"},
                {"/settle_notice", "SettleNoticeActivity"},
                {"/feedback_detail", "FeedBackDetailActivity"},
                {"/bank_h5", "YhWebViewActivity"},
        };
        List<RouteRule> rules = new ArrayList<>();
        for (String[] target : targets) {
            RouteRule rule = new RouteRule();
            rule.setPath(target[0]);
            rule.setName("cn.melreza.app.pay.ui.activity." + target[1]);
            rule.setNeedCheck(false);
            rule.setMode(2);
            rule.setMatchValues("pay");
            rule.parsePathPatches();
            rules.add(rule);
        }
        return rules;
    }

    @Override
    public void init(Application application) {
        super.init(application);
    }
}
