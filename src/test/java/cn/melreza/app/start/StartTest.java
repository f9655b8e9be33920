package cn.melreza.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.melreza.app.HSAApplication;
import cn.melreza.app.Main;
import cn.melreza.app.login.ui.SplashActivity;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start as the start command does it: the launcher from the manifest, through the real Application. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherComesUpThroughTheApplicationAndHandsOver() {
        List<Activity> screens = Main.start(new PrintStream(OutputStream.nullOutputStream()));

        assertTrue(RuntimeEnvironment.getApplication() instanceof HSAApplication);
        assertEquals(SplashActivity.class, screens.get(0).getClass());
        // the launcher only routes on to home and closes itself
        assertTrue(screens.get(0).isFinishing());
    }
}
