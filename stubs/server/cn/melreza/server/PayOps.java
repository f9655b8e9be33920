package cn.melreza.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bills, their split and their payment, bank cards, and the older hop.* hospital-bill gateway.
 * <p>
 * Split of a bill (the server's rule): the insurance fund pays FUND_SHARE of the total, the
 * personal account pays what it can of the rest, and the user pays the remainder (own pay); the
 * three always add up to the total. A bill is paid only when its own-pay part is paid: by a bound
 * card (pay/trans/consume, each nonce accepted once) or, for hop bills, when the payment platform
 * reports the Alipay payment (/stub/hop/alipayNotify). Until then nothing is posted and the bill
 * stays unpaid. Personal-account balances start from seed section homeBalances (certNo, balance);
 * card BINs come from payBankBins (prefix, bankName, bankCode, cardType, cardTypeName). A credit
 * card (cardType C) is bound only with its expiry (date) and check code (cvv); a debit card needs neither.
 * <pre>
 * /api/pss_cfc/pss_cfc/api/pmc/list_un_settlement  -            -> {hsecfc, orders}
 * /api/pss_cfc/pss_cfc/api/pmc/order_detail        payOrdId     -> SettleOrderDetailPro (the split)
 * /api/pss_cfc/pss_cfc/api/pmc/medical_insu_pay    payOrdId     -> {payOrdId, setlSn} (no own pay left)
 * /api/pss_cfc/pss_cfc/api/pmc/mix_pay             payOrdId     -> {ownpaySn, setlSn}
 * /api/pss_cfc/pss_cfc/api/pay/trans/consume       bankCardId, nonceStr, ownpaySn -> {}
 * /api/pss_cfc/pss_cfc/api/pmc/order_status        payOrdId     -> SettleOrderRecordDetailPro
 * /api/pss_cfc/pss_cfc/api/pmc/list_settlement     pageNo, pageSize -> {ordList}
 * /api/pss_cfc/pss_cfc/api/pmc/setl_echo_detail    setlEchoSn   -> SettleFeedBackRecordDetail
 * /api/pss_cfc/pss_cfc/api/pay/bankCard/info|sendSms|bind|list|unbind|ocr
 * hop.query.wait.pay (cardNo) -> {mainList}; hop.mmpay.app.settle (cardNo, amount, extra.hopVoucherId) -> {credential}
 * /stub/pay/bill     certNo, orgName, fee[, dept, doctor, diseCodg, diseName] (a hospital bills the person) -> {payOrdId}
 * /stub/hop/bill     cardNo, fee[, dept, doctor]           (a hospital's MIS bill)      -> {hopVoucherId}
 * /stub/hop/alipayNotify  ownpaySn                         (the payment platform reports a payment)
 * /stub/pay/order    payOrdId (what the hospital sees of a bill: its state, own-pay order, settlement, the balance)
 * </pre>
 */
public class PayOps implements Area {
    static final BigDecimal FUND_SHARE = new BigDecimal("0.60");

    static class Order {
        String payOrdId;
        Accounts.Account account;
        String orgName;
        String dept;
        String doctor;
        String diseCodg;
        String diseName;
        BigDecimal fee;
        BigDecimal fundPay;
        BigDecimal psnAcctPay;
        BigDecimal ownpayAmt;
        String crteTime;
        String ownpaySn;
        String setlSn;
        String payChnlName;
        boolean paid;
        boolean hop;
    }

    static class Card {
        String bankCardId;
        Accounts.Account account;
        String bankNo;
        String bankName;
        String bankCode;
        String cardType;
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    private final Map<String, Card> cards = new ConcurrentHashMap<>();
    private final Map<String, String[]> smsSerials = new ConcurrentHashMap<>();
    private final Set<String> nonces = new HashSet<>();
    private int next = 1;
    private StubServer server;

    @Override
    public void register(StubServer server) {
        this.server = server;
        for (JsonElement e : server.seed("homeBalances")) {
            JsonObject o = e.getAsJsonObject();
            balances.put(o.get("certNo").getAsString(), new BigDecimal(o.get("balance").getAsString()));
        }
        String api = "/api/pss_cfc/pss_cfc/api/";
        server.op(api + "pmc/list_un_settlement", call -> {
            Accounts.Account a = call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.account == a && !o.paid && !o.hop) {
                    list.add(summary(o));
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("hsecfc", a.psnId);
            r.put("orders", list);
            return r;
        });
        server.op(api + "pmc/order_detail", call -> detail(order(call)));
        server.op(api + "pmc/medical_insu_pay", call -> {
            Order o = order(call);
            if (o.ownpayAmt.signum() > 0) {
                throw ApiError.refused("该订单需支付自付部分");
            }
            post(o, "医保支付");
            return settled(o);
        });
        server.op(api + "pmc/mix_pay", call -> {
            Order o = order(call);
            if (o.ownpayAmt.signum() <= 0) {
                throw ApiError.refused("该订单无自付部分");
            }
            openOwnPay(o);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ownpaySn", o.ownpaySn);
            r.put("setlSn", o.setlSn);
            return r;
        });
        server.op(api + "pay/trans/consume", this::consume);
        server.op(api + "pmc/order_status", call -> {
            Order o = order(call);
            Map<String, Object> r = status(o);
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("rxDtl", detail(o));
            r.put("extData", ext);
            return r;
        });
        server.op(api + "pmc/list_settlement", call -> {
            Accounts.Account a = call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.account == a && o.paid) {
                    Map<String, Object> m = summary(o);
                    m.put("feeSumamt", o.fee.doubleValue());
                    m.put("traceTime", o.crteTime);
                    m.put("userName", Accounts.maskName(a.name));
                    list.add(m);
                }
            }
            int size = call.integer("pageSize", 20);
            int from = Math.min(list.size(), (call.integer("pageNo", 1) - 1) * size);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("ordList", list.subList(from, Math.min(list.size(), from + size)));
            return r;
        });
        server.op(api + "pmc/setl_echo_detail", call -> {
            Accounts.Account a = call.user();
            String sn = call.required("setlEchoSn");
            for (Order o : orders.values()) {
                if (o.account == a && o.paid && sn.equals(o.setlSn)) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("fixmedinsName", o.orgName);
                    r.put("fixmedinsType", "01");
                    r.put("sumamt", money(o.fee));
                    r.put("acctfundPay", money(o.fundPay));
                    r.put("acctPay", money(o.psnAcctPay));
                    r.put("cashPay", money(o.ownpayAmt));
                    r.put("acctBalc", money(balance(a)));
                    r.put("stas", "1");
                    r.put("bizSn", o.setlSn);
                    r.put("bizTime", o.crteTime);
                    r.put("bizTimeStr", o.crteTime);
                    return r;
                }
            }
            throw ApiError.refused("未找到结算记录");
        });
        registerCards(api);
        registerHop();
        server.op("/stub/pay/bill", call -> {
            Accounts.Account a = server.accounts.byCert(call.required("certNo"));
            if (a == null) {
                throw ApiError.refused("无此参保人");
            }
            Order o = orders.get(newOrder(a, call.required("orgName"), call.str("dept"), call.str("doctor"), call.required("fee")));
            o.diseCodg = call.str("diseCodg");
            o.diseName = call.str("diseName");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("payOrdId", o.payOrdId);
            return r;
        });
    }

    /** A new unpaid bill of the person, split by the rule above. */
    synchronized String newOrder(Accounts.Account a, String orgName, String dept, String doctor, String fee) {
        Order o = new Order();
        o.payOrdId = String.format("PO%010d", next++);
        o.account = a;
        o.orgName = orgName;
        o.dept = dept == null ? "门诊" : dept;
        o.doctor = doctor == null ? "" : doctor;
        o.fee = new BigDecimal(fee).setScale(2, RoundingMode.HALF_UP);
        if (o.fee.signum() <= 0) {
            throw new ApiError(ApiError.BAD_PARAM, "金额错误");
        }
        split(o);
        o.crteTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(server.now()));
        orders.put(o.payOrdId, o);
        return o.payOrdId;
    }

    /**
     * A bill settled at the hospital's counter: the insurance parts are posted at once (the own pay
     * is paid there); returns the settlement as the code page's state reply carries it.
     */
    synchronized Map<String, Object> settleAtCounter(String payOrdId) {
        Order o = orders.get(payOrdId);
        post(o, "医保结算");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orgName", o.orgName);
        r.put("bizTraceNo", o.setlSn);
        r.put("bizTraceTime", o.crteTime);
        r.put("feeSumamt", money(o.fee));
        r.put("fundPay", money(o.fundPay));
        r.put("psnAcctPay", money(o.psnAcctPay));
        r.put("ownpayAmt", money(o.ownpayAmt));
        return r;
    }

    /** fund + personal account + own pay = total. */
    private void split(Order o) {
        o.fundPay = o.fee.multiply(FUND_SHARE).setScale(2, RoundingMode.DOWN);
        BigDecimal rest = o.fee.subtract(o.fundPay);
        o.psnAcctPay = rest.min(balance(o.account).max(BigDecimal.ZERO));
        o.ownpayAmt = rest.subtract(o.psnAcctPay);
    }

    private BigDecimal balance(Accounts.Account a) {
        return balances.getOrDefault(a.certNo, BigDecimal.ZERO);
    }

    private Order order(Call call) {
        Order o = orders.get(call.required("payOrdId"));
        if (o == null || o.hop || o.account != call.user()) {
            throw ApiError.refused("订单不存在");
        }
        return o;
    }

    private synchronized void openOwnPay(Order o) {
        if (o.paid) {
            throw ApiError.refused("订单已支付");
        }
        if (o.ownpaySn == null) {
            o.ownpaySn = "OS" + o.payOrdId.substring(2);
            o.setlSn = "ST" + o.payOrdId.substring(2);
        }
    }

    /** Posts the insurance parts and the own pay: the account is debited and the bill is paid. */
    private synchronized void post(Order o, String channel) {
        if (o.paid) {
            throw ApiError.refused("订单已支付");
        }
        split(o);
        balances.put(o.account.certNo, balance(o.account).subtract(o.psnAcctPay));
        o.setlSn = "ST" + o.payOrdId.substring(2);
        o.payChnlName = channel;
        o.paid = true;
    }

    private Object consume(Call call) {
        Accounts.Account a = call.user();
        String nonce = call.required("nonceStr");
        synchronized (nonces) {
            if (!nonces.add(nonce)) {
                throw ApiError.refused("重复的支付请求");
            }
        }
        Card card = cards.get(call.required("bankCardId"));
        if (card == null || card.account != a) {
            throw ApiError.refused("银行卡不存在");
        }
        String ownpaySn = call.required("ownpaySn");
        for (Order o : orders.values()) {
            if (ownpaySn.equals(o.ownpaySn) && o.account == a) {
                post(o, card.bankName);
                return new LinkedHashMap<>();
            }
        }
        throw ApiError.refused("支付订单不存在");
    }

    private Map<String, Object> summary(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payOrdId", o.payOrdId);
        m.put("orgName", o.orgName);
        m.put("feeSumamt", money(o.fee));
        m.put("rgstDeptName", o.dept);
        m.put("drName", o.doctor);
        m.put("crteTime", o.crteTime);
        m.put("otpType", "门诊");
        m.put("hsecfc", o.account.psnId);
        return m;
    }

    private Map<String, Object> detail(Order o) {
        if (!o.paid) {
            split(o);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payOrdId", o.payOrdId);
        m.put("orgName", o.orgName);
        m.put("feeSumamt", o.fee.doubleValue());
        m.put("fundPay", o.fundPay.doubleValue());
        m.put("psnAcctPay", o.psnAcctPay.doubleValue());
        m.put("hiPayAmt", o.fundPay.add(o.psnAcctPay).doubleValue());
        m.put("ownpayAmt", o.ownpayAmt.doubleValue());
        m.put("rgstDeptName", o.dept);
        m.put("drName", o.doctor);
        m.put("otpType", "门诊");
        m.put("chrgDate", o.crteTime.substring(0, 8));
        m.put("chrgTime", o.crteTime.substring(8));
        m.put("hsecfc", o.account.psnId);
        m.put("idNo", Accounts.maskCertNo(o.account.certNo));
        m.put("idType", o.account.certType);
        m.put("userName", Accounts.maskName(o.account.name));
        List<Map<String, Object>> dise = new ArrayList<>();
        if (o.diseName != null) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("diseDetlCodg", o.diseCodg);
            d.put("diseDetlName", o.diseName);
            dise.add(d);
        }
        m.put("diseList", dise);
        m.put("rxList", new ArrayList<>());
        m.put("conList", new ArrayList<>());
        m.put("payChnlList", new ArrayList<>());
        return m;
    }

    private Map<String, Object> settled(Order o) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("payOrdId", o.payOrdId);
        r.put("setlSn", o.setlSn);
        return r;
    }

    private Map<String, Object> status(Order o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payOrdId", o.payOrdId);
        m.put("ordStas", o.paid ? "1" : "0");
        m.put("feeSumamt", money(o.fee));
        m.put("fundPay", money(o.fundPay));
        m.put("psnAcctPay", money(o.psnAcctPay));
        m.put("ownpayAmt", money(o.ownpayAmt));
        m.put("payChnlName", o.payChnlName);
        m.put("hiTrnsDate", o.crteTime.substring(0, 8));
        m.put("hiTrnsTime", o.crteTime.substring(8));
        m.put("traceTime", o.crteTime);
        return m;
    }

    private static String money(BigDecimal v) {
        return v == null ? null : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ bank cards

    private void registerCards(String api) {
        server.op(api + "pay/bankCard/info", call -> bin(call.required("cardNo")));
        server.op(api + "pay/bankCard/sendSms", call -> {
            if (call.str("bankCard") != null) return FamilyOps.get().cardSms(call);
            Accounts.Account a = call.user();
            // the app sends the holder as its desensitised person info shows it
            String certNo = call.required("certNo");
            String name = call.required("name");
            if (!a.certNo.equalsIgnoreCase(certNo) && !Accounts.maskCertNo(a.certNo).equals(certNo)
                    || !a.name.equals(name) && !Accounts.maskName(a.name).equals(name)) {
                throw ApiError.refused("持卡人信息与账户不一致");
            }
            if (bin(call.required("cardNo")) == null) {
                throw ApiError.refused("暂不支持该银行卡");
            }
            String serialNo = "BS" + Long.toHexString(server.now()) + (next++);
            String phone = call.required("phone");
            smsSerials.put(serialNo, new String[]{a.userId, call.required("cardNo"), phone});
            server.accounts.sendSms(phone, "bankBind:" + serialNo);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("serialNo", serialNo);
            return r;
        });
        server.op(api + "pay/bankCard/bind", call -> {
            Accounts.Account a = call.user();
            String serialNo = call.required("serialNo");
            String[] sent = smsSerials.get(serialNo);
            String cardNo = call.required("cardNo");
            if (sent == null || !sent[0].equals(a.userId) || !sent[1].equals(cardNo) || !sent[2].equals(call.required("phone"))) {
                throw ApiError.refused("请先获取验证码");
            }
            if ("C".equals(bin(cardNo).get("cardType"))) { // a credit card binds with its expiry and check code
                call.required("date");
                call.required("cvv");
            }
            server.accounts.verifySms(sent[2], "bankBind:" + serialNo, call.required("smsCode"));
            smsSerials.remove(serialNo);
            for (Card c : cards.values()) {
                if (c.account == a && c.bankNo.equals(cardNo)) {
                    throw ApiError.refused("该银行卡已绑定");
                }
            }
            Map<String, Object> b = bin(cardNo);
            Card c = new Card();
            c.bankCardId = String.format("BC%08d", next++);
            c.account = a;
            c.bankNo = cardNo;
            c.bankName = (String) b.get("bankName");
            c.bankCode = (String) b.get("bankCode");
            c.cardType = (String) b.get("cardType");
            cards.put(c.bankCardId, c);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("bankId", c.bankCardId);
            return r;
        });
        server.op(api + "pay/bankCard/list", call -> {
            Accounts.Account a = call.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Card c : cards.values()) {
                if (c.account == a) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("bankCardId", c.bankCardId);
                    m.put("bankNo", c.bankNo);
                    m.put("bankName", c.bankName);
                    m.put("bankCode", c.bankCode);
                    m.put("cardType", c.cardType);
                    list.add(m);
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("records", list);
            return r;
        });
        server.op(api + "pay/bankCard/unbind", call -> {
            Card c = cards.get(call.required("bankCardId"));
            if (c == null || c.account != call.user()) {
                throw ApiError.refused("银行卡不存在");
            }
            cards.remove(c.bankCardId);
            return true;
        });
        server.op(api + "pay/bankCard/ocr", call -> {
            // The recognition service stand-in reads the number the picture carries as text
            // ("card_number=...", as the camera stand-in's pictures do).
            String text = new String(Base64.getDecoder().decode(call.required("image")), StandardCharsets.ISO_8859_1);
            Matcher m = Pattern.compile("card_number=(\\d{12,19})").matcher(text);
            if (!m.find() || bin(m.group(1)) == null) {
                throw ApiError.refused("未识别到银行卡，请重新拍摄");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("card_number", m.group(1));
            r.put("issuer", bin(m.group(1)).get("bankName"));
            r.put("type", bin(m.group(1)).get("cardTypeName"));
            return r;
        });
    }

    private Map<String, Object> bin(String cardNo) {
        for (JsonElement e : server.seed("payBankBins")) {
            JsonObject o = e.getAsJsonObject();
            if (cardNo.startsWith(o.get("prefix").getAsString())) {
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : new String[]{"bankName", "bankCode", "cardType", "cardTypeName", "bindAgent"}) {
                    r.put(k, o.has(k) ? o.get(k).getAsString() : null);
                }
                return r;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ hop.* hospital bills

    private void registerHop() {
        server.hop("hop.query.wait.pay", call -> {
            Accounts.Account a = server.accounts.byCert(call.required("cardNo"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.hop && o.account == a && !o.paid) {
                    split(o);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", Accounts.maskName(a.name));
                    m.put("fee", money(o.fee));
                    m.put("rechargeAmount", money(o.ownpayAmt));
                    m.put("balance", money(o.psnAcctPay));
                    m.put("applyDepaName", o.dept);
                    m.put("applyDoctorName", o.doctor);
                    m.put("recipeTime", o.crteTime);
                    Map<String, Object> extra = new LinkedHashMap<>();
                    extra.put("ybzfe0", money(o.fundPay));
                    extra.put("hopVoucherId", o.payOrdId);
                    m.put("extra", extra);
                    list.add(m);
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("mainList", list);
            return r;
        });
        server.hop("hop.mmpay.app.settle", call -> {
            JsonObject extra = call.data.has("extra") ? call.data.getAsJsonObject("extra") : new JsonObject();
            Order o = extra.has("hopVoucherId") ? orders.get(extra.get("hopVoucherId").getAsString()) : null;
            Accounts.Account a = server.accounts.byCert(call.required("cardNo"));
            if (o == null || !o.hop || o.account != a) {
                throw ApiError.refused("待缴费记录不存在");
            }
            if (new BigDecimal(call.required("amount")).compareTo(o.fee) != 0) {
                throw ApiError.refused("缴费金额与账单不符");
            }
            Map<String, Object> credential = new LinkedHashMap<>();
            split(o);
            if (o.ownpayAmt.signum() == 0) {
                post(o, "医保支付");
            } else {
                openOwnPay(o);
                // In this stub the ALI_APP credential holds only ownpaySn and total_amount, unlike
                // an Alipay app-payment order string, which is a signed parameter string carrying
                // app_id, method and biz_content.
                credential.put("ALI_APP", "ownpaySn=" + o.ownpaySn + "&total_amount=" + money(o.ownpayAmt));
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("credential", credential);
            return r;
        });
        server.op("/stub/hop/bill", call -> {
            Accounts.Account a = server.accounts.byCert(call.required("cardNo"));
            if (a == null) {
                throw ApiError.refused("无此参保人");
            }
            String id = newOrder(a, "医院", call.str("dept"), call.str("doctor"), call.required("fee"));
            orders.get(id).hop = true;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("hopVoucherId", id);
            return r;
        });
        // In this stub a report needs only an ownpaySn and posts the bill at once, unlike an
        // Alipay asynchronous notification, which carries a trade status and a signature.
        server.op("/stub/hop/alipayNotify", call -> {
            String sn = call.required("ownpaySn");
            for (Order o : orders.values()) {
                if (sn.equals(o.ownpaySn)) {
                    post(o, "支付宝");
                    return true;
                }
            }
            throw ApiError.refused("支付订单不存在");
        });
        server.op("/stub/pay/order", call -> {
            Order o = orders.get(call.required("payOrdId"));
            if (o == null) {
                throw ApiError.refused("订单不存在");
            }
            Map<String, Object> m = status(o);
            m.put("balance", money(balance(o.account)));
            m.put("ownpaySn", o.ownpaySn);
            m.put("setlSn", o.setlSn);
            return m;
        });
    }
}
