/*
 * Runs home-page flows under Robolectric: each test builds real screens and reaches the one under
 * test by tapping through home or by routing a URL, then asserts on what the server's seeded
 * answers put on screen. Shared helpers find rows in a RecyclerView by holder class or by visible
 * text, lay lists out at a fixed 1080 by 6000 size so their rows get bound, and drain the
 * application's queue of started intents in order. Many tests sign in and load insured places
 * through HomeDataLoader before building home. Prescription tests add copies of a seeded server
 * record, and the @After method removes them again.
 */
package cn.melreza.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.Main;
import cn.melreza.app.evoucher.VoucherSignedInTest;
import cn.melreza.app.bean.searchfunction.AppletFunctionBean;
import cn.melreza.app.home.bean.DownTimeBean;
import cn.melreza.app.home.bean.LocalServerTitleBean;
import cn.melreza.app.home.bean.RecipesBean;
import cn.melreza.app.home.ui.FunctionSearchActivity;
import cn.melreza.app.home.ui.quickbeian.QuickBeiAnActivity;
import cn.melreza.app.home.ui.fragment.LocalFragment;
import cn.melreza.app.home.ui.recipe.MyRecipeActivity;
import cn.melreza.app.home.ui.recipe.RecipeDetailActivity;
import cn.melreza.app.home.ui.recipe.RecipePreviewActivity;
import cn.melreza.app.home.ui.recipe.RecipeUsageActivity;
import cn.melreza.app.widget.XViewPager;
import cn.melreza.app.home.adapter.homecareholder.HomeCareQueryHolder;
import cn.melreza.app.home.adapter.homeholder.HomeHsaCommonHolder;
import cn.melreza.app.home.adapter.homeholder.HomeLocalHolder;
import cn.melreza.app.home.adapter.homeholder.HomeVoucherHolder;
import cn.melreza.app.home.adapter.searchfunction.holder.FunctionViewHolder;
import cn.melreza.app.bean.InsuredOrgItem;
import cn.melreza.app.dao.bean.NewModuleBean;
import cn.melreza.app.home.dialog.TransparentActivity;
import cn.melreza.app.home.ui.ChooseCityActivity;
import cn.melreza.app.home.ui.ChooseCityToAppletActivity;
import cn.melreza.app.home.ui.FusingActivity;
import cn.melreza.app.home.ui.fragment.HomeFragment;
import cn.melreza.app.home.ui.HomeActivity;
import cn.melreza.app.home.ui.HomeCareVersionActivity;
import cn.melreza.app.utils.HomeDataLoader;
import cn.melreza.app.utils.UserHelper;
import cn.melreza.app.webview.ui.web.CommonWebActivity;
import cn.melreza.router.Router;
import cn.melreza.uniapp.splash.UniSplashActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home jobs that need a signed-in user or a server answer, each opened by the route the app uses. */
public class HomeJobsTest extends AppTestCase {

