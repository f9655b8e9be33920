/*
 * Checks the Mine tab of a real HomeActivity: after the bottom-bar tab is tapped, the
 * MineFragment's view is found and polled for the nickname, the face-auth mark, the filing count
 * and the unread dot. Its links are followed with follow, which builds the next started activity,
 * through the account and real-name pages and the about page. A second test checks the family
 * section for an account with one member. A third signs in from the tab and expects the bank row
 * to open BankListActivity directly once the voucher state is cached.
 */
package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.BuildConfig;
import cn.melreza.app.evoucher.Screens;
import cn.melreza.app.home.HomeJobsTest;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.insurance.EcStateInsuCacheHelper;
import cn.melreza.app.login.ui.LoginActivity;
import cn.melreza.app.pay.ui.activity.BankListActivity;
import cn.melreza.app.personal.auth.RealNameDetailActivity;
import cn.melreza.app.personal.ui.MineFragment;
import cn.melreza.app.personal.ui.account.AccountActivity;
import cn.melreza.app.personal.ui.family.FamilyAddActivity;
import cn.melreza.app.personal.ui.family.FamilyCodeShowActivity;
import cn.melreza.app.personal.ui.family.FamilyListActivity;
import cn.melreza.app.personal.ui.settings.AboutAppActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Mine tab of the home page, with its links. */
public class MineTabTest extends PersonalTestCase {

    @Test
    public void showsAccountFilingCountsAndUnreadDotAndItsLinksOpenTheirPages() {
        loginAs("13800000001", "Test1234");
        // The home page is built directly; the tab fragment is found after the tap, since it only
        // exists once the tab is shown.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.m_home_bar_me_ll).performClick();
        View root = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().requireView();
        TextView nickname = root.findViewById(R.id.m_personal_user_nickname_tv);
        // Profile data arrives asynchronously, so the nickname is polled before anything else is
        // checked.
        waitFor(() -> "张三".contentEquals(nickname.getText()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.m_personal_already_face_auth_tv).getVisibility());
        TextView dealing = root.findViewById(R.id.m_dealing_red_tv);
        waitFor(() -> dealing.getVisibility() == View.VISIBLE);
        // The filing badge must show a count of 1 for this account.
        assertEquals("1", dealing.getText().toString());
        waitFor(() -> root.findViewById(R.id.m_red_tv).getVisibility() == View.VISIBLE);

        // the account area, then the real-name row of the face-authenticated account
        root.findViewById(R.id.m_personal_user_info_area_rl).performClick();
        AccountActivity account = follow(home);
        // Waits until the auth status has loaded, since the tap on its row depends on that state.
        waitFor(() -> ((TextView) account.findViewById(R.id.m_personal_auth_status_tv)).length() > 0);
        account.findViewById(R.id.m_personal_auth_status_view).performClick();
        RealNameDetailActivity detail = follow(account);
        TextView certNo = detail.findViewById(R.id.m_personal_user_id_card_no_tv);
        // The detail page loads the certificate number asynchronously; contains lets it be
        // formatted around the number.
        waitFor(() -> certNo.getText().toString().contains("110101199001011237"));
        assertTrue(((TextView) detail.findViewById(R.id.m_personal_user_real_name_tv)).getText().toString().contains("张三"));

        root.findViewById(R.id.m_personal_about_view).performClick();
        AboutAppActivity about = follow(home);
        // The version line is built from BuildConfig.VERSION_NAME after a fixed label.
        assertEquals("版本号 " + BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.m_personal_home_app_version)).getText().toString());
    }

    @Test
    public void theFamilySectionShowsTheMemberAndOpensTheirCodeTheListAndAdding() {
        loginAs("13800000035", "Test1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the home tests' helper on this home page before the tab is opened.
        HomeJobsTest.homeModules(home);
        home.findViewById(R.id.m_home_bar_me_ll).performClick();
        View root = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().requireView();
        RecyclerView members = root.findViewById(R.id.family_recycle);
        waitFor(() -> root.findViewById(R.id.layout_family).getVisibility() == View.VISIBLE
                && ((BaseQuickAdapter<?, ?>) members.getAdapter()).getData().size() == 1);
        // Manual measure and layout give the list a row view to tap; without them getChildAt(0) is
        // null.
        members.measure(0, 0);
        members.layout(0, 0, 1080, 400);
        members.getChildAt(0).performClick();
        // Each follow takes the next started intent from home, so the three taps must be followed
        // in this order.
        assertTrue(follow(home) instanceof FamilyCodeShowActivity);
        root.findViewById(R.id.family_list).performClick();
        assertTrue(follow(home) instanceof FamilyListActivity);
        root.findViewById(R.id.add_family).performClick();
        assertTrue(follow(home) instanceof FamilyAddActivity);
    }

    @Test
    public void signingInFromTheTabOpensTheBankListOfAnActivatedUserAtOnce() {
        // No one is signed in, so tapping the tab must lead to the login page.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.m_home_bar_me_ll).performClick();
        LoginActivity login = Screens.next(home, LoginActivity.class);
        Screens.type(login, R.id.m_login_account_edit, "13800000001");
        Screens.type(login, R.id.m_login_password_Et, "Test1234");
        login.findViewById(R.id.m_login_login_btn).performClick();
        // The login page finishing marks a completed sign-in.
        waitFor(login::isFinishing);
        // the sign-in loads the voucher state that the bank row checks
        waitFor(() -> EcStateInsuCacheHelper.getInstance().hasCache());
        View root = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().requireView();
        // The bank row must open the bank list at once, with no further page in between.
        root.findViewById(R.id.m_personal_bank_view).performClick();
        Screens.next(home, BankListActivity.class);
    }
}
