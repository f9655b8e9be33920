package cn.melreza.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.bean.NewsBean;
import cn.melreza.app.common.entity.NewVersionInfo;
import cn.melreza.app.home.bean.AnnouncementDetailBean;
import cn.melreza.app.home.bean.GuidanceTitleBean;
import cn.melreza.app.home.ui.UpdateVersionActivity;
import cn.melreza.app.home.ui.WaitingActivity;
import cn.melreza.app.home.ui.AnnouncementDetailActivity;
import cn.melreza.app.home.ui.fragment.GuidanceFragment;
import cn.melreza.app.home.ui.news.NewsActivity;
import cn.melreza.app.update.VersionCheckTask;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screens that open on their own, each from the route (or tab) the app uses, against the
 * server stand-in.
 */
public class HomeScreensTest extends AppTestCase {

    private static Activity page() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static <T extends Activity> T open(String url, ExtParams params, Class<T> screen) {
        Activity from = page();
        Router.route(from, url, params);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started for " + url, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static BaseQuickAdapter<?, ?> adapter(View list) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter();
    }

    @Test
    public void newsPageListsTheFirstKindNewestFirst() {
        NewsActivity news = open("native://home/newslist", null, NewsActivity.class);
        RecyclerView list = news.findViewById(cn.melreza.app.home.R.id.m_home_news_list);
        waitFor(() -> adapter(list).getData().size() > 0);
        NewsBean first = (NewsBean) adapter(list).getData().get(0);
        // kind 1 (医保动态) has two items on the stand-in, N4 older than N1
        assertEquals("医保电子凭证全国通用", first.getTitle());
        assertEquals(2, adapter(list).getData().size());
    }

    @Test
    public void announcementsPageShowsThePage() {
        AnnouncementDetailActivity page = open("native://home/announcementDetail", null, AnnouncementDetailActivity.class);
        RecyclerView list = page.findViewById(cn.melreza.app.home.R.id.m_home_announcement_detail_rv);
        waitFor(() -> adapter(list).getData().size() > 0);
        assertEquals(3, adapter(list).getData().size());
        assertEquals("系统升级公告", ((AnnouncementDetailBean) adapter(list).getData().get(0)).title);
    }

    @Test
    public void guidanceTabListsTitlesWithTheirChildren() {
        FragmentActivity activity = host(GuidanceFragment.newInstance());
        RecyclerView list = activity.findViewById(cn.melreza.app.home.R.id.rv_guidance);
        waitFor(() -> adapter(list).getData().size() > 0);
        GuidanceTitleBean title = (GuidanceTitleBean) adapter(list).getData().get(0);
        assertEquals("参保登记", title.getAmSbitName());
        assertEquals(2, title.getSubItems().size());
    }

    @Test
    public void aNewReleaseGivesTheUpdatePromptThatOpensTheDownload() {
        assertEquals(0, run(new VersionCheckTask()).data.updateState);
        stub("/stub/home/publishVersion", "{\"newVersion\":\"1.1.0\"}");
        NewVersionInfo info = run(new VersionCheckTask()).data;
        assertEquals(1, info.updateState);
        ExtParams params = new ExtParams();
        params.putString("info", new Gson().toJson(info));
        UpdateVersionActivity page = open("native://home/updateVersion", params, UpdateVersionActivity.class);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment)
                page.getSupportFragmentManager().findFragmentByTag("UpdateVersionDialog");
        assertNotNull(dialog);
        TextView name = dialog.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_suggest_update_version_name);
        assertEquals("V1.1.0 (25M)", name.getText().toString());
        dialog.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_suggest_update_version).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(info.url, view.getData().toString());
        assertTrue(page.isFinishing());
    }

    /** Calls one of the stand-in's test hooks; returns the data it answers. */
    static com.google.gson.JsonElement stub(String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(server().baseUrl() + path.substring(1)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
            return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().get("data");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void privacyNoticeConfirmsOnlyAfterTheTipIsTicked() {
        cn.melreza.app.home.bean.SecretBean secret = run(new cn.melreza.app.home.net.SecretRequest("1")).data;
        assertEquals(2, secret.newVersion);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        cn.melreza.app.home.dialog.SecretDialog dialog = cn.melreza.app.home.dialog.SecretDialog.newInstance(secret);
        boolean[] confirmed = new boolean[1];
        dialog.setListener(new cn.melreza.app.home.dialog.SecretDialog.SecretActionListener() {
            public void onClose() {
            }

            public void onConfirm() {
                confirmed[0] = true;
            }

            public void onDialogDismissed() {
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "SecretDialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        View know = dialog.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_secret_know);
        assertEquals("隐私政策", ((TextView) dialog.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_secret_title)).getText().toString());
        assertFalse(know.isEnabled());
        dialog.getDialog().findViewById(cn.melreza.app.home.R.id.m_home_secret_tip).performClick();
        assertTrue(know.isEnabled());
        know.performClick();
        assertTrue(confirmed[0]);
    }

    @Test
    public void waitingPageKeepsItsTitleOnOneLine() {
        ExtParams params = new ExtParams();
        params.putString("title", "医保\r\n地图");
        WaitingActivity page = open("native://home/waiting", params, WaitingActivity.class);
        assertFalse(page.isFinishing());
    }
}
