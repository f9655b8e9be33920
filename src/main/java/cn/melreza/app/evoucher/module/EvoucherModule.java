package cn.melreza.app.evoucher.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this module under MODULE_NAME. getName returns the same constant, so the annotation
 * and the runtime name always match.
 */
@RouterModule(name = EvoucherModule.MODULE_NAME)
public class EvoucherModule extends AbsRouterModule {
    public static final String MODULE_NAME = "evoucher";

    @Override
    public void init(Application application) {
        super.init(application);
    }

    /**
     * The voucher screens whose routes are declared only by their @RouterTarget (the generated
     * Collector_evoucher lists the others).
     */
    @Override
    public List<RouteRule> getRouteRules() {
        String[][] targets = {
                {"/pwd_code_scan", "PwdCodeScanActivity"},
                {"/scan_code_settle", "ScanCodeSettleActivity"},
                {"/evoucher_delete_way", "EvoucherDeleteWayActivity"},
                {"/evoucher_delete_by_voucher", "EvoucherDeleteByVoucherActivity"},
        };
        List<RouteRule> rules = new ArrayList<>();
        for (String[] target : targets) {
            RouteRule rule = new RouteRule();
            rule.setPath(target[0]);
            rule.setName("cn.melreza.app.evoucher.ui.activity." + target[1]);
            rule.setNeedCheck(false);
            rule.setMode(2);
            rule.setMatchValues("evoucher");
            rule.parsePathPatches();
            rules.add(rule);
        }
        return rules;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
