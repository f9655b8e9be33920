/*
 * Checks the share flow. One test confirms that the callback alias, package name plus
 * ".wxapi.WXEntryActivity", resolves to an exported entry that targets WXEntryActivity. The other
 * logs in, loads the page configs from the server's module list, opens the family add-way page by
 * route and taps its share button. It then finds the share image dialog among the shown dialogs,
 * taps its link entry and reads the share code from the clipboard.
 */
package cn.melreza.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import cn.melreza.app.base.R;
import cn.melreza.app.personal.ui.family.SelectAddFamilyWayActivity;
import cn.melreza.app.request.ModuleListRequest;
import cn.melreza.app.share.WXEntryActivity;
import cn.melreza.app.utils.ModuleUtils;
import cn.melreza.app.widget.dialog.SaveShareImageDialog;
import cn.melreza.router.Router;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Share: the family way page's share button shows the share image, whose link copies a share code. */
public class ShareTest extends WebTestCase {

    /**
     * The share view sits as the first child of a dialog's content frame. It is picked only while
     * its dialog is showing, and null means none is open, so the same helper serves both to wait
     * for the dialog to open and to wait for it to close.
     */
    private static SaveShareImageDialog shareDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ViewGroup frame = dialog.findViewById(android.R.id.content);
            View content = frame == null ? null : frame.getChildAt(0);
            if (content instanceof SaveShareImageDialog && dialog.isShowing()) {
                return (SaveShareImageDialog) content;
            }
        }
        return null;
    }

    /** The messaging app hands the share result to <applicationId>.wxapi.WXEntryActivity. */
    @Test
    public void shareCallbackReachesTheCallbackScreenByItsAlias() {
        Context app = RuntimeEnvironment.getApplication();
        Intent callback = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        // Resolving the alias by its full class name proves the manifest declares it under that
        // name.
        ActivityInfo target = app.getPackageManager().resolveActivity(callback, 0).activityInfo;
        assertTrue(target.exported);
        // The alias must be exported so the other app can start it, and it must point to the real
        // callback class.
        assertEquals(WXEntryActivity.class.getName(), target.targetActivity);
    }

    @Test
    public void shareImageOfTheFamilyWayPageCopiesAShareCode() throws InterruptedException {
        loginAs("13800000001", "Test1234");
        // the page configs the home page keeps from the server's modules name the share entry
        ModuleUtils.setPageConfig(run(new ModuleListRequest()).data);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening the route from a plain activity records the started intent on that activity, so
        // the page can be built from it.
        Router.open(from, "native://personal/family_add_way");
        Intent started = shadowOf(from).getNextStartedActivity();
        SelectAddFamilyWayActivity way = Robolectric.buildActivity(SelectAddFamilyWayActivity.class, started).setup().get();
        View share = way.findViewById(R.id.iv_share);
        assertEquals(View.VISIBLE, share.getVisibility());

        // the pages' fast-click guard is process-wide: a click of an earlier test must be 500 ms old
        Thread.sleep(510);
        share.performClick();
        waitFor(() -> shareDialog() != null);
        SaveShareImageDialog dialog = shareDialog();
        assertEquals(server().h5Url() + "share/pictrue_share.png", dialog.shareContent);
        // Tapping the link entry copies the code and dismisses the dialog.
        dialog.findViewById(R.id.llLink).performClick();
        waitFor(() -> shareDialog() == null);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The code is eight characters from A–Z and 2–9, wrapped in fixed Chinese text. The
        // failure message shows what was actually copied.
        assertTrue(copied, copied.matches("复制口令[A-Z2-9]{8}，打开App即可查看"));
    }
}
