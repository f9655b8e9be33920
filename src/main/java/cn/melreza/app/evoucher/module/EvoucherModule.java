/*
 * Registers the "evoucher" module with the router. The annotation and getName report the same
 * name, and init only calls the base class. getRouteRules passes five path and class-name pairs to
 * the inherited targetRules and returns the list it builds.
 */
package cn.melreza.app.evoucher.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

import java.util.List;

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
        // Each inner array is a route path followed by the fully qualified activity class name it
        // opens.
        return targetRules(new String[][]{
                {"/pwd_code_scan", "cn.melreza.app.evoucher.ui.activity.PwdCodeScanActivity"},
                {"/scan_code_settle", "cn.melreza.app.evoucher.ui.activity.ScanCodeSettleActivity"},
                {"/settle_result", "cn.melreza.app.evoucher.ui.activity.SettleResultActivity"},
                {"/evoucher_delete_way", "cn.melreza.app.evoucher.ui.activity.EvoucherDeleteWayActivity"},
                {"/evoucher_delete_by_voucher", "cn.melreza.app.evoucher.ui.activity.EvoucherDeleteByVoucherActivity"},
        });
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
