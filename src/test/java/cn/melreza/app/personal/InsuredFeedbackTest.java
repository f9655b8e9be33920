/*
 * Checks the insured-place feedback page, opened by route with the user's identity passed as
 * extras. Submitting without a place is refused with a toast. The place comes from
 * CheckInsuredActivity, whose result is fed back by hand. After submitting, the feedback page
 * starts its result page, and /stub/insuredFeedbacks is queried to confirm that the server stored
 * one entry with the picked city, its code, the phone and the certificate number.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.evoucher.Screens;
import cn.melreza.app.evoucher.ui.activity.CheckInsuredActivity;
import cn.melreza.app.personal.ui.InsuredFeedbackActivity;
import cn.melreza.app.personal.ui.InsuredFeedbackResultActivity;
import cn.melreza.router.ExtParams;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The insured-place feedback, opened by its link: the right place is picked on the place picker. */
public class InsuredFeedbackTest extends PersonalTestCase {

    @Test
    public void thePickedPlaceIsSentAndTheServerKeepsTheFeedback() {
        String userId = loginAs("13800000001", "Test1234").getUserId();
        ExtParams params = new ExtParams();
        // These extras give the identity the feedback is filed under; the userId is the one of the
        // signed-in account.
        params.putString("EXTRA_FEEDBACK_USER_ID", userId);
        params.putString("EXTRA_FEEDBACK_NAME", "张三");
        params.putString("EXTRA_FEEDBACK_CERTTYPE", "01");
        params.putString("EXTRA_FEEDBACK_CERTNO", "110101199001011237");
        InsuredFeedbackActivity feedback = open("native://personal/insured_feedback", params);
        ((TextView) feedback.findViewById(R.id.etPhone)).setText("13900001111");
        ((TextView) feedback.findViewById(R.id.etEmail)).setText("zhang@example.com");

        // no place picked yet: the page refuses and sends nothing
        feedback.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> "请选择正确参保地".equals(Screens.toast()));

        feedback.findViewById(R.id.tvInsured).performClick();
        CheckInsuredActivity picker = Screens.next(feedback, CheckInsuredActivity.class);
        // Taps the second row of each list: the second province, then the second city in that
        // province.
        Screens.rows(picker, cn.melreza.app.evoucher.R.id.rv_list_province, 2).getChildAt(1).performClick();
        RecyclerView cities = Screens.rows(picker, cn.melreza.app.evoucher.R.id.rv_list_city, 2);
        cities.getChildAt(1).performClick();
        // The feedback page gets the picker's result by hand, with the picker's own result code
        // and intent.
        shadowOf(feedback).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("深圳市", ((TextView) feedback.findViewById(R.id.tvInsured)).getText().toString());

        feedback.findViewById(R.id.btnSubmit).performClick();
        // Submitting starts the result page once the request returns; the test waits for that
        // start before following it.
        waitFor(() -> shadowOf(feedback).peekNextStartedActivity() != null);
        Activity result = follow(feedback);
        assertEquals(InsuredFeedbackResultActivity.class, result.getClass());

        // Exactly one stored entry is expected, so this user must have filed no earlier feedback.
        JsonArray kept = stub("/stub/insuredFeedbacks", "userId", userId).getAsJsonArray("data");
        assertEquals(1, kept.size());
        JsonObject item = kept.get(0).getAsJsonObject();
        // The stored place text carries a fixed prefix before the city name.
        assertEquals("正确参保地:深圳市", item.get("insured").getAsString());
        assertEquals("440300", item.get("cityCode").getAsString());
        assertEquals("13900001111", item.get("phone").getAsString());
        assertEquals("110101199001011237", item.get("certNo").getAsString());
    }
}
