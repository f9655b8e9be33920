package cn.melreza.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.HSAApplication;
import cn.melreza.app.Main;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.login.ui.SplashActivity;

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
    public void launcherComesUpThroughTheApplicationAndHandsOverToHome() {
        List<Activity> screens = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof HSAApplication);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        // the launcher only routes on to home and closes itself
        assertTrue(screens.get(0).isFinishing());
        assertEquals(HomeActivity.class, screens.get(1).getClass());
        assertFalse(screens.get(1).isFinishing());
        // the dashboard offers the login once its modules have loaded
        waitFor(() -> texts(screens.get(1)).contains("登录"));
    }

    @Test
    public void aSignedInUserComesBackToHomeWithTheirSession() {
        loginAs("13800000001", "Test1234");
        List<Activity> screens = start();
        assertEquals(HomeActivity.class, screens.get(1).getClass());
        // the dashboard's insured place and the Mine tab come from the stored session
        waitFor(() -> texts(screens.get(1)).contains("北京市") && texts(screens.get(1)).contains("张三"));
        assertFalse(texts(screens.get(1)).contains("登录"));
    }
}
