/*
 * Registers the pay feature module with the router and supplies the route table for the screens
 * listed in getRouteRules.
 */
package cn.melreza.app.pay.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

/**
 * 支付模块
 */
@RouterModule(name = "pay")
public class PayModule extends AbsRouterModule {
    @Override
    public String getName() {
        return "pay";
    }

    /**
     * The pay screens whose routes are declared only by their @RouterTarget (the generated
     * Collector_pay lists the others).
     */
    @Override
    public List<RouteRule> getRouteRules() {
        // Each row pairs a route path with a fully qualified activity class name held as a string,
        // so renaming or moving one of these activities means updating this table by hand.
        return targetRules(new String[][]{
                {"/bank_add_tip", "cn.melreza.app.pay.ui.activity.AddBankTipActivity"},
                {"/settle_notice", "cn.melreza.app.pay.ui.activity.SettleNoticeActivity"},
                {"/feedback_detail", "cn.melreza.app.pay.ui.activity.FeedBackDetailActivity"},
                {"/bank_h5", "cn.melreza.app.pay.ui.activity.YhWebViewActivity"},
        });
    }

    @Override
    public void init(Application application) {
        super.init(application);
    }
}
