/*
 * Drives voucher screens under Robolectric with no signed-in session. Screens are reached by
 * routing from a plain page, and views and started intents are checked. The tests cover the code
 * page's state without a session, the bar code drawing and its grouped digits, navigation from the
 * card manager, the result the insured-place picker returns, and that a destroyed picker ignores a
 * later location update.
 */
package cn.melreza.app.evoucher;

import static cn.melreza.app.evoucher.Screens.next;
import static cn.melreza.app.evoucher.Screens.open;
import static cn.melreza.app.evoucher.Screens.page;
import static cn.melreza.app.evoucher.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.evoucher.ui.activity.BarShowActivity;
import cn.melreza.app.evoucher.ui.activity.CardChangeActivity;
import cn.melreza.app.evoucher.ui.activity.CardManagerActivity;
import cn.melreza.app.evoucher.ui.activity.CheckInsuredActivity;
import cn.melreza.app.evoucher.ui.activity.CodeShowActivity;
import cn.melreza.app.evoucher.ui.activity.HelpListActivity;
import cn.melreza.app.location.LocationService;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class VoucherScreensTest extends AppTestCase {

    @Test
    public void theCodePageAsksForASessionAndTheBarCodeIsDrawnLarge() {
        // With no session, the code page shows its action button and a login-expired message
        // instead of a code.
        CodeShowActivity codePage = open(page(), "native://evoucher/code_show", null, CodeShowActivity.class);
        waitFor(() -> codePage.findViewById(R.id.btn_code_action).getVisibility() == View.VISIBLE);
        assertEquals("登录已失效，请重新登录", Screens.text(codePage, R.id.tv_code_state));

        ExtParams code = new ExtParams();
        code.putString("code", "HSA0123456789ABCDEF");
        // The code reaches the bar code page through the "code" extra. Its 19 characters appear in
        // groups of four, with 3 left in the last group.
        BarShowActivity bar = open(codePage, "native://evoucher/bar_show", code, BarShowActivity.class);
        Bitmap drawn = ((BitmapDrawable) ((ImageView) bar.findViewById(R.id.iv_barcode)).getDrawable()).getBitmap();
        assertEquals(1026, drawn.getWidth());
        assertEquals("HSA0 1234 5678 9ABC DEF", Screens.text(bar, R.id.tv_code));
    }

    @Test
    public void theCardManagerLeadsToTheCardsAndTheHelp() {
        // Each click must be followed by its next call, because next takes the latest started
        // intent from the manager.
        CardManagerActivity manager = open(page(), "native://evoucher/card_manager", null, CardManagerActivity.class);
        manager.findViewById(R.id.m_voucher_card_change).performClick();
        rows(next(manager, CardChangeActivity.class), R.id.m_voucher_card_list, 3);
        manager.findViewById(R.id.m_voucher_help).performClick();
        rows(next(manager, HelpListActivity.class), R.id.m_voucher_help_list_recycle, 2);
    }

    @Test
    public void theInsuredPlaceIsPickedFromTheOpenProvincesAndCities() {
        Activity from = page();
        // The picker is built directly rather than through Screens, so closeAll does not destroy
        // it.
        Router.routeForResult(from, "native://evoucher/check_insured", 1000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        CheckInsuredActivity picker = Robolectric.buildActivity(CheckInsuredActivity.class, intent).setup().get();
        RecyclerView provinces = rows(picker, R.id.rv_list_province, 2);
        // Index 1 picks the second province and the second city. The chosen city's name and codes
        // come back with RESULT_OK.
        provinces.getChildAt(1).performClick();
        RecyclerView cities = rows(picker, R.id.rv_list_city, 2);
        cities.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("深圳市", result.getStringExtra("EXTRA_SELECT_INSURED"));
        assertEquals("440000", result.getStringExtra("EXTRA_SELECT_INSURED_PROVINCE_CODE"));
        assertEquals("440300", result.getStringExtra("EXTRA_SELECT_INSURED_CITY_CODE"));
    }

    @Test
    public void aClosedInsuredPlacePickerTakesNoLaterFix() {
        Context app = RuntimeEnvironment.getApplication();
        // Granting permissions up front keeps the permission dialog out of the picker's flow.
        // commit, not apply, writes the first location synchronously before the picker starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("baidu_location_stand_in", Context.MODE_PRIVATE).edit().putString("latitude", "22.54")
                .putString("longitude", "114.06").putString("city", "深圳市").putString("adCode", "440305").commit();
        ActivityController<CheckInsuredActivity> controller = Robolectric.buildActivity(CheckInsuredActivity.class).setup();
        CheckInsuredActivity picker = controller.get();
        picker.findViewById(R.id.tv_obtain_location).performClick();
        waitFor(() -> "深圳市".equals(Screens.text(picker, R.id.tv_local_location_index)));
        // The picker is destroyed before the location changes, so only callbacks still attached to
        // it could alter its text.
        controller.pause().stop().destroy();

        // another page asks for a fix after the user has moved on
        app.getSharedPreferences("baidu_location_stand_in", Context.MODE_PRIVATE).edit().putString("city", "广州市")
                .putString("adCode", "440106").commit();
        // The main looper is idled so that any update posted by the new start runs before the
        // check. The text must still show the first city.
        LocationService.getInstance().start();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("深圳市", Screens.text(picker, R.id.tv_local_location_index));
    }
}
