/*
 * An eagerly built singleton holds a fixed map from upper-case bank code to the icon and card
 * background drawables, and lookups upper-case the given code before searching it.
 */
package cn.melreza.app.pay.manager;

import cn.melreza.app.pay.R;
import cn.melreza.app.pay.bean.BankSrc;

import java.util.HashMap;
import java.util.Map;

/**
 * The icon and card background of each bank, by bank code; null for a bank it does not know.
 */
public class BankSrcManager {
    private static final BankSrcManager INSTANCE = new BankSrcManager();
    /**
     * Filled only in the constructor and never changed afterwards, so it always holds the same six
     * entries.
     */
    private final Map<String, BankSrc> srcs = new HashMap<>();

    private BankSrcManager() {
        // The six banks share three colour pairs (red, blue, green), two banks for each colour.
        srcs.put("ICBC", new BankSrc(R.drawable.m_pay_bank_icon_red, R.drawable.m_pay_bank_bg_red));
        srcs.put("CMB", new BankSrc(R.drawable.m_pay_bank_icon_red, R.drawable.m_pay_bank_bg_red));
        srcs.put("CCB", new BankSrc(R.drawable.m_pay_bank_icon_blue, R.drawable.m_pay_bank_bg_blue));
        srcs.put("BOCOM", new BankSrc(R.drawable.m_pay_bank_icon_blue, R.drawable.m_pay_bank_bg_blue));
        srcs.put("ABC", new BankSrc(R.drawable.m_pay_bank_icon_green, R.drawable.m_pay_bank_bg_green));
        srcs.put("PSBC", new BankSrc(R.drawable.m_pay_bank_icon_green, R.drawable.m_pay_bank_bg_green));
    }

    public static BankSrcManager getInstance() {
        return INSTANCE;
    }

    public BankSrc getBankSrc(String bankCode) {
        // For example, "ccb" becomes "CCB" and gets the blue pair; null or an unlisted code
        // returns null.
        return bankCode == null ? null : srcs.get(bankCode.toUpperCase());
    }
}
