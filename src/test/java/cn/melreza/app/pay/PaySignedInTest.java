/*
 * Robolectric tests that drive the pay pages as a logged-in user and check what the server holds
 * afterwards. Each flow opens a page by its native route and clicks through it, using `next` to
 * get the page that was started and `waitFor` to poll until the asynchronous replies arrive. The
 * first test adds a credit card over three pages (card number, expiry and code, phone and SMS
 * code) and then unbinds it from its detail page. The second test binds a debit card and creates a
 * bill directly, pays the bill at the cashier, then follows it into the records list and the
 * settlement notice.
 */
package cn.melreza.app.pay;

import static cn.melreza.app.evoucher.Screens.call;
import static cn.melreza.app.evoucher.Screens.next;
import static cn.melreza.app.evoucher.Screens.open;
import static cn.melreza.app.evoucher.Screens.page;
import static cn.melreza.app.evoucher.Screens.rows;
import static cn.melreza.app.evoucher.Screens.stub;
import static cn.melreza.app.evoucher.Screens.text;
import static cn.melreza.app.evoucher.Screens.toast;
import static cn.melreza.app.evoucher.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.pay.ui.activity.BankAddActivity;
import cn.melreza.app.pay.ui.activity.BankAddNextActivity;
import cn.melreza.app.pay.ui.activity.BankAddValidateActivity;
import cn.melreza.app.pay.ui.activity.BankDetailActivity;
import cn.melreza.app.pay.ui.activity.BankListActivity;
import cn.melreza.app.pay.ui.activity.CashierActivity;
import cn.melreza.app.pay.ui.activity.FeedBackDetailActivity;
import cn.melreza.app.pay.ui.activity.RecordListActivity;
import cn.melreza.app.pay.ui.activity.SettleDetailActivity;
import cn.melreza.app.pay.ui.activity.SettleListActivity;
import cn.melreza.app.pay.ui.activity.SettleNoticeActivity;
import cn.melreza.app.pay.ui.activity.SettleSuccessActivity;
import cn.melreza.router.ExtParams;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pay jobs of a signed-in user, from the routes the app uses. */
public class PaySignedInTest extends AppTestCase {
    /**
     * Path prefix for direct server requests made with `call`. Request paths such as
     * "pay/bankCard/list" are appended to it.
     */
    static final String API = "api/pss_cfc/pss_cfc/api/";

