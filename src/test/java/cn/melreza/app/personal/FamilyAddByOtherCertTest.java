/*
 * Two tests with helpers for dialogs and timing. The first fills the other-certificate form
 * through its dialogs and the country page, feeds it photos and an oversized online commitment
 * letter, checks the two refusal toasts, and ends at the face splash page. The second opens the
 * family liveness page with a person's extras; without a licence it finishes and opens its result
 * page, whose confirm restarts the check. `tapForDialog` waits for a newly shown dialog, while
 * `idle` advances the looper clock and `sleep` advances wall-clock time.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.evoucher.Screens;
import cn.melreza.app.login.ui.SelectCountryActivity;
import cn.melreza.app.personal.auth.FaceAuthSplashActivity;
import cn.melreza.app.personal.ui.family.cert.FamilyAddByOtherCertActivity;
import cn.melreza.app.personal.ui.family.cert.LivenessResultForFamilyActivity;
import cn.melreza.app.personal.ui.family.cert.SilentLivenessForFamilyActivity;
import cn.melreza.router.ExtParams;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding a family member by another certificate (a passport here): the form, its photos
 * (the online commitment letter compressed to the size limit), the checks on submitting, then the
 * member's face check; and the family variant of the silent liveness check, which the liveness
 * engine refuses without a licence.
 */
public class FamilyAddByOtherCertTest extends PersonalTestCase {

