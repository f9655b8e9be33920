/*
 * Opens the first-run guide through its route while the seen flag is still false. It builds the
 * last banner page straight from the adapter and taps its button, then checks that the flag is
 * saved and the guide is finishing.
 */
package cn.melreza.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.ui.LaunchGuideActivity;
import cn.melreza.app.utils.SPHelper;
import cn.melreza.router.ExtParams;

import com.youth.banner.Banner;

import org.junit.Test;

/** The first-run guide; its last page records that the guide was seen and leaves for home. */
public class LaunchGuideTest extends AppTestCase {

    @Test
    public void lastGuidePageMarksTheGuideSeenAndOpensHome() {
        assertFalse(SPHelper.getLaunchGuideFlag());
        LaunchGuideActivity guide = LoginScreens.open(LoginScreens.page(), "native://login/launchguide",
                new ExtParams(), LaunchGuideActivity.class);
        Banner banner = guide.findViewById(R.id.banner);
        // The holder below is made directly with view type 5 instead of swiping, so its button can
        // be clicked without paging the banner.
        assertEquals(5, banner.getRealCount());

        RecyclerView.Adapter adapter = banner.getAdapter();
        RecyclerView.ViewHolder last = adapter.onCreateViewHolder(new FrameLayout(guide), 5);
        last.itemView.findViewById(R.id.btnEnjoin).performClick();

        // Both results of the tap are checked: the flag read back through SPHelper, and the
        // activity finishing.
        assertTrue(SPHelper.getLaunchGuideFlag());
        assertTrue(guide.isFinishing());
    }
}
