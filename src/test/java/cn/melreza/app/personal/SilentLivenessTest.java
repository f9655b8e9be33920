package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.melreza.app.silent.LivenessResultActivity;
import cn.melreza.app.silent.SilentLivenessActivity;
import cn.melreza.router.ExtParams;

import org.junit.Test;

/**
 * Silent liveness: the liveness engine accepts no licence here, so the check ends at once on the
 * result page with the reason, which offers the check again for the same person.
 */
public class SilentLivenessTest extends PersonalTestCase {

    @Test
    public void checkWithoutALicenceEndsOnTheFailurePageThatOffersARetry() {
        ExtParams params = new ExtParams();
        params.putString("extra_real_name", "林二");
        params.putString("extra_card_no", "11010119960707456x");
        params.putInt("EXTRA_PURPOSE", 4);
        SilentLivenessActivity check = open("native://base/silent_liveness", params);
        waitFor(check::isFinishing);
        LivenessResultActivity result = follow(check);
        assertEquals("活体检测授权无效", ((TextView) result.findViewById(R.id.tvResult)).getText().toString());
        assertEquals("重新认证", ((TextView) result.findViewById(R.id.tvConfirm)).getText().toString());

        result.findViewById(R.id.tvConfirm).performClick();
        Intent retry = shadowOf(result).getNextStartedActivity();
        assertEquals(SilentLivenessActivity.class.getName(), retry.getComponent().getClassName());
        SilentLivenessActivity again = org.robolectric.Robolectric.buildActivity(SilentLivenessActivity.class, retry).setup().get();
        assertEquals("11010119960707456X", again.cardNo);
    }
}
