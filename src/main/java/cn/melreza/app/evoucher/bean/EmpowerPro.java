package cn.melreza.app.evoucher.bean;

import java.util.List;

/**
 * The channels the voucher is authorised to.
 */
public class EmpowerPro {
    private List<EmpowerItem> records;

    public List<EmpowerItem> getRecords() {
        return records;
    }
}
