package cn.melreza.app.pay.bean;

import java.util.List;

/**
 * The bank cards bound to the account.
 */
public class BankBeanPro {
    private List<BankBean> records;

    public List<BankBean> getRecords() {
        return records;
    }
}
