package cn.melreza.app.evoucher.service;

/**
 * The e-voucher module's service, handed out by ModuleService_EvoucherModule under
 * "voucher_service". No page asks the module for a member yet, so it has none.
 */
public class VoucherService {
}
