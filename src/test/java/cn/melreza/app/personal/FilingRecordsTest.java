package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.personal.adapter.BeiAnListAdapter;
import cn.melreza.app.login.ui.SplashActivity;
import cn.melreza.app.personal.bean.BeiAnBean;
import cn.melreza.app.personal.ui.beian.BeiAnActivity;
import cn.melreza.app.personal.ui.beian.FinishedFragment;
import cn.melreza.app.personal.ui.beian.RejectedFragment;
import cn.melreza.app.scheme.SchemeLauncher;
import cn.melreza.router.ExtParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Out-of-area filing records, reached by the Mine tab's link with the tab to show, or from outside
 * the app by the exported link.
 */
public class FilingRecordsTest extends PersonalTestCase {

    @Test
    public void rejectedTabListsTheRejectedFilingWithItsRemark() {
        loginAs("13800000001", "Test1234");
        ExtParams params = new ExtParams();
        // The type extra picks the pager's start index: 3 here and 3 asserted below.
        params.putInt("type", 3);
        BeiAnActivity records = open("native://hsamine/reportRecord", params);
        ViewPager pager = records.findViewById(R.id.m_personal_beian_vp);
        assertEquals(3, pager.getCurrentItem());
        View rejected = null;
        // Pager fragments are found among the activity's fragments by type, so the test does not
        // depend on their order.
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof RejectedFragment) {
                rejected = f.requireView();
            }
        }
        RecyclerView list = rejected.findViewById(R.id.m_bei_an_rv);
        BeiAnListAdapter adapter = (BeiAnListAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        BeiAnBean filing = (BeiAnBean) adapter.getData().get(0);
        // Only the status value is checked, as returned for this filing.
        assertEquals("2", filing.filStas);
        // The RecyclerView must be measured and laid out by hand, or it holds no child views and
        // getChildAt(0) gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView remark = list.getChildAt(0).findViewById(R.id.m_personal_bei_an_info_content_tv);
        assertEquals(View.VISIBLE, remark.getVisibility());
        // The row shows the filing's remark, checked by a word it contains.
        assertTrue(remark.getText().toString().contains("转诊证明"));
    }

    @Test
    public void exportedLinkOpensTheRecordsOnTheTabItNames() {
        loginAs("13800000001", "Test1234");
        // the home page is up: links are handled as they come
        SchemeLauncher.getInstance().handleDataAfterHomeOnCreate(page());
        // The type=2 query of the link is what should select pager index 2 below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hsaapp://hsaapp/hsamine/reportRecord?type=2"));
        link.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        // the newest started page is the link's
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BeiAnActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is built into a real activity, so its extras go through the page's
        // own startup.
        BeiAnActivity records = Robolectric.buildActivity(BeiAnActivity.class, opened).setup().get();
        assertEquals(2, ((ViewPager) records.findViewById(R.id.m_personal_beian_vp)).getCurrentItem());
        FinishedFragment finished = (FinishedFragment) records.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FinishedFragment).findFirst().get();
        RecyclerView list = finished.requireView().findViewById(R.id.m_bei_an_rv);
        BeiAnListAdapter adapter = (BeiAnListAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 1);
        // The finished tab holds exactly one filing, identified by its number.
        assertEquals("BA2024020002", ((BeiAnBean) adapter.getData().get(0)).filNo);
    }
}
