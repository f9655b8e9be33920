package cn.melreza.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.HSAApplication;
import cn.melreza.app.Main;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.login.ui.LaunchGuideActivity;
import cn.melreza.app.login.ui.SplashActivity;
import cn.melreza.app.utils.SPHelper;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start as the start command does it: the launcher from the manifest, through the real Application. */
public class StartTest extends AppTestCase {

    private static List<Activity> start() {
        return Main.start(new PrintStream(OutputStream.nullOutputStream()));
    }

    @After
    public void leaveTheApp() {
        Main.closeAll();
    }

    private static List<String> texts(Activity screen) {
        return Main.visibleTexts(screen.getWindow().getDecorView());
    }

    @Test
    public void firstStartShowsTheGuideThenHomeAndTheNextStartGoesStraightHome() {
        List<Activity> screens = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof HSAApplication);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        // the launcher only routes on and closes itself; on a first start the guide comes first
        assertTrue(screens.get(0).isFinishing());
        assertEquals(LaunchGuideActivity.class, screens.get(1).getClass());
        assertTrue(screens.get(1).isFinishing());
        assertEquals(HomeActivity.class, screens.get(2).getClass());
        assertFalse(screens.get(2).isFinishing());
        // the dashboard offers the login once its modules have loaded
        waitFor(() -> texts(screens.get(2)).contains("登录"));

        Main.closeAll();
        assertEquals(HomeActivity.class, start().get(1).getClass());
    }

    @Test
    public void aSignedInUserComesBackToHomeWithTheirSession() {
        SPHelper.setLaunchGuideFlag(true);
        loginAs("13800000001", "Test1234");
        List<Activity> screens = start();
        assertEquals(HomeActivity.class, screens.get(1).getClass());
        // the dashboard's insured place and the Mine tab come from the stored session
        waitFor(() -> texts(screens.get(1)).contains("北京市") && texts(screens.get(1)).contains("张三"));
        assertFalse(texts(screens.get(1)).contains("登录"));
    }
}
