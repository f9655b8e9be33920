/*
 * Checks the server rules that the voucher and payment screens depend on, by calling the test
 * server directly through Screens.call and Screens.stub, with no screen involved. Each test signs
 * in to get an access token, drives operations in a fixed order and asserts on the reply
 * envelope's code, message or data fields. Time-bound rules are reached with server().advanceClock
 * instead of waiting. The rules covered are password lockout and its release, expiry and use state
 * of a voucher code, and how a bill splits and whether a card-charge nonce can be reused.
 */
package cn.melreza.app.evoucher;

import static cn.melreza.app.evoucher.Screens.call;
import static cn.melreza.app.evoucher.Screens.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.request.PasswordLoginRequest;
import cn.melreza.app.retrofit.api.Token;
import cn.melreza.app.retrofit.crypto.EasyDigestUtils;
import cn.melreza.app.retrofit.crypto.EncryptUtils;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.junit.Test;

/** The rules the voucher and pay jobs rest on, as the server stand-in keeps them. */
public class VoucherRulesTest extends AppTestCase {
    /**
     * Operation path prefix that Screens.call appends directly to the server's base URL, which is
     * why it has no leading slash.
     */
    static final String API = "api/pss_cfc/pss_cfc/api/";

    /**
     * The password goes out as its SHA-256 hex digest, and the token comes from the result of run;
     * tests sign in again after advancing the clock so that later calls carry a fresh token.
     */
    static String login() {
        Result<Token> r = run(new PasswordLoginRequest("13800000001", "device-1", EasyDigestUtils.sha256Hex("Test1234")));
        return r.data.accessToken;
    }

    /**
     * Reads the envelope's top-level message, where refusals put their reason text.
     */
    static String message(JsonObject envelope) {
        return envelope.get("message").getAsString();
    }

    @Test
    public void aWrongVoucherPasswordIsRefusedAndCountedUntilItLocks() {
        String token = login();
        String wrong = EncryptUtils.encrypt("000000");
        // The first wrong password is refused with the remaining count, here four tries.
        assertEquals("医保码密码错误，还可尝试4次", message(call(token, API + "deauthorize", "chnlId", "C0002", "password", wrong)));
        // Flag "0" from the verify operation means the password does not match; flag "1" means it
        // does.
        assertEquals("0", call(token, API + "pwd_verified_nation_app", "password", wrong).getAsJsonObject("data").get("flag").getAsString());
        // After three more refusals, the right password is refused too, with a too-many-attempts
        // message.
        call(token, API + "deauthorize", "chnlId", "C0002", "password", wrong);
        call(token, API + "deauthorize", "chnlId", "C0002", "password", wrong);
        call(token, API + "deauthorize", "chnlId", "C0002", "password", wrong);
        String right = EncryptUtils.encrypt("135790");
        assertTrue(message(call(token, API + "deauthorize", "chnlId", "C0002", "password", right)).contains("次数过多"));
        // Advancing 31 minutes moves past the lock, so the right password then succeeds with code
        // 0.
        server().advanceClock(31 * 60_000L);
        token = login();
        assertEquals(0, call(token, API + "deauthorize", "chnlId", "C0002", "password", right).get("code").getAsInt());
    }

    @Test
    public void aVoucherCodeIsShortLivedAndUsedOnce() {
        String token = login();
        String old = call(token, API + "gen_code").getAsJsonObject("data").get("ecQrCode").getAsString();
        // Advancing 61 seconds puts the code just past a one-minute lifetime.
        server().advanceClock(61_000L);
        token = login();
        // stub throws AssertionError carrying the envelope message when code is not 0. The
        // IllegalStateException is not caught by this block, so an accepted scan fails the test.
        try {
            stub("/stub/voucher/scan", "ecQrCode", old, "orgName", "测试医院");
            throw new IllegalStateException("an expired code was accepted");
        } catch (AssertionError refused) {
            assertEquals("医保码已过期，请刷新后重试", refused.getMessage());
        }
        // State "2" marks an expired code, and "1" below marks a code a merchant has scanned.
        assertEquals("2", call(token, API + "QRCode_State", "ecQrCode", old).getAsJsonObject("data").get("stas").getAsString());
        String fresh = call(token, API + "gen_code").getAsJsonObject("data").get("ecQrCode").getAsString();
        stub("/stub/voucher/scan", "ecQrCode", fresh, "orgName", "测试医院");
        assertEquals("1", call(token, API + "QRCode_State", "ecQrCode", fresh).getAsJsonObject("data").get("stas").getAsString());
    }

    @Test
    public void aBillSplitsIntoItsTotalAndACardChargeNonceIsUsedOnce() {
        String token = login();
        // Binding needs the serial number from the SMS request and the SMS code the server last
        // sent to that phone.
        String serialNo = call(token, API + "pay/bankCard/sendSms", "cardNo", "6217001234567890", "cardType", "D",
                "certNo", "110101199001011237", "certType", "01", "name", "张三", "phone", "13800000001")
                .getAsJsonObject("data").get("serialNo").getAsString();
        String cardId = call(token, API + "pay/bankCard/bind", "bankName", "建设银行", "bankCode", "CCB", "cardNo", "6217001234567890",
                "cardType", "D", "phone", "13800000001", "smsCode", server().accounts.lastSms("13800000001"),
                "serialNo", serialNo, "certNo", "110101199001011237").getAsJsonObject("data").get("bankId").getAsString();
        // The bill's fee goes as a string, because stub only takes string pairs.
        String first = stub("/stub/pay/bill", "certNo", "110101199001011237", "orgName", "测试医院", "fee", "20000").get("payOrdId").getAsString();
        JsonObject detail = call(token, API + "pmc/order_detail", "payOrdId", first).getAsJsonObject("data");
        // The three payment parts must add up to the bill total. compareTo ignores scale, so
        // 200.00 matches 200, where BigDecimal.equals would not.
        BigDecimal parts = detail.get("fundPay").getAsBigDecimal().add(detail.get("psnAcctPay").getAsBigDecimal())
                .add(detail.get("ownpayAmt").getAsBigDecimal());
        assertEquals(0, parts.compareTo(detail.get("feeSumamt").getAsBigDecimal()));

        // mix_pay issues the own-pay serial that the card charge settles, after which the order's
        // status becomes "1".
        String ownpaySn = call(token, API + "pmc/mix_pay", "payOrdId", first).getAsJsonObject("data").get("ownpaySn").getAsString();
        assertEquals(0, call(token, API + "pay/trans/consume", "bankCardId", cardId, "nonceStr", "n-1", "ownpaySn", ownpaySn).get("code").getAsInt());
        assertEquals("1", stub("/stub/pay/order", "payOrdId", first).get("ordStas").getAsString());

        String second = stub("/stub/pay/bill", "certNo", "110101199001011237", "orgName", "测试医院", "fee", "20000").get("payOrdId").getAsString();
        String secondSn = call(token, API + "pmc/mix_pay", "payOrdId", second).getAsJsonObject("data").get("ownpaySn").getAsString();
        // A second bill charged with the same nonce "n-1" is refused as a duplicate payment
        // request, and that order stays at status "0".
        assertEquals("重复的支付请求", message(call(token, API + "pay/trans/consume", "bankCardId", cardId, "nonceStr", "n-1", "ownpaySn", secondSn)));
        assertEquals("0", stub("/stub/pay/order", "payOrdId", second).get("ordStas").getAsString());
    }
}
