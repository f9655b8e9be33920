/*
 * Runs the push path through MyPushMsgService and SelfBuildDealPushService. A token intent makes
 * the service send the device token to the server for the logged-in account. A message intent
 * becomes a notification whose title is the message title. The notification's saved tap intent is
 * then fed to the deal service, which routes by the message's custom payload and stores the
 * message for PushManager.
 */
package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.melreza.app.push.MyPushMsgService;
import cn.melreza.app.push.SelfBuildDealPushService;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.app.xinge.PushManager;

import com.alipay.pushsdk.content.MPPushMsgServiceAdapter;
import com.alipay.pushsdk.data.MPPushMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push: the device token reaches the server, a message becomes a notification, opening it routes in the app. */
public class PushTest extends WebTestCase {

    @Test
    public void tokenGoesToTheServerAndAnOpenedMessageOpensItsPage() {
        loginAs("13800000001", "Test1234");
        Context app = RuntimeEnvironment.getApplication();
        MyPushMsgService service = Robolectric.buildService(MyPushMsgService.class).create().get();
        // The token action with its extra is how the push SDK hands a new token to the service.
        // The upload runs asynchronously, so the test polls the account on the server.
        service.onStartCommand(new Intent(MPPushMsgServiceAdapter.ACTION_TOKEN).putExtra(MPPushMsgServiceAdapter.EXTRA_TOKEN, "token-1"), 0, 1);
        waitFor(() -> "token-1".equals(server().accounts.byPhone("13800000001").pushToken));

        String page = server().h5Url() + "hsafront/#/message/m1";
        // The custom field is itself a JSON string inside the params JSON, which is why its quotes
        // are escaped twice. Its jumpType "web" and url select a web page.
        String params = "{\"msgId\":\"m1\",\"custom\":\"{\\\"jumpType\\\":\\\"web\\\",\\\"url\\\":\\\"" + page + "\\\"}\"}";
        MPPushMsg message = new MPPushMsg("1", "结算通知", "您有一笔结算", params);
        service.onStartCommand(new Intent(MPPushMsgServiceAdapter.ACTION_MESSAGE).putExtra(MPPushMsgServiceAdapter.EXTRA_MESSAGE, message), 0, 2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The newest posted notification is taken to be the one for this message.
        Notification shown = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
        assertEquals("结算通知", shadowOf(shown).getContentTitle().toString());

        // the user taps it while the app is open
        Robolectric.buildActivity(CommonWebActivity.class).setup();
        // The pending intent's saved intent is what the system would deliver on a tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        SelfBuildDealPushService deal = Robolectric.buildService(SelfBuildDealPushService.class, tap).create().get();
        deal.onStartCommand(tap, 0, 1);
        // Routing is posted to the main looper, so the looper must go idle before the opened
        // screen shows up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = LinkTest.lastStarted();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("targetUrl"));
        // The received message is stored, and can be read back through its msgId.
        assertTrue(PushManager.getPushMessage(app).contains("\"msgId\":\"m1\""));
    }
}