    /**
     * Builds a plain host activity, has Router handle the URL from it, and checks that the next
     * intent names the expected class. It then builds that screen from the same intent, so any
     * extras the route set reach it. It fails with the URL in the message when the route starts
     * nothing.
     */
    private static <T extends Activity> T open(String url, Class<T> screen) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.route(from, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started for " + url, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The first shown row of a list holding this kind of holder. */
    static <H> H holder(RecyclerView list, Class<H> type) {
        // Walks only attached children, so rows outside the laid-out area are not seen.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        // Null when no row matches; callers poll on this inside waitFor.
        return null;
    }

    /** Lays a list out tall enough for all its rows, as a long screen would. */
    static RecyclerView laidOut(RecyclerView list) {
        // EXACTLY specs force 1080 by 6000 whatever the list's own layout params are, and the
        // layout pass then binds as many rows as fit in 6000 pixels. Several tests rely on this to
        // bring the last row, and with it the load-more trigger, into view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** Taps the row of the list that shows this text, on its part with this id (0: the row). */
    static void tapRow(RecyclerView list, String text, int part) {
        // Laying out first makes the rows exist as children before their texts are read.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The first row in child order whose visible texts include the string wins, so a later
            // row with the same text is never tapped.
            if (Main.visibleTexts(row).contains(text)) {
                (part != 0 ? row.findViewById(part) : row).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** The home page's own module list, once the server's modules are on it. */
    public static RecyclerView homeModules(HomeActivity home) {
        RecyclerView modules = home.findViewById(R.id.rv_home_module);
        // Laying out again on each poll binds rows that arrived since the last poll.
        waitFor(() -> holder(laidOut(modules), HomeHsaCommonHolder.class) != null);
        return modules;
    }

    /** Taps the service with this name in the home page's common-services block; returns the screen it started. */
    static Intent tapHomeService(HomeActivity home, String name, Class<? extends Activity> screen) {
        // The service is tapped inside the common-services row's inner list. The started intent is
        // returned rather than a screen, so the caller builds the screen itself.
        HomeHsaCommonHolder services = holder(homeModules(home), HomeHsaCommonHolder.class);
        tapRow(services.itemView.findViewById(R.id.layout_hsa_common_view), name, R.id.item);
        return next(screen);
    }

    /** Searches the services from home's search entry and taps the found one; returns its group's name. */
    private static String searchAndTap(HomeActivity home, String words, String service) {
        // The search screen is reached as a user would reach it, through the 服务搜索 service on home.
        FunctionSearchActivity search = Robolectric.buildActivity(FunctionSearchActivity.class,
                tapHomeService(home, "服务搜索", FunctionSearchActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText(words);
        search.findViewById(R.id.tvSearch).performClick();
        XViewPager pages = search.findViewById(R.id.vp);
        // The no-match test reads its empty-result text once the pager is at index 1, so waiting
        // for index 1 is how this helper knows results are in.
        waitFor(() -> pages.getCurrentItem() == 1);
        RecyclerView groups = laidOut(search.searchFragment.getView().findViewById(R.id.rv));
        // Only the first group holder is used, and any further matching groups are ignored. The
        // service is tapped inside that group's own function list, and the group's title is
        // returned for the caller to check.
        FunctionViewHolder found = holder(groups, FunctionViewHolder.class);
        tapRow(found.functionRecycler, service, 0);
        return found.functionNameView.getText().toString();
    }

    /** Signs the seeded user in and loads the insured places, as home does before its tabs draw. */
    private static void signInWithInsuredPlaces() {
        loginAs("13800000001", "Test1234");
        // Passing false means kept places are not taken, so the user's places come from the load
        // itself.
        loadInsuredPlaces(false);
    }

    /** Loads the insured places as home does, taking the kept ones when asked and there are any. */
    private static void loadInsuredPlaces(boolean useKept) {
        // An anonymous class can only capture effectively final locals, so a one-element array
        // carries the completion flag out to the poll below.
        boolean[] loaded = new boolean[1];
        HomeDataLoader.load(new HomeDataLoader.DataLoadListener() {
            public void onLoadSuccess(boolean success, String error) {
                loaded[0] = true;
            }

            // Turns the loader's error text into an assertion failure.
            public void onLoadFailure(boolean success, String error) {
                throw new AssertionError(error);
            }
        }, useKept);
        // Success is judged by which callback ran; the boolean passed to onLoadSuccess is not
        // checked.
        waitFor(() -> loaded[0]);
    }

    @Test
    public void theNextUserGetsNoneOfTheInsuredPlacesOfAUserWhoSignedOutWhileTheyLoaded() {
        loginAs("13800000001", "Test1234");
        // home asks for the insured places; the user signs out before the answer is in
        HomeDataLoader.load(null, false);
        UserHelper.clearLoginDataCommon("test", true);
        // the next user has no insured place; home takes the kept ones if there are any
        loginAs("13800000042", "Test1234");
        // Passing true lets the loader take kept places. An empty list for the second user shows
        // that the first user's places were not kept for them.
        loadInsuredPlaces(true);
        assertTrue(UserHelper.getInstance().getInsureds().isEmpty());
    }

    @Test
    public void careHomeShowsTheBalanceOfTheFirstInsuredPlace() {
        signInWithInsuredPlaces();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeCareVersionActivity care = Robolectric.buildActivity(HomeCareVersionActivity.class,
                tapHomeService(home, "关怀版", HomeCareVersionActivity.class)).setup().get();
        TextView city = care.findViewById(R.id.tvCity);
        RecyclerView modules = care.findViewById(R.id.rv_home_module);
        waitFor(() -> holder(modules, HomeCareQueryHolder.class) != null);
        HomeCareQueryHolder query = holder(modules, HomeCareQueryHolder.class);
        // measure(0, 0) passes UNSPECIFIED specs of size 0. The layout call then gives the inner
        // list 1080 by 1000, so position 0 is bound and findViewHolderForAdapterPosition(0) is not
        // null.
        query.recyclerView.measure(0, 0);
        query.recyclerView.layout(0, 0, 1080, 1000);
        query.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Checking for tvBalance keeps the wait going past any latest dialog that lacks that view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvBalance) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The balance shown is that of the first insured place, and the city text names the same
        // place.
        assertEquals("3285.60", ((TextView) dialog.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("北京市", city.getText().toString());
    }

    @Test
    public void reservingFromHomeListsTheCitiesOfferingItAndOpensTheInsuredPlacesApplet() {
        signInWithInsuredPlaces();
        // Granted before home is built, so permission checks made during its setup already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ChooseCityToAppletActivity cities = Robolectric.buildActivity(ChooseCityToAppletActivity.class,
                tapHomeService(home, "预约挂号", ChooseCityToAppletActivity.class)).setup().get();
        RecyclerView list = cities.findViewById(R.id.m_choose_city_rv);
        // The adapter is filled by a server answer, so reading its size before this wait could see
        // an empty list.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        // Beijing and Shanghai offer reserving (quick type 1); the user's insured place, Beijing, also stands above the list
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // rv_cbd is a separate list from the counted one. Tapping 北京市 there must start the splash
        // with Beijing's applet id and the reserving page path as extras.
        tapRow(cities.findViewById(R.id.rv_cbd), "北京市", 0);
        Intent applet = next(UniSplashActivity.class);
        assertEquals("__UNI__BJ01", applet.getStringExtra("APPLETID"));
        assertEquals("pages/register/index", applet.getStringExtra("UNIAPP_PAGE"));
    }

    @Test
    public void serviceSearchFromHomeFindsTheBalanceAndShowsItForTheFirstInsuredPlace() {
        signInWithInsuredPlaces();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Searching 余额 must find the group titled 账户查询, and the tap on 个人账户余额 opens the balance
        // dialog, as the care screen does.
        assertEquals("账户查询", searchAndTap(home, "余额", "个人账户余额"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvBalance) != null);
        assertEquals("3285.60", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void dashboardDownOpensTheFusingPageAndRetriesFromItsEmptyView() {
        // The outage answer is set to down before home starts, so home meets it on its first load.
        HomeScreensTest.stub("/stub/home/outage", "{\"down\":\"true\"}");
        ActivityController<HomeActivity> controller;
        RecyclerView modules;
        // The finally resets the outage answer even when a wait fails, so later tests do not start
        // with the dashboard down.
        try {
            controller = Robolectric.buildActivity(HomeActivity.class).setup();
            modules = controller.get().findViewById(R.id.rv_home_module);
            // started drains every queued intent, which also clears whatever home started before
            // the fusing page.
            waitFor(() -> started(FusingActivity.class));
            // nothing cached from an earlier start: the list offers a retry
            waitFor(() -> holder(modules, HomeVoucherHolder.class) == null && modules.findViewById(R.id.tv_empty) != null);
        } finally {
            HomeScreensTest.stub("/stub/home/outage", "{\"down\":\"false\"}");
        }
        ((View) modules.findViewById(R.id.tv_empty).getParent()).performClick();
        waitFor(() -> holder(modules, HomeVoucherHolder.class) != null);
        // The controller was kept so home's lifecycle can be run through to destroy once the
        // assertions pass.
        controller.pause().stop().destroy();
    }

    /** Home started with the device at this place (the location stand-in's keys and values), location allowed. */
    private static ActivityController<HomeActivity> homeAt(String... place) {
        // The place goes into this preferences file before home is built, so the values are there
        // when home's setup looks for a location.
        SharedPreferences.Editor location = RuntimeEnvironment.getApplication()
                .getSharedPreferences("baidu_location_stand_in", Context.MODE_PRIVATE).edit();
        // Arguments come as alternating key and value. With an odd count the last key is skipped,
        // because the loop needs i + 1 to be in range.
        for (int i = 0; i + 1 < place.length; i += 2) {
            location.putString(place[i], place[i + 1]);
        }
        // commit writes synchronously, so the values are stored before setup begins. apply would
        // leave the write pending.
        location.commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The controller is returned rather than the activity, so callers can run home through
        // destroy.
        return Robolectric.buildActivity(HomeActivity.class).setup();
    }

    /**
     * Returns the root view of the first LocalFragment that home holds. Optional.get throws
     * NoSuchElementException if none is attached.
     */
    private static View localTab(ActivityController<HomeActivity> home) {
        return home.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LocalFragment).findFirst().get().getView();
    }

    @Test
    public void localServicesWithoutACityFallBackToBeijingAndListTheOtherRegions() {
        // the device finds a position but no city for it
        ActivityController<HomeActivity> controller = homeAt("latitude", "39.90", "longitude", "116.40");
        View local = localTab(controller);
        TextView place = local.findViewById(R.id.btn_choose_local);
        RecyclerView regions = local.findViewById(R.id.m_local_server_rv);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) regions.getAdapter()).getData().size() > 0);
        assertEquals("北京市", place.getText().toString());
        // Two bean types share the list, so each row is cast by its position: a title, then the
        // open applets, then a second title, then the regions not yet open.
        List<?> rows = ((BaseQuickAdapter<?, ?>) regions.getAdapter()).getData();
        // Beijing's own applet goes to the header, so the open list keeps Shanghai; Tibet is not open yet
        assertEquals("地方专区", ((LocalServerTitleBean) rows.get(0)).getTitleName());
        assertEquals("上海医保", ((AppletFunctionBean) rows.get(1)).getApplicationName());
        assertEquals("更多地方专区正在接入中…", ((LocalServerTitleBean) rows.get(2)).getTitleName());
        assertEquals("西藏自治区", ((AppletFunctionBean) rows.get(3)).getAreaName());
        controller.pause().stop().destroy();
    }

    @Test
    public void theLocalCardOnHomeStartsTheMiniProgramOfTheCityWithItsId() {
        // This place has a city and an adCode, unlike the fallback test, so the card can be tied
        // to Shanghai.
        HomeActivity home = homeAt("latitude", "31.23", "longitude", "121.47", "city", "上海市", "adCode", "310101").get();
        RecyclerView modules = homeModules(home);
        // the card takes the city's applet once the server has answered for the place
        waitFor(() -> ((BaseQuickAdapter<?, ?>) modules.getAdapter()).getData().stream()
                .anyMatch(m -> m instanceof NewModuleBean && ((NewModuleBean<?>) m).getExtra() != null));
        // Tapping the card's image must start the splash carrying Shanghai's applet id.
        holder(laidOut(modules), HomeLocalHolder.class).itemView.findViewById(R.id.iv_local).performClick();
        assertEquals("__UNI__SH01", next(UniSplashActivity.class).getStringExtra("APPLETID"));
    }

    @Test
    public void localServicesOfARegionWithQuickEntriesShowThemAndAnEntryOpensItsPage() {
        // A province and an adCode with no city key are enough to land on Beijing's region.
        ActivityController<HomeActivity> controller = homeAt("latitude", "39.91", "longitude", "116.40",
                "province", "北京市", "adCode", "110101");
        RecyclerView regions = localTab(controller).findViewById(R.id.m_local_server_rv);
        // The quick-entry list sits inside the regions list, so it exists only once the outer list
        // is laid out, and has rows only once it binds.
        waitFor(() -> laidOut(regions).findViewById(R.id.home_local_rv_quick) != null
                && ((RecyclerView) regions.findViewById(R.id.home_local_rv_quick)).getChildCount() > 0);
        // Beijing's applet has one quick entry, shown in the header
        tapRow(regions.findViewById(R.id.home_local_rv_quick), "预约挂号", R.id.item);
        Intent applet = next(UniSplashActivity.class);
        assertEquals("__UNI__BJ01", applet.getStringExtra("APPLETID"));
        assertEquals("pages/register/index", applet.getStringExtra("UNIAPP_PAGE"));
        controller.pause().stop().destroy();
    }

    @Test
    public void functionSearchWithoutAMatchShowsTheEmptyResult() {
        // Opened by route rather than through home, so no sign-in or home modules are needed.
        FunctionSearchActivity search = open("native://home/hotSearch", FunctionSearchActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("无此功能");
        search.findViewById(R.id.tvSearch).performClick();
        XViewPager pages = search.findViewById(R.id.vp);
        waitFor(() -> pages.getCurrentItem() == 1);
        // The empty-result text is looked for anywhere in the window, so the test does not depend
        // on which view holds it.
        assertTrue(Main.visibleTexts(search.getWindow().getDecorView()).contains("找不到结果，试试搜索其他内容"));
    }

    /** My prescriptions from the home services, signed in; the list once loaded. */
    private static MyRecipeActivity prescriptions() {
        signInWithInsuredPlaces();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MyRecipeActivity recipes = Robolectric.buildActivity(MyRecipeActivity.class,
                tapHomeService(home, "我的处方", MyRecipeActivity.class)).setup().get();
        RecyclerView list = recipes.findViewById(R.id.home_recipe_list_rv);
        // Waits for the first answer only; rows must be added to the server before this helper
        // runs.
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() > 0);
        return recipes;
    }

    private final List<JsonObject> addedPrescriptions = new ArrayList<>();

    /** Adds to the server copies of the user's first prescription, of this department and made on this day. */
    private List<JsonObject> addPrescriptions(int count, String department, String day) {
        // Rows appended to this array show up in later list answers, which the paging tests rely
        // on.
        JsonArray seed = server().seed("homeRecipes");
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A deep copy of the first seeded prescription is the template, so edits to the copy
            // leave the original row as it was.
            JsonObject rx = seed.get(0).getAsJsonObject().deepCopy();
            // The number counts across all calls in one test. Adding three rows and then two gives
            // RX90, RX91 and RX92, then RX93 and RX94, with no repeats.
            rx.addProperty("rxNo", "RX9" + addedPrescriptions.size());
            rx.addProperty("rgstDeptName", department);
            // For day 2024-04-01 and i equal to 3 this gives 2024-04-01 03:00, so rows from one
            // call are an hour apart and later rows are newer.
            rx.addProperty("prscTime", day + " 0" + i + ":00");
            seed.add(rx);
            added.add(rx);
            addedPrescriptions.add(rx);
        }
        return added;
    }

    @After
    public void removeAddedPrescriptions() {
        // JsonArray.remove matches by equals, which compares contents. Each copy has its own rxNo,
        // so it removes only its own row, even after a test has edited that row.
        addedPrescriptions.forEach(server().seed("homeRecipes")::remove);
    }

    /** Taps the prescription of this hospital on the list; returns its detail page once loaded. */
    private static RecipeDetailActivity detail(MyRecipeActivity recipes, String hospital) {
        // The row is found by the hospital name it shows, and then its recipe_item part is tapped.
        tapRow(recipes.findViewById(R.id.home_recipe_list_rv), hospital, R.id.recipe_item);
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, next(RecipeDetailActivity.class)).setup().get();
        TextView doctor = detail.findViewById(R.id.tv_doctor_name);
        // An empty doctor name means the detail answer has not arrived yet.
        waitFor(() -> doctor.getText().length() > 0);
        return detail;
    }

    @Test
    public void prescriptionsListTheSignedInPersonsOwnNewestFirstAndAnUnusedOneShowsItsPickUpCode() throws Exception {
        MyRecipeActivity recipes = prescriptions();
        List<?> rows = ((BaseQuickAdapter<?, ?>) ((RecyclerView) recipes.findViewById(R.id.home_recipe_list_rv)).getAdapter()).getData();
        // the page sends the masked name and number it holds; the server answers for the token's person
        assertEquals(2, rows.size());
        assertEquals("RX0001", ((RecipesBean.MyRecipeBean) rows.get(0)).getRxNo());
        assertEquals("RX0002", ((RecipesBean.MyRecipeBean) rows.get(1)).getRxNo());
        RecipeDetailActivity detail = detail(recipes, "北京协和医院");
        assertEquals("王医生", ((TextView) detail.findViewById(R.id.tv_doctor_name)).getText().toString());
        // The take button shows for an unused prescription; the used-prescription test checks that
        // it is GONE.
        detail.findViewById(R.id.home_recipe_detail_take_btn).performClick();
        // The code dialog is looked up by its fragment tag, not by its class.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("RecipeQrCodeDialog") != null);
        DialogFragment code = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("RecipeQrCodeDialog");
        ImageView image = code.getDialog().findViewById(R.id.iv_qrcode);
        // The QR image is drawn only after the server's token arrives, so the wait is on the
        // drawable.
        waitFor(() -> image.getDrawable() != null);
        // the code is the one-time token the server handed out for this prescription
        String scanned = VoucherSignedInTest.scan(image);
        // The decoded text is also the failure message, so a wrong token shows in the report.
        assertTrue(scanned, scanned.startsWith("RXQR"));
    }

    @Test
    public void aUsedPrescriptionShowsWhereItWasTakenAndOpensItsPreview() {
        // 北京朝阳医院 is the used prescription; the preview extra below must carry RX0002.
        RecipeDetailActivity detail = detail(prescriptions(), "北京朝阳医院");
        assertEquals(View.GONE, detail.findViewById(R.id.home_recipe_detail_take_btn).getVisibility());
        detail.findViewById(R.id.home_recipe_use_state_rv).performClick();
        RecipeUsageActivity usage = Robolectric.buildActivity(RecipeUsageActivity.class, next(RecipeUsageActivity.class)).setup().get();
        TextView pharmacy = usage.findViewById(R.id.recipe_usage_pharmacy_tv);
        // contentEquals compares the CharSequence directly, so a styled text still matches.
        waitFor(() -> "国大药房".contentEquals(pharmacy.getText()));
        assertEquals("¥36.5", ((TextView) usage.findViewById(R.id.recipe_usage_total_payments_tv)).getText().toString());
        // Preview is tapped on the detail page, which was left behind when the usage page was
        // started.
        detail.findViewById(R.id.recipe_preview).performClick();
        Intent preview = next(RecipePreviewActivity.class);
        assertEquals("RX0002", ((RecipesBean.MyRecipeBean) preview.getSerializableExtra(MyRecipeActivity.extraRecipeKey)).getRxNo());
        // the page hands the server's PDF to the viewer; drawing it needs pdfium's native library, which this host lacks
        Robolectric.buildActivity(RecipePreviewActivity.class, preview).setup();
    }

    @Test
    public void aPrescriptionWithoutAUsageStateIsListedWithItsStateName() {
        // Dated 2024-04-01, which is newer than the seeded rows, so the row lands on the first
        // page.
        JsonObject rx = addPrescriptions(1, "内科", "2024-04-01").get(0);
        // With its usage code removed and only a state name set, the list must show 待审核 from the
        // name alone.
        rx.remove("rxUsedStasCodg");
        rx.addProperty("rxUsedStasName", "待审核");
        MyRecipeActivity recipes = prescriptions();
        assertTrue(Main.visibleTexts(laidOut(recipes.findViewById(R.id.home_recipe_list_rv))).contains("待审核"));
    }

    @Test
    public void theNextPageOfASearchHoldsOnlyWhatMatchesTheWord() {
        // nine newer than the seeded two, two older: the department's first page leaves out RX0001
        addPrescriptions(9, "心内科", "2024-04-01");
        // Eleven rows match: nine dated 2024-04-01 and two dated 2024-01-01. A ten-row page holds
        // the nine plus one older row, and the next page holds the other older row.
        addPrescriptions(2, "心内科", "2024-01-01");
        MyRecipeActivity recipes = prescriptions();
        RecyclerView list = recipes.findViewById(R.id.home_recipe_list_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TextView word = recipes.findViewById(R.id.recipe_search_et);
        word.setText("心内科");
        // onEditorAction with IME_ACTION_SEARCH fires the view's editor-action listener, as the
        // keyboard's search key would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Once RX0001 is gone, the filtered answer has replaced the unfiltered first page.
        waitFor(() -> adapter.getData().stream().noneMatch(r -> "RX0001".equals(((RecipesBean.MyRecipeBean) r).getRxNo())));
        // scrolled to the end: the next page brings the eleventh match, not RX0002 of another department
        laidOut(list);
        // Waiting for more than ten and then asserting exactly 11 catches a next page that also
        // brought rows that do not match.
        waitFor(() -> adapter.getData().size() > 10);
        assertEquals(11, adapter.getData().size());
    }

    @Test
    public void theEmptyPageAfterAFullOneKeepsTheListedPrescriptions() {
        // Eight added rows plus the two seeded ones make ten, exactly one full page.
        addPrescriptions(8, "内科", "2024-04-01");
        MyRecipeActivity recipes = prescriptions();
        RecyclerView list = recipes.findViewById(R.id.home_recipe_list_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // ten prescriptions fill the first page; scrolled to the end, the next one comes back empty
        waitFor(() -> Main.visibleTexts(laidOut(list)).contains("没有更多数据") || adapter.getData().isEmpty());
        assertEquals(10, adapter.getData().size());
    }

    @Test
    public void quickFilingShowsTheCountAndTheDowntimesAndItsEntriesOpenWhatTheServerNames() {
        // No sign-in here; the filing page is reached through home's service search.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        searchAndTap(home, "备案", "异地就医备案");
        QuickBeiAnActivity filing = Robolectric.buildActivity(QuickBeiAnActivity.class, next(QuickBeiAnActivity.class)).setup().get();
        TextView total = filing.findViewById(R.id.m_home_beian_num_tv);
        // contains is used because the count is shown with other text around it.
        waitFor(() -> total.getText().toString().contains("12864"));
        RecyclerView downtimes = filing.findViewById(R.id.m_home_down_list);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) downtimes.getAdapter()).getData().size() == 1);
        assertEquals("广州市", ((DownTimeBean) ((BaseQuickAdapter<?, ?>) downtimes.getAdapter()).getData().get(0)).areaName);
        // the server's curing entries: the filing one names this page, the open-area one a web page
        filing.findViewById(R.id.m_home_bei_an_btn).performClick();
        // The filing button must start this same page again, and building it checks that the
        // intent can create it.
        Robolectric.buildActivity(QuickBeiAnActivity.class, next(QuickBeiAnActivity.class)).setup();
        filing.findViewById(R.id.m_home_tongchouqukaitongxinxi_view).performClick();
        String areaOpen = next(CommonWebActivity.class).getStringExtra("targetUrl");
        // The web entry's target must be the server's H5 base followed by the AreaOpen route.
        assertTrue(areaOpen, areaOpen.startsWith(server().h5Url() + "curing/#/AreaOpen"));
    }

    @Test
    public void choosingTheInsuredPlaceOnTheHomeTabSendsItAndHandsItBack() {
        signInWithInsuredPlaces();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Scoped to HomeFragment's view because LocalFragment's view has a view with the same
        // btn_choose_local id.
        View tab = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().getView();
        TextView city = tab.findViewById(R.id.btn_choose_local);
        city.performClick();
        Intent asked = next(ChooseCityActivity.class);
        ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class, asked).setup().get();
        chooser.recyclerView.measure(0, 0);
        chooser.recyclerView.layout(0, 0, 1080, 1000);
        // The first city row must be the insured place whose org code is 110100.
        chooser.recyclerView.getChildAt(0).findViewById(R.id.home_city_item_vg).performClick();
        // Picking a city sets the chooser's result and finishes it.
        waitFor(chooser::isFinishing);
        Intent back = shadowOf(chooser).getResultIntent();
        assertEquals("110100", ((InsuredOrgItem) back.getSerializableExtra("ChooseCity")).getOrgCode());
        // Robolectric does not pass the result back by itself; receiveResult gives home the
        // chooser's code and intent for the original request.
        shadowOf(home).receiveResult(asked, shadowOf(chooser).getResultCode(), back);
        assertEquals("北京市", city.getText().toString());
    }

