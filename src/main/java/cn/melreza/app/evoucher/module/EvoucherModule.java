package cn.melreza.app.evoucher.module;

import android.app.Application;

import cn.melreza.router.compiler.inject.RouterModule;
import cn.melreza.router.filter.RouteRule;
import cn.melreza.router.module.AbsRouterModule;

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

    @Override
    public List<RouteRule> getRouteRules() {
        return null;
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
