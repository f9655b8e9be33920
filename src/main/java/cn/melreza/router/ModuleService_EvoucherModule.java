/*
 * Serves one VoucherService for the name voucher_service, creating it on first request and reusing
 * it afterwards; any other name yields null.
 */
package cn.melreza.router;

import cn.melreza.app.evoucher.service.VoucherService;
import cn.melreza.router.service.IModuleService;

public class ModuleService_EvoucherModule implements IModuleService {
    private VoucherService voucherService;

    public ModuleService_EvoucherModule()
    {

    }

    @Override
    public <T> T getModule(final String serviceName, Class<T> serviceClass) {

        try
        {
            if ("voucher_service".equals(serviceName))
            {
                if (voucherService == null)
                {
                    voucherService = new VoucherService();
                }
                // If serviceClass is not a supertype of VoucherService, cast throws
                // ClassCastException, which the catch below turns into a null result.
                return serviceClass.cast(voucherService);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
