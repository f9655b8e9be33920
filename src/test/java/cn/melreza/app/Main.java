package cn.melreza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melreza.app.login.ui.LaunchGuideActivity;

import com.youth.banner.Banner;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under its host, Robolectric: the server stand-in, then the launcher activity
 * from the manifest through the real Application, following every activity the screens start and
 * printing what each shows. Run with: mvn -B -q test-compile exec:exec
 */
public class Main {
    /** At most this many screens are followed, so a screen that keeps starting others ends. */
    private static final int MAX_SCREENS = 10;
    /** The screens the last start opened, to close them as leaving the app does. */
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    public static void main(String[] args) {
        Result r = new JUnitCore().run(Start.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Not picked up by Surefire (nested class); JUnit only serves as the door into Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void run() {
            start(System.out);
        }
    }

    /**
     * Starts the launcher and follows the screens it opens; returns the activities in the order
     * they were started.
     */
    public static List<Activity> start(PrintStream out) {
        Application app = RuntimeEnvironment.getApplication();
        out.println("Application: " + app.getClass().getName());
        AppTestCase.useServer(app);
        out.println("Server stand-in: " + AppTestCase.server().baseUrl());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> started = new ArrayList<>();
        while (intent != null && started.size() < MAX_SCREENS) {
            if (intent.getComponent() == null) {
                // an intent for another app (a browser, the settings...): shown, not followed
                out.println("Intent for another app: " + intent);
                break;
            }
            Activity activity = launch(intent);
            started.add(activity);
            out.println("Screen " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            out.println("  title: " + activity.getTitle());
            for (String text : visibleTexts(activity.getWindow().getDecorView())) {
                out.println("  text: " + text);
            }
            intent = next(app, activity);
            if (intent == null && activity instanceof LaunchGuideActivity) {
                out.println("  (as a user: swipes to the guide's last page and taps its button)");
                leaveGuide(activity);
                intent = next(app, activity);
            }
        }
        return started;
    }

    private static Intent next(Application app, Activity activity) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent != null ? intent : shadowOf(activity).getNextStartedActivity();
    }

    /** The first-run guide waits for the user: its last page's button leaves it. */
    private static void leaveGuide(Activity guide) {
        Banner banner = guide.findViewById(cn.melreza.app.login.R.id.banner);
        banner.setCurrentItem(banner.isInfiniteLoop() ? banner.getRealCount() : banner.getRealCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(cn.melreza.app.login.R.id.btnEnjoin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            OPENED.add(controller);
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity class for " + intent, e);
        }
    }

    /** Closes the screens of the last start, newest first (their onDestroy releases what they hold). */
    public static void closeAll() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The texts of the shown TextViews (buttons included), top to bottom. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
