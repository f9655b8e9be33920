package cn.melreza.app.personal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.personal.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Mine tab as the home tab bar gets it from the user service. */
public class MineTabTest extends AppTestCase {

    @Test
    public void showsAccountFilingCountsAndUnreadDot() {
        UserService userService = loginAs("13800000001", "Test1234");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment mine = userService.getPersonalFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        View root = mine.requireView();
        TextView nickname = root.findViewById(R.id.m_personal_user_nickname_tv);
        waitFor(() -> "张三".contentEquals(nickname.getText()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.m_personal_already_face_auth_tv).getVisibility());
        TextView dealing = root.findViewById(R.id.m_dealing_red_tv);
        waitFor(() -> dealing.getVisibility() == View.VISIBLE);
        assertEquals("1", dealing.getText().toString());
        waitFor(() -> root.findViewById(R.id.m_red_tv).getVisibility() == View.VISIBLE);
    }
}
