/*
 * Drives voucher jobs for a signed-in user through the same routes and clicks the app uses, then
 * checks both the screens and the server. Each test signs in as its own account, so one test's
 * password, voucher or authorisation changes do not leak into another. Merchant-side steps that no
 * screen performs, such as scanning a drawn code, a settlement or a face-check result, go to the
 * server through Screens.stub. Server state is read back with Screens.call. Started screens are
 * taken in the order they were launched with Screens.next, after waiting wherever a start happens
 * later.
 */
package cn.melreza.app.evoucher;

import static cn.melreza.app.evoucher.Screens.next;
import static cn.melreza.app.evoucher.Screens.open;
import static cn.melreza.app.evoucher.Screens.page;
import static cn.melreza.app.evoucher.Screens.rows;
import static cn.melreza.app.evoucher.Screens.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.evoucher.ui.activity.ActivateFailActivity;
import cn.melreza.app.evoucher.ui.activity.CardManagerActivity;
import cn.melreza.app.evoucher.ui.activity.CodeShowActivity;
import cn.melreza.app.evoucher.ui.activity.CodeUsedActivity;
import cn.melreza.app.evoucher.ui.activity.EmpowerDetailActivity;
import cn.melreza.app.evoucher.ui.activity.EmpowerManagerActivity;
import cn.melreza.app.evoucher.ui.activity.EvoucherDeleteByVoucherActivity;
import cn.melreza.app.evoucher.ui.activity.EvoucherDeleteWayActivity;
import cn.melreza.app.evoucher.ui.activity.PwdChangeActivity;
import cn.melreza.app.evoucher.ui.activity.PwdCodeScanActivity;
import cn.melreza.app.evoucher.ui.activity.PwdManagerActivity;
import cn.melreza.app.evoucher.ui.activity.PwdResetActivity;
import cn.melreza.app.evoucher.ui.activity.PwdSettingActivity;
import cn.melreza.app.evoucher.ui.activity.ScanCodeSettleActivity;
import cn.melreza.app.evoucher.ui.activity.SettleResultActivity;
import cn.melreza.app.home.HomeJobsTest;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.personal.auth.FaceAuthEntryActivity;
import cn.melreza.app.personal.auth.FaceAuthSplashActivity;
import cn.melreza.app.personal.ui.RecordListActivity;
import cn.melreza.app.personal.ui.messagecenter.MessageCenterActivity;
import cn.melreza.app.retrofit.crypto.EncryptUtils;
import cn.melreza.app.scheme.CommonRouter;
import cn.melreza.app.scheme.model.RouteData;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The voucher jobs of a signed-in user, from the routes the app uses. */
public class VoucherSignedInTest extends AppTestCase {

    /** What a scanner reads from the QR code the page drew (a plain code: PURE_BARCODE, never missed). */
    public static String scan(ImageView view) throws Exception {
        // The bitmap's pixels are copied into an ARGB int array that the luminance source reads
        // row by row.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        java.util.Map<DecodeHintType, Object> hints = new java.util.EnumMap<>(DecodeHintType.class);
        // PURE_BARCODE tells the reader that the image holds only an unrotated code, so it skips
        // locating the code in the image. decode throws a checked exception when no code is found.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))), hints).getText();
    }

