/*
 * Tests three pay screens against the test server. A hospital bill is created for CERT_NO, and its
 * notice is handled by the push service, which opens the receipt list. Its payment parts must add
 * up to the fee. Paying from the settle page is first cancelled, which leaves the order unpaid and
 * the button enabled, and then succeeds. The order only turns paid once the hospital's Alipay
 * notify is posted. An OCR screen reads a card number from a saved picture, and a bank web page
 * loads its own links.
 */
package cn.melreza.app.pay;

import static cn.melreza.app.evoucher.Screens.next;
import static cn.melreza.app.evoucher.Screens.page;
import static cn.melreza.app.evoucher.Screens.rows;
import static cn.melreza.app.evoucher.Screens.started;
import static cn.melreza.app.evoucher.Screens.stub;
import static cn.melreza.app.evoucher.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.evoucher.Screens;
import cn.melreza.app.evoucher.bean.Mis;
import cn.melreza.app.evoucher.ui.activity.ReceiptListActivity;
import cn.melreza.app.evoucher.ui.activity.SettleActivity;
import cn.melreza.app.pay.ui.activity.OcrActivity;
import cn.melreza.app.pay.ui.activity.SettleSuccessActivity;
import cn.melreza.app.pay.ui.activity.YhWebViewActivity;
import cn.melreza.app.push.SelfBuildDealPushService;
import cn.melreza.router.ExtParams;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.taltalio.ocr.util.YHFileUtil;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PayScreensTest extends AppTestCase {

    /**
     * Used both as the bill's card number and in the notice's param, so the list opened from the
     * notice shows this bill.
     */
    static final String CERT_NO = "110101199001011237";

    @Test
    public void aHospitalBillFromItsNoticeIsSplitAndStaysUnpaidUntilItsOwnPayIsPaid() {
        String billId = stub("/stub/hop/bill", "cardNo", CERT_NO, "fee", "10000.00").get("hopVoucherId").getAsString();
        // the hospital's notice of the bill, opened by the user
        Activity from = page();
        // The custom field is itself a JSON string, with escaped quotes, holding the route to
        // open; param carries the card number and hospital name.
        String notice = "{\"msgId\":\"h1\",\"custom\":\"{\\\"url\\\":\\\"native://evoucher/receipt_list\\\"}\","
                + "\"param\":{\"cardNo\":\"" + CERT_NO + "\",\"hospName\":\"医院\"}}";
        Intent tap = new Intent(from, SelfBuildDealPushService.class)
                .putExtra(SelfBuildDealPushService.EXTRA_PUSH_MSG, new MPPushMsg("2", "待缴费通知", "您有一笔待缴费账单", notice));
        // create() only runs onCreate, so onStartCommand is called by hand with the tapped notice.
        Robolectric.buildService(SelfBuildDealPushService.class, tap).create().get().onStartCommand(tap, 0, 1);
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        ReceiptListActivity list = next(from, ReceiptListActivity.class);
        RecyclerView rows = rows(list, cn.melreza.app.evoucher.R.id.m_voucher_settle_list_recycle, 1);
        Mis.MisMainList bill = (Mis.MisMainList) ((BaseQuickAdapter) rows.getAdapter()).getData().get(0);
        // Fund part ybzfe0, balance and recharge amount must add up to the fee; compareTo is used
        // because BigDecimal.equals also compares scale, so 10000.00 and 10000.0 would differ.
        BigDecimal parts = new BigDecimal((String) bill.getExtra().get("ybzfe0")).add(new BigDecimal(bill.getBalance()))
                .add(new BigDecimal(bill.getRechargeAmount()));
        assertEquals(0, parts.compareTo(new BigDecimal(bill.getFee())));
        // A positive recharge amount means part of the bill has to go through the own-pay flow.
        assertEquals(1, new BigDecimal(bill.getRechargeAmount()).signum());

        rows.getChildAt(0).findViewById(cn.melreza.app.evoucher.R.id.m_voucher_mis_settle).performClick();
        SettleActivity settle = next(list, SettleActivity.class);
        settle.findViewById(cn.melreza.app.evoucher.R.id.m_voucher_settle_submit).performClick();
        // Without a paid result set on PayTask the payment ends as cancelled: no screen starts,
        // the button is usable again, and the order stays at status 0.
        waitFor(() -> "用户中途取消".equals(toast()));
        assertNull(started(settle));
        assertTrue(settle.findViewById(cn.melreza.app.evoucher.R.id.m_voucher_settle_submit).isEnabled());
        JsonObject unpaid = stub("/stub/pay/order", "payOrdId", billId);
        assertEquals("0", unpaid.get("ordStas").getAsString());

        // Makes the next PayTask call report a paid result.
        PayTask.setNextResultPaid();
        settle.findViewById(cn.melreza.app.evoucher.R.id.m_voucher_settle_submit).performClick();
        waitFor(settle::isFinishing);
        assertEquals(SettleSuccessActivity.class.getName(), started(settle));
        JsonObject order = stub("/stub/pay/order", "payOrdId", billId);
        // Success on the client does not change the order; it stays at 0 until the hospital's
        // notify below.
        assertEquals("0", order.get("ordStas").getAsString());
        stub("/stub/hop/alipayNotify", "ownpaySn", order.get("ownpaySn").getAsString());
        assertEquals("1", stub("/stub/pay/order", "payOrdId", billId).get("ordStas").getAsString());
        // After the notify, the order's balance equals the balance before payment minus the bill's
        // balance part.
        assertEquals(0, unpaid.get("balance").getAsBigDecimal().subtract(new BigDecimal(bill.getBalance()))
                .compareTo(stub("/stub/pay/order", "payOrdId", billId).get("balance").getAsBigDecimal()));
    }

    @Test
    public void theCameraPictureOfACardGivesItsNumber() throws Exception {
        File picture = YHFileUtil.getSaveFile(RuntimeEnvironment.getApplication());
        // Written as ISO-8859-1, so each character of the text becomes exactly one byte in the
        // file.
        Files.write(picture.toPath(), "JPEG card_number=6222021234567890".getBytes("ISO-8859-1"));
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class,
                new Intent().putExtra("outputFilePath", picture.getAbsolutePath())).setup().get();
        ocr.findViewById(com.taltalio.ocr.R.id.ocr_camera_shutter).performClick();
        // The shutter reads the file named by outputFilePath; the test waits until the screen
        // finishes and then reads its result.
        waitFor(ocr::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ocr).getResultCode());
        assertEquals("6222021234567890", shadowOf(ocr).getResultIntent().getStringExtra("bankNum"));
    }

    @Test
    public void aLinkOnTheBankPageIsLoadedOnce() {
        ExtParams params = new ExtParams();
        params.putString("mUrl", server().h5Url() + "bank/sign");
        // mUrl is the page the bank web view opens first.
        YhWebViewActivity bank = Screens.open(page(), "native://pay/bank_h5", params, YhWebViewActivity.class);
        WebView webView = bank.findViewById(R.id.web_view);
        String next = server().h5Url() + "bank/confirm";
        // the page loads the link itself: left to the web view as well, it would load (and post) twice
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next));
        // The last loaded URL being the link shows the page loaded it itself after overriding.
        assertEquals(next, shadowOf(webView).getLastLoadedUrl());
    }
}