    @Test
    public void aCreditCardIsAddedInThreeStepsAndUnboundFromItsDetail() {
        // The token is kept so the card list can be read straight from the server at the end,
        // without going through a page.
        String token = loginAs("13800000021", "Test1234").getToken();
        // The add-card entry is the first child of the list adapter's footer layout, and the next
        // line clicks it.
        BankListActivity list = open(page(), "native://pay/bank_list", null, BankListActivity.class);
        ((BaseQuickAdapter<?, ?>) rows(list, R.id.m_voucher_bank_list_recycle, 0).getAdapter()).getFooterLayout().getChildAt(0).performClick();
        BankAddActivity add = next(list, BankAddActivity.class);
        type(add, R.id.tv_cardno, "6258071234567890");
        add.findViewById(R.id.submit).performClick();
        // The card-number page starts the expiry page only after its submit gets a reply, so the
        // test waits until some activity has been started before calling `next`.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        BankAddNextActivity expiry = next(add, BankAddNextActivity.class);
        type(expiry, R.id.tv_date, "1230");
        type(expiry, R.id.tv_code, "123");
        expiry.findViewById(R.id.submit).performClick();
        BankAddValidateActivity validate = next(expiry, BankAddValidateActivity.class);
        type(validate, R.id.tv_phone, "13800000021");
        validate.findViewById(R.id.m_pay_code_btn).performClick();
        // The SMS code is read from the test server's record for this phone, once the code
        // button's request has reached it.
        waitFor(() -> server().accounts.lastSms("13800000021") != null);
        type(validate, R.id.tv_code, server().accounts.lastSms("13800000021"));
        ((CheckBox) validate.findViewById(R.id.cb_bind_protect)).setChecked(true);
        waitFor(() -> { // the page takes the code once the reply to its SMS request is in
            // Toasts are reset on each try, so the toast read after idling the main looper belongs
            // to this click alone.
            ShadowToast.reset();
            validate.findViewById(R.id.submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return !"请先发送短信验证码".equals(toast());
        });
        // After a successful bind the validate page finishes itself, and its last toast is the
        // success message.
        waitFor(validate::isFinishing);
        assertEquals("绑卡成功", toast());

        // A fresh list page is opened so it loads the card just bound, which shows as the first
        // row.
        BankListActivity cards = open(page(), "native://pay/bank_list", null, BankListActivity.class);
        rows(cards, R.id.m_voucher_bank_list_recycle, 1).getChildAt(0).performClick();
        BankDetailActivity detail = next(cards, BankDetailActivity.class);
        // Submit on the detail page unbinds the card. The server's card list must then be empty,
        // which checks the server rather than the screen.
        detail.findViewById(R.id.submit).performClick();
        waitFor(detail::isFinishing);
        assertEquals(0, call(token, API + "pay/bankCard/list").getAsJsonObject("data").getAsJsonArray("records").size());
    }

    @Test
    public void aBillIsPaidAtTheCashierWithACardAndShowsInTheRecordsAndTheNotice() {
        String token = loginAs("13800000011", "Test1234").getToken();
        // The card is bound through the API in two calls. `sendSms` returns a `serialNo` that
        // `bind` must echo back, together with the SMS code the test server recorded for the
        // phone.
        String serialNo = call(token, API + "pay/bankCard/sendSms", "cardNo", "6222021234567891", "cardType", "D",
                "certNo", "110101199203031234", "certType", "01", "name", "王五", "phone", "13800000011")
                .getAsJsonObject("data").get("serialNo").getAsString();
        call(token, API + "pay/bankCard/bind", "bankName", "工商银行", "bankCode", "ICBC", "cardNo", "6222021234567891",
                "cardType", "D", "phone", "13800000011", "smsCode", server().accounts.lastSms("13800000011"),
                "serialNo", serialNo, "certNo", "110101199203031234");
        // The stub creates a bill of fee 1000 for this certificate number. Its `payOrdId` is kept
        // so the order can be read back after payment and for the notice.
        String payOrdId = stub("/stub/pay/bill", "certNo", "110101199203031234", "orgName", "测试医院", "fee", "1000",
                "diseCodg", "J06.900", "diseName", "急性上呼吸道感染").get("payOrdId").getAsString();

        SettleListActivity bills = open(page(), "native://pay/settle_list", null, SettleListActivity.class);
        // Clicking the settle layout inside the first bill row opens that bill's detail page.
        rows(bills, R.id.m_pay_settle_list_recycle, 1).getChildAt(0).findViewById(R.id.m_voucher_mis_settle_layout).performClick();
        SettleDetailActivity detail = next(bills, SettleDetailActivity.class);
        // The detail loads from the server, and the wait ends once the self-paid fee text contains
        // "400".
        waitFor(() -> text(detail, R.id.tv_self_fee).contains("400"));
        detail.findViewById(R.id.submit_btn).performClick();
        CashierActivity cashier = next(detail, CashierActivity.class);
        // The cashier shows a card, and "7891" is the last four digits of the card bound above,
        // 6222021234567891.
        waitFor(() -> text(cashier, R.id.bank_add).contains("7891"));
        // Submit opens a password dialog. Typing the password into it on the next line starts the
        // payment, after which the cashier finishes and opens the success page.
        cashier.findViewById(R.id.m_voucher_settle_submit).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.m_pay_password)).setText("135790");
        waitFor(cashier::isFinishing);
        SettleSuccessActivity success = next(cashier, SettleSuccessActivity.class);
        // the page shows the bill it was given, then the server's state of it: the diagnosis once
        waitFor(() -> "订单预结算完成".equals(text(success, R.id.m_voucher_success_title)));
        // The bill was created with one disease code, so exactly one diagnosis row is expected.
        assertEquals(1, ((LinearLayout) success.findViewById(R.id.ll_dise)).getChildCount());
        // The order's state is read back through the stub after payment.
        assertEquals("1", stub("/stub/pay/order", "payOrdId", payOrdId).get("ordStas").getAsString());

        // The first record row names the hospital given to the bill stub.
        RecordListActivity records = open(page(), "native://pay/record_list", null, RecordListActivity.class);
        RecyclerView rows = rows(records, R.id.m_voucher_settle_list_recycle, 1);
        assertEquals("测试医院", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_hosp)).getText().toString());
        ExtParams notice = new ExtParams();
        // The notice page is opened directly with the order's settlement serial number, read from
        // the stub as `setlSn` and passed under the key `setlEchoSn`.
        notice.putString("setlEchoSn", stub("/stub/pay/order", "payOrdId", payOrdId).get("setlSn").getAsString());
        SettleNoticeActivity noticePage = open(page(), "native://pay/settle_notice", notice, SettleNoticeActivity.class);
        waitFor(() -> "测试医院".equals(text(noticePage, R.id.tv_org_name)));
        // The detail link opens the feedback page, whose total amount shows the bill's fee of
        // 1000.
        noticePage.findViewById(R.id.tv_detail).performClick();
        FeedBackDetailActivity feedback = next(noticePage, FeedBackDetailActivity.class);
        waitFor(() -> text(feedback, R.id.tv_total_amount).contains("1000"));
    }
}