    @Test
    public void aSettlementWithTheDrawnCodeOpensItsResultAndShowsInTheUsageRecords() throws Exception {
        loginAs("13800000001", "Test1234");
        CodeShowActivity codePage = open(page(), "native://evoucher/code_show", null, CodeShowActivity.class);
        waitFor(() -> codePage.findViewById(R.id.ll_code_panel).getVisibility() == View.VISIBLE);
        // The holder's name is shown masked.
        assertEquals("*三", Screens.text(codePage, R.id.tv_code_name));

        // The merchant settles with the very code the page drew, for a fee of 1000.
        stub("/stub/voucher/scan", "ecQrCode", scan(codePage.findViewById(R.id.iv_qrcode)), "orgName", "测试医院",
                "fee", "1000", "settle", "true");
        // Advancing the main looper three seconds makes delayed work the page posted come due,
        // after which its state reads "used" and it starts the settlement result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> codePage.getString(R.string.m_voucher_code_show_used).equals(Screens.text(codePage, R.id.tv_code_state)));
        SettleResultActivity result = next(codePage, SettleResultActivity.class);
        // A fee of 1000 is shown as ￥1000.00 with two decimals.
        assertEquals("￥1000.00", Screens.text(result, R.id.tv_settle_result_total));
        assertEquals("测试医院", Screens.text(result, R.id.tv_settle_result_organization));

        CodeUsedActivity uses = open(codePage, "native://evoucher/code_used", null, CodeUsedActivity.class);
        // The settlement then appears as the first usage record, under the hospital's name.
        RecyclerView rows = rows(uses, R.id.m_voucher_code_used_recycle, 1);
        assertEquals("测试医院", ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.m_voucher_item_app)).getText().toString());
    }

    @Test
    public void theVoucherTabOfHomeOpensTheCodePageWithTheServersCode() throws Exception {
        loginAs("13800000001", "Test1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeJobsTest.homeModules(home);
        home.findViewById(R.id.m_home_bar_voucher_ll).performClick();
        // The tab starts the code page later, and next would fail with no started intent, so the
        // test waits for one.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CodeShowActivity codePage = next(home, CodeShowActivity.class);
        waitFor(() -> codePage.findViewById(R.id.ll_code_panel).getVisibility() == View.VISIBLE);
        // a merchant's scan of the drawn code is accepted: the server issued it
        stub("/stub/voucher/scan", "ecQrCode", scan(codePage.findViewById(R.id.iv_qrcode)), "orgName", "测试医院");
    }

    @Test
    public void theVoucherPasswordIsChangedOnlyWithTheRightOldOne() {
        // The token is kept so the new password can be verified directly against the server at the
        // end.
        String token = loginAs("13800000021", "Test1234").getToken();
        CardManagerActivity manager = open(page(), "native://evoucher/card_manager", null, CardManagerActivity.class);
        manager.findViewById(R.id.m_voucher_pwd_manager).performClick();
        PwdManagerActivity pwdManager = next(manager, PwdManagerActivity.class);
        pwdManager.findViewById(R.id.m_voucher_pwd_change).performClick();
        PwdChangeActivity change = next(pwdManager, PwdChangeActivity.class);
        Screens.type(change, R.id.m_voucher_old_pwd_et, "000000");
        Screens.type(change, R.id.m_voucher_new_pwd_et, "246810");
        Screens.type(change, R.id.m_voucher_confirm_pwd_et, "246810");
        change.findViewById(R.id.m_voucher_submit_btn).performClick();
        // A wrong old password is refused through a toast that shows the remaining tries.
        waitFor(() -> "原密码错误，还可尝试4次".equals(Screens.toast()));

        // Only the old password is retyped; the new and confirm fields keep their earlier input.
        Screens.type(change, R.id.m_voucher_old_pwd_et, "135790");
        change.findViewById(R.id.m_voucher_submit_btn).performClick();
        waitFor(change::isFinishing);
        // Flag "1" from the verify operation confirms the server now holds the new password.
        assertEquals("1", Screens.call(token, "api/pss_cfc/pss_cfc/api/pwd_verified_nation_app", "password",
                EncryptUtils.encrypt("246810")).getAsJsonObject("data").get("flag").getAsString());
    }

    @Test
    public void anAuthorisationIsWithdrawnWithTheVoucherPassword() {
        loginAs("13800000001", "Test1234");
        EmpowerManagerActivity empowers = open(page(), "native://evoucher/empower_manager", null, EmpowerManagerActivity.class);
        RecyclerView rows = rows(empowers, R.id.m_voucher_empower_list_recycle, 1);
        // The row count is taken before withdrawal so that the test can wait for exactly one row
        // fewer.
        int before = rows.getAdapter().getItemCount();
        rows.getChildAt(0).performClick();
        // The for-result intent is peeked, not taken, so next can still bring up the detail screen
        // from it.
        android.content.Intent request = shadowOf(empowers).peekNextStartedActivityForResult().intent;
        EmpowerDetailActivity detail = next(empowers, EmpowerDetailActivity.class);
        assertEquals("城市服务小程序", Screens.text(detail, R.id.m_voucher_channel_name));
        detail.findViewById(R.id.btn_submit).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((android.widget.TextView) password.findViewById(R.id.m_voucher_pay_password)).setText("135790");
        waitFor(detail::isFinishing);

        // Robolectric does not pass a finished screen's result back, so the detail's result code
        // is handed to the list screen by hand.
        shadowOf(empowers).receiveResult(request, shadowOf(detail).getResultCode(), null);
        waitFor(() -> rows.getAdapter().getItemCount() == before - 1);
    }

    @Test
    public void aServiceThatNeedsAnActiveVoucherLeadsThroughActivationAndThenOpens() {
        // This account's voucher is not active. The route's check level sends the user to the code
        // page first, as a gate, instead of the card manager.
        loginAs("13800000011", "Test1234");
        Activity home = page();
        CommonRouter.getInstance().execute(home, RouteData.builder("home", "native://evoucher/card_manager")
                .linkType("1").checkLevel(4).build());
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CodeShowActivity gate = next(home, CodeShowActivity.class);
        waitFor(() -> gate.findViewById(R.id.btn_code_action).getVisibility() == View.VISIBLE);
        assertEquals(gate.getString(R.string.m_voucher_code_show_not_active), Screens.text(gate, R.id.tv_code_state));

        // The gate's action finishes the gate, and only afterwards does the original page start
        // the card manager, hence the second wait.
        gate.findViewById(R.id.btn_code_action).performClick();
        waitFor(gate::isFinishing);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, CardManagerActivity.class);
    }

    @Test
    public void theVoucherIsCancelledAfterItsPasswordIsChecked() {
        loginAs("13800000022", "Test1234");
        EvoucherDeleteWayActivity way = open(page(), "native://evoucher/evoucher_delete_way", null, EvoucherDeleteWayActivity.class);
        // Choosing the password way comes before the edit button; the password screen's result is
        // then relayed by hand.
        way.findViewById(R.id.pwd_layout).performClick();
        way.findViewById(R.id.btn_edit).performClick();
        android.content.Intent request = shadowOf(way).peekNextStartedActivityForResult().intent;
        EvoucherDeleteByVoucherActivity password = next(way, EvoucherDeleteByVoucherActivity.class);
        ((android.widget.TextView) password.findViewById(R.id.passwordView)).setText("135790");
        waitFor(password::isFinishing);
        shadowOf(way).receiveResult(request, shadowOf(password).getResultCode(), null);
        waitFor(way::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(way).getResultCode());

        // Once cancelled, the voucher shows as not active on the code page.
        CodeShowActivity codePage = open(page(), "native://evoucher/code_show", null, CodeShowActivity.class);
        waitFor(() -> codePage.findViewById(R.id.btn_code_action).getVisibility() == View.VISIBLE);
        assertEquals(codePage.getString(R.string.m_voucher_code_show_not_active), Screens.text(codePage, R.id.tv_code_state));
    }

    @Test
    public void aScanCodeSettlementIsConfirmedFromItsMessageInMinesMessageCentreWithTheVoucherPassword() {
        String token = loginAs("13800000023", "Test1234").getToken();
        // The voucher code is taken from the server directly, because the merchant's scan-settle
        // needs no drawn image.
        String code = Screens.call(token, "api/pss_cfc/pss_cfc/api/gen_code").getAsJsonObject("data").get("ecQrCode").getAsString();
        String resBizNo = stub("/stub/voucher/scanSettle", "ecQrCode", code, "orgName", "测试医院").get("resBizNo").getAsString();
        HomeActivity home = open(page(), "native://home/home", null, HomeActivity.class);
        home.findViewById(R.id.m_home_bar_me_ll).performClick();
        home.findViewById(R.id.m_personal_message_center_view).performClick();
        MessageCenterActivity centre = next(home, MessageCenterActivity.class);
        // The first message-centre row holds the system notices, and the settlement's message
        // inside it ends with the business number the settlement returned.
        View notices = rows(centre, R.id.m_message_center_rv, 1).getChildAt(0);
        assertEquals("系统通知", ((TextView) notices.findViewById(R.id.m_message_center_item_title)).getText().toString());
        notices.findViewById(R.id.m_message_center_item_rl).performClick();
        RecordListActivity list = next(centre, RecordListActivity.class);
        View message = rows(list, R.id.m_personal_net_rv, 1).getChildAt(0);
        assertTrue(((TextView) message.findViewById(R.id.m_personal_net_item_content)).getText().toString().endsWith(resBizNo));
        message.performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        PwdCodeScanActivity check = next(list, PwdCodeScanActivity.class);
        ((TextView) check.findViewById(R.id.passwordView)).setText("135791");
        waitFor(() -> "密码核验失败".equals(Screens.toast()));
        assertNull(shadowOf(check).peekNextStartedActivity());
        ((android.widget.TextView) check.findViewById(R.id.passwordView)).setText("135790");
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        ScanCodeSettleActivity done = next(check, ScanCodeSettleActivity.class);
        assertEquals("测试医院", Screens.text(done, R.id.m_voucher_tv_orgname));
        assertEquals("*七", Screens.text(done, R.id.m_voucher_tv_name));
    }

    @Test
    public void anActivationRefusedForWantOfAnInsuredPlaceSaysWhyAndTakesTheReminder() {
        loginAs("13800000181", "Test1234");
        CodeShowActivity codePage = open(page(), "native://evoucher/code_show", null, CodeShowActivity.class);
        waitFor(() -> codePage.findViewById(R.id.btn_code_action).getVisibility() == View.VISIBLE);
        codePage.findViewById(R.id.btn_code_action).performClick();
        waitFor(() -> shadowOf(codePage).peekNextStartedActivity() != null);
        ActivateFailActivity fail = next(codePage, ActivateFailActivity.class);
        assertEquals("参保地为空", Screens.text(fail, R.id.tv_activate_fail_reason));
        // The button's listener is set only after the screen has loaded, so clicking earlier would
        // do nothing.
        waitFor(() -> fail.findViewById(R.id.bt_insured).hasOnClickListeners());
        fail.findViewById(R.id.bt_insured).performClick();
        // The insured-place button turns the panel into the reminder prompt, and enabling it
        // changes the title to enabled.
        waitFor(() -> "请开通激活提醒通知".equals(Screens.text(fail, R.id.tv_open_activate_push_title)));
        fail.findViewById(R.id.bt_open_activate_push).performClick();
        waitFor(() -> "已开通激活提醒通知".equals(Screens.text(fail, R.id.tv_open_activate_push_title)));
    }

    @Test
    public void anActivatedVoucherIsWelcomedAndShowsItsCodeOnceItsPasswordIsEnteredTwiceAlike() {
        loginAs("13800000182", "Test1234");
        CodeShowActivity codePage = open(page(), "native://evoucher/code_show", null, CodeShowActivity.class);
        waitFor(() -> codePage.findViewById(R.id.btn_code_action).getVisibility() == View.VISIBLE);
        codePage.findViewById(R.id.btn_code_action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(cn.melreza.app.base.R.id.tvDetail) != null);
        ShadowDialog.getLatestDialog().findViewById(cn.melreza.app.base.R.id.tvDetail).performClick();
        // started consumes the web page's intent, so the next call below gets the password setting
        // screen instead.
        assertEquals(cn.melreza.app.webview.ui.web.CommonWebActivity.class.getName(), Screens.started(codePage));

        // After activation, the action button switches to setting a password.
        waitFor(() -> codePage.getString(R.string.m_voucher_code_show_set_pwd).equals(Screens.text(codePage, R.id.btn_code_action)));
        codePage.findViewById(R.id.btn_code_action).performClick();
        PwdSettingActivity setting = next(codePage, PwdSettingActivity.class);
        // The field takes one six-digit entry at a time. Two different entries give a mismatch
        // title and start over; two equal ones finish the screen with RESULT_OK.
        Screens.type(setting, R.id.v_voucher_pwd_et, "246810");
        Screens.type(setting, R.id.v_voucher_pwd_et, "135790");
        assertEquals("两次密码不一致，请输入密码", Screens.text(setting, R.id.tv_title));
        Screens.type(setting, R.id.v_voucher_pwd_et, "246810");
        Screens.type(setting, R.id.v_voucher_pwd_et, "246810");
        waitFor(setting::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        // A fresh code page now shows the code panel, proving that activation and password both
        // took effect.
        CodeShowActivity shown = open(page(), "native://evoucher/code_show", null, CodeShowActivity.class);
        waitFor(() -> shown.findViewById(R.id.ll_code_panel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aForgottenVoucherPasswordIsResetAfterAFaceCheck() {
        String token = loginAs("13800000183", "Test1234").getToken();
        CardManagerActivity manager = open(page(), "native://evoucher/card_manager", null, CardManagerActivity.class);
        manager.findViewById(R.id.m_voucher_pwd_manager).performClick();
        PwdManagerActivity pwdManager = next(manager, PwdManagerActivity.class);
        pwdManager.findViewById(R.id.m_voucher_pwd_reset).performClick();
        FaceAuthSplashActivity splash = next(pwdManager, FaceAuthSplashActivity.class);
        splash.findViewById(cn.melreza.app.personal.R.id.m_personal_real_face_auth_start_tv).performClick();
        // The splash finishes before the face check's outcome exists; the test server is then told
        // that this phone's face check passed.
        waitFor(splash::isFinishing);
        stub("/stub/face", "phone", "13800000183", "pass", "true");
        next(splash, FaceAuthEntryActivity.class);
        // The reset screen is started from the password manager once the face check returns, so
        // the test waits on that screen.
        waitFor(() -> shadowOf(pwdManager).peekNextStartedActivity() != null);
        PwdResetActivity reset = next(pwdManager, PwdResetActivity.class);
        Screens.type(reset, R.id.m_voucher_pwd_new, "112233");
        Screens.type(reset, R.id.m_voucher_pwd_confirm, "112233");
        reset.findViewById(R.id.m_voucher_submit).performClick();
        waitFor(reset::isFinishing);
        // Flag "1" confirms the reset password is the one the server now holds.
        assertEquals("1", Screens.call(token, "api/pss_cfc/pss_cfc/api/pwd_verified_nation_app", "password",
                EncryptUtils.encrypt("112233")).getAsJsonObject("data").get("flag").getAsString());
    }
}