    @Test
    public void filingTipNeedsAPlaceFromTheCityPageThenOpensTheFilingWithTheChoices() {
        // The tip is a dialog fragment tagged HomeTipsDialog on a transparent host.
        TransparentActivity tip = open("native://home/hometip", TransparentActivity.class);
        Dialog dialog = ((DialogFragment) tip.getSupportFragmentManager().findFragmentByTag("HomeTipsDialog")).getDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
        // Confirming with no place chosen only shows a toast and leaves the host open.
        assertEquals("请选择参保地", ShadowToast.getTextOfLatestToast());
        assertFalse(tip.isFinishing());
        // the place comes from the web city page
        dialog.findViewById(R.id.btn_choose_local).performClick();
        // The city page is started for a result with the host's REQUEST_CODE, and the reply is fed
        // back by hand with the place JSON under data.
        ShadowActivity.IntentForResult cityPage = shadowOf(tip).getNextStartedActivityForResult();
        assertEquals(TransparentActivity.REQUEST_CODE, cityPage.requestCode);
        shadowOf(tip).receiveResult(cityPage.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", "{\"areaCode\":\"440100\",\"regionName\":\"广州市\"}"));
        assertEquals("广州市", ((TextView) dialog.findViewById(R.id.btn_choose_local)).getText().toString());
        // btn_check2 picks the second type, which appears as selectedTypeIndex=1 in the URL below.
        dialog.findViewById(R.id.btn_check2).performClick();
        dialog.findViewById(R.id.btn_sure).performClick();
        String filing = shadowOf(tip).getNextStartedActivity().getStringExtra("targetUrl");
        // The place JSON is appended to the URL as received, without encoding.
        assertTrue(filing, filing.endsWith("?selectedTypeIndex=1&selectedIDIndex=0&city={\"areaCode\":\"440100\",\"regionName\":\"广州市\"}"));
        assertTrue(tip.isFinishing());
    }

    /** The next started screen of this kind, skipping others started before it. */
    static Intent next(Class<? extends Activity> screen) {
        // Intents of other classes, and intents with no component, are taken off the queue here
        // and are gone for any later call.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // Reached only once the queue is empty with no match.
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** Whether this screen was among those started since the last look. */
    private static boolean started(Class<? extends Activity> screen) {
        // Unlike next, this reads the whole queue instead of stopping at a match, and leaves the
        // queue empty for the next look.
        boolean found = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // |= keeps found true once any match has been seen, while the loop goes on draining.
            found |= i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName());
        }
        return found;
    }
}