    /** Taps the view and returns the dialog it opens. */
    private static Dialog tapForDialog(View view) {
        // The previous dialog is recorded so the wait ends only when a different dialog shows. If
        // the tap reused the same dialog object, the wait would not succeed.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * `Thread.sleep` passes real time, which `idle` does not. An interruption becomes a test
     * failure.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds, running the tasks that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void pickBirthYear(FamilyAddByOtherCertActivity form, int year) {
        Dialog picker = tapForDialog(form.findViewById(R.id.m_personal_verified_birth_tv));
        // The first wheel found in the picker is taken as the year wheel.
        NumberPicker yearWheel = firstWheel(picker.findViewById(R.id.timepicker));
        yearWheel.setValue(year);
        picker.findViewById(R.id.tvSubmit).performClick();
    }

    /**
     * Depth-first search that returns the first `NumberPicker` in the view tree, or null if there
     * is none.
     */
    private static NumberPicker firstWheel(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A JPEG of random pixels, far above the 150 KB limit, in Base64 as the online page returns it. */
    private static String bigJpegBase64() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same image on every run. Random colours compress badly, so even
        // this 400x400 image stays far above the limit.
        Random random = new Random(7);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // ORing in 0xFF000000 makes every pixel opaque, and `nextInt` gives an RGB value
                // from 0 to 0xFFFFFE.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // `NO_WRAP` keeps the Base64 on one line, and the size check later decodes it with the
        // same flag.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void formWithItsPhotosLeadsToTheMembersFaceCheck() {
        loginAs("13800000001", "Test1234");
        FamilyAddByOtherCertActivity form = open("native://personal/family_add_by_other_cert", null);
        Dialog instructions = ShadowDialog.getLatestDialog();
        instructions.findViewById(R.id.btn_check).performClick();
        // Three seconds of looper time pass between ticking the instructions check and tapping
        // agreement.
        idle(3);
        instructions.findViewById(R.id.btn_agreement).performClick();

        form.findViewById(R.id.m_personal_verified_type_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rvType) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvType);
        waitFor(() -> {
            // Each poll measures and lays the list out at 1080x1920 so its rows become children.
            // The wait ends once more than one row exists.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 1;
        });
        // The first type row sets the form's `certType` to "03", the passport case used here.
        list.getChildAt(0).performClick();
        assertEquals("03", form.certType);

        // a passport names no country: it is picked from the country list
        form.nationTv.performClick();
        ShadowActivity.IntentForResult countryPick = shadowOf(form).getNextStartedActivityForResult();
        // The country page is built from the started intent, and its result intent is later handed
        // back to the form.
        SelectCountryActivity countries = Robolectric.buildActivity(SelectCountryActivity.class, countryPick.intent).setup().get();
        idle(1);
        RecyclerView countryList = countries.findViewById(cn.melreza.app.login.R.id.rvCountry);
        waitFor(() -> countryList.getAdapter() != null && countryList.getAdapter().getItemCount() > 0);
        // Keeps the index of the row named 英国, which is the last match if several match; it stays
        // -1 if none does.
        int uk = -1;
        for (int i = 0; i < countries.countries.size(); i++) {
            if ("英国".equals(countries.countries.get(i).getNatChnAbbrName())) {
                uk = i;
            }
        }
        countries.onItemClick(countries.countryAdapter, null, uk);
        shadowOf(form).receiveResult(countryPick.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("GBR", form.countryCode);

        ((EditText) form.findViewById(R.id.m_personal_verified_name_et)).setText("陈大文");
        ((EditText) form.findViewById(R.id.m_personal_verified_id_card_et)).setText("E12345678");
        tapForDialog(form.findViewById(R.id.m_personal_verified_sex_tv)).findViewById(R.id.tvMan).performClick();
        int thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // A birth year 16 years back, together with the spouse relation, is what later triggers
        // the marriage-age refusal.
        pickBirthYear(form, thisYear - 16);
        tapForDialog(form.findViewById(R.id.m_personal_verified_relation_tv)).findViewById(R.id.tv_relation_couple).performClick();

        // the page takes the commitment tap only 500 ms (wall clock) after the relation tap
        sleep(600);
        tapForDialog(form.findViewById(R.id.iv_take_personal_commitment)).findViewById(R.id.tv_commitment_online).performClick();
        // The online commitment page returns the letter as `base64Img`. The form replaces it with
        // a compressed copy, which must decode to at most 150 * 1024 = 153600 bytes.
        Intent online = shadowOf(form).getNextStartedActivityForResult().intent;
        String letter = bigJpegBase64();
        shadowOf(form).receiveResult(online, Activity.RESULT_OK, new Intent().putExtra("base64Img", letter));
        waitFor(() -> !letter.equals(form.commitmentImage));
        assertTrue(Base64.decode(form.commitmentImage, Base64.NO_WRAP).length <= 150 * 1024);

        // With only the user's own book photo, submit asks for the bound person's passport photo.
        // With both photos, it refuses on age.
        pickPhoto(form, R.id.iv_take_self_book);
        waitFor(() -> form.selfBookImage != null);
        form.authButton.performClick();
        waitFor(() -> "请上传被绑定人护照照片".equals(Screens.toast()));

        pickPhoto(form, R.id.iv_take_other_book);
        waitFor(() -> form.otherBookImage != null);
        form.authButton.performClick();
        waitFor(() -> "配偶未达到法定婚龄，请核对出生日期或关系".equals(Screens.toast()));

        // With a birth year 40 years back, submit shows the confirmation dialog. Its positive
        // button opens the face splash with purpose 2 and the passport number.
        pickBirthYear(form, thisYear - 40);
        Dialog prompt = tapForDialog(form.authButton);
        assertTrue(((TextView) prompt.findViewById(R.id.tv_msg)).getText().toString().startsWith("即将对当前添加的家庭成员"));
        prompt.findViewById(R.id.btn_pos).performClick();
        FaceAuthSplashActivity face = follow(form);
        assertEquals(2, face.getIntent().getIntExtra("EXTRA_PURPOSE", 0));
        assertEquals("E12345678", face.getIntent().getStringExtra("extra_card_no"));
    }

    @Test
    public void familyLivenessCheckWithoutALicenceOffersARetryForTheSamePerson() {
        // These extras describe the person as the form would. The card number is given in lower
        // case.
        ExtParams params = new ExtParams();
        params.putString("extra_real_name", "陈大文");
        params.putString("extra_card_no", "h12345678");
        params.putString("extra_cert_type", "04");
        params.putString("extra_cert_country", "HKG");
        params.putInt("EXTRA_PURPOSE", 2);
        params.putString("EXTRA_SEX", "1");
        params.putString("EXTRA_BIRTHDAY", "19850101");
        SilentLivenessForFamilyActivity check = open("native://personal/silent_liveness_for_family", params);
        // Without a licence the liveness page finishes and opens its result page with the
        // invalid-licence message.
        waitFor(check::isFinishing);
        LivenessResultForFamilyActivity result = follow(check);
        assertEquals("活体检测授权无效", ((TextView) result.findViewById(R.id.tvResult)).getText().toString());

        // Confirm starts a new liveness page, built here from that intent. It carries the same
        // person, with the card number in upper case.
        result.findViewById(R.id.tvConfirm).performClick();
        Intent retry = shadowOf(result).getNextStartedActivity();
        SilentLivenessForFamilyActivity again = Robolectric.buildActivity(SilentLivenessForFamilyActivity.class, retry).setup().get();
        assertEquals("H12345678", again.cardNo);
        assertEquals("1", again.sex);
        assertEquals("19850101", again.birthday);
    }
}
