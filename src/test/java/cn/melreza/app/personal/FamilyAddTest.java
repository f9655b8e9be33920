package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.Family;
import cn.melreza.app.evoucher.Screens;
import cn.melreza.app.personal.request.FamilyListRequest;
import cn.melreza.app.personal.ui.dialog.SelectAuthTypeDialog;
import cn.melreza.app.personal.ui.dialog.SelectGenCommitmentWayDialog;
import cn.melreza.app.personal.ui.family.FamilyAddActivity;
import cn.melreza.app.personal.ui.family.FamilyAddByBankCardActivity;
import cn.melreza.app.personal.ui.family.FamilyAddSuccessActivity;
import cn.melreza.app.personal.ui.family.SelectAddFamilyWayActivity;
import cn.melreza.app.widget.CountDownButton;
import cn.melreza.app.widget.dialog.SelectRelationDialog;
import cn.melreza.router.ExtParams;

import com.alipay.mobile.base.config.ConfigService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a family member: the way page (family_add_way, opened by the family list's empty state),
 * the ID-card form with its proof pictures, the bank-card proof and the success page.
 */
public class FamilyAddTest extends PersonalTestCase {

    @Test
    public void idCardWayBindsAMinorWithHouseholdPagesAndTheListShowsIt() {
        loginAs("13800000051", "Test1234");
        SelectAddFamilyWayActivity way = open("native://personal/family_add_way", null);
        RecyclerView questions = way.findViewById(R.id.rvQuestion);
        // The question list loads asynchronously, so the test polls for its two rows before
        // checking that the question block is visible.
        waitFor(() -> questions.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, way.findViewById(R.id.llQuestion).getVisibility());

        way.findViewById(R.id.btn_confirm).performClick();
        // follow starts whatever page the confirm tap started, and fails with "no page was
        // started" if the tap started none.
        FamilyAddActivity form = follow(way);
        fillForm(form, "张小明", "11010120150601234X");
        form.findViewById(R.id.m_personal_start_auth_button).performClick();
        // The form finishing is the signal that the bind request came back; the toast is read only
        // after that.
        waitFor(form::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        List<String> names = new ArrayList<>();
        // The list is fetched from the server, not from any screen. Since exactly one name is
        // expected, this account must start with no members.
        for (Family f : run(new FamilyListRequest()).data) {
            names.add(f.getName());
        }
        assertEquals(List.of("张小明"), names);
    }

    @Test
    public void anAdultIsBoundByBankCardOnlyWithTheCodeOfItsSms() {
        loginAs("13800000052", "Test1234");
        SelectAddFamilyWayActivity way = open("native://personal/family_add_way", null);
        way.findViewById(R.id.btn_confirm).performClick();
        FamilyAddActivity form = follow(way);
        fillForm(form, "王五", "110101196203151234");
        form.findViewById(R.id.m_personal_start_auth_button).performClick();
        // For this holder the start button brings up the auth-type dialog instead of binding at
        // once, so the test waits for that popup.
        waitFor(() -> popup(SelectAuthTypeDialog.class) != null);
        popup(SelectAuthTypeDialog.class).findViewById(R.id.tv_auth_bank_card).performClick();

        FamilyAddByBankCardActivity bank = follow(form);
        // The bank page shows the name typed on the form, so it travels with the intent that
        // starts the page.
        assertEquals("王五", ((TextView) bank.findViewById(R.id.m_personal_verified_name_tv)).getText().toString());
        CountDownButton code = bank.findViewById(R.id.m_personal_get_verified_code_btn);
        type(bank, R.id.m_personal_verified_bank_card_et, "6222020200000000001");
        type(bank, R.id.m_personal_verified_phone_card_et, "12345678901");
        // With the first number the code button stays disabled; only after the second number is
        // typed does it become enabled.
        assertFalse(code.isEnabled());
        type(bank, R.id.m_personal_verified_phone_card_et, "13912345678");
        assertTrue(code.isEnabled());
        // A code is typed before any was requested, to check that submitting still demands a
        // request first.
        type(bank, R.id.m_personal_verified_code_et, "123456");

        bank.findViewById(R.id.m_personal_start_auth_button).performClick();
        waitFor(() -> "请先获取银行卡验证码".equals(ShadowToast.getTextOfLatestToast()));
        // A refused submit must leave the page open.
        assertFalse(bank.isFinishing());

        code.performClick();
        // running turns true once the countdown starts, which the test takes as the sign that a
        // code was requested.
        waitFor(() -> code.running);
        bank.findViewById(R.id.m_personal_start_auth_button).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bank.isFinishing());
        // Reads back the code that the server issued for this certificate and card pair, so the
        // right code can be typed next.
        String sent = stub("/stub/cardSms", "certNo", "110101196203151234", "bankCard", "6222020200000000001")
                .getAsJsonObject("data").get("code").getAsString();
        type(bank, R.id.m_personal_verified_code_et, sent);
        bank.findViewById(R.id.m_personal_start_auth_button).performClick();
        waitFor(bank::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // A successful bank-card bind closes the ID-card form behind it as well.
        assertTrue(form.isFinishing());
        assertEquals("王五", run(new FamilyListRequest()).data.get(0).getName());
    }

    @Test
    public void theWayPageTellsAnUnverifiedUserToVerifyFirst() {
        // Turns on the account check for the way page; the finally block sets the key back to null
        // so later tests don't inherit it.
        ConfigService.getDefault().putConfig("fy_addAccountCheck", "true");
        try {
            loginAs("13800000053", "Test1234");
            open("native://personal/family_add_way", null);
            waitFor(() -> "请先完成实名认证".equals(Screens.toast()));
        } finally {
            ConfigService.getDefault().putConfig("fy_addAccountCheck", null);
        }
    }

    /** The success page is opened as the other-certificate flow opens it. */
    @Test
    public void addAgainOnTheSuccessPageOpensTheWayPage() {
        loginAs("13800000051", "Test1234");
        ExtParams params = new ExtParams();
        params.putString("pageFlag", "0");
        FamilyAddSuccessActivity success = open("native://personal/family_add_success", params);
        // Opened with this flag, the page hides its back-to-list button.
        assertEquals(View.GONE, success.findViewById(R.id.btn_back_to_list).getVisibility());
        success.findViewById(R.id.btn_add_again).performClick();
        waitFor(success::isFinishing);
        // Add-again must both finish the success page and start the way page, which is read from
        // the started intents.
        assertEquals(SelectAddFamilyWayActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fills the ID-card form: name, number, relation "child" and the three proof pictures. */
    private static void fillForm(FamilyAddActivity form, String name, String certNo) {
        // type sets the text directly, so any text listeners on these fields run as they would for
        // typed input.
        type(form, R.id.m_personal_verified_name_et, name);
        type(form, R.id.m_personal_verified_id_card_et, certNo);
        // The relation field opens SelectRelationDialog; its child option fills the relation.
        form.findViewById(R.id.m_personal_verified_relation_tv).performClick();
        waitFor(() -> popup(SelectRelationDialog.class) != null);
        popup(SelectRelationDialog.class).findViewById(R.id.tv_relation_child).performClick();

        // the commitment letter: the way dialog, then a picture from the gallery
        form.findViewById(R.id.iv_take_personal_commitment).performClick();
        waitFor(() -> popup(SelectGenCommitmentWayDialog.class) != null);
        popup(SelectGenCommitmentWayDialog.class).findViewById(R.id.tv_commitment_local).performClick();
        // The local option starts an activity for a result; that intent is answered with a file
        // URI, as a gallery would answer it.
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        File picked = jpeg(new File(form.getCacheDir(), "commitment.jpg"));
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload hint turns INVISIBLE once the picked picture is accepted, which is the only
        // sign the test waits on.
        waitFor(() -> form.findViewById(R.id.tv_upload_personl_commitment).getVisibility() == View.INVISIBLE);

        // pickPhoto grants the storage and camera permissions, picks the gallery option in the
        // photo sheet and answers with a fresh JPEG.
        pickPhoto(form, R.id.iv_take_personal_owner_book);
        waitFor(() -> form.findViewById(R.id.tv_upload_owner_book).getVisibility() == View.INVISIBLE);
        pickPhoto(form, R.id.iv_take_personal_bound_book);
        waitFor(() -> form.findViewById(R.id.tv_upload_bound_book).getVisibility() == View.INVISIBLE);
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** The popup of that type among the dialogs shown (the loading dialog shows too). */
    private static <T> T popup(Class<T> type) {
        // getShownDialogs also returns dialogs that were dismissed, such as an earlier loading
        // dialog, hence the isShowing check below.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup frame = dialog.findViewById(android.R.id.content);
            // The dialog's own view is the first child of its content frame; a dialog with no such
            // frame is skipped.
            View content = frame == null ? null : frame.getChildAt(0);
            if (type.isInstance(content) && dialog.isShowing()) {
                return type.cast(content);
            }
        }
        // Returning null lets the waitFor callers keep polling until the popup appears.
        return null;
    }
}
