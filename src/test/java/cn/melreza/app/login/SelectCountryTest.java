/*
 * Opens the country picker for a result, the way the family-add page does. The first test waits
 * for the list and the letter bar. Searching for "国" through the keyboard's search action hides
 * the bar and leaves six rows. Picking the last country then returns its code and name as result
 * extras. The second test lays out the letter bar and touches the bottom of its last letter slot,
 * checking the letter and index the bar selects.
 */
package cn.melreza.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.AppTestCase;
import cn.melreza.app.login.ui.SelectCountryActivity;
import cn.melreza.app.widget.QuickAlphabeticBar;
import cn.melreza.router.Router;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The country picker as the family-add page opens it (native://login/selectcountry for a result). */
public class SelectCountryTest extends AppTestCase {

    @Test
    public void pickerLoadsTheGroupedListSearchesAndReturnsTheChoice() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openForResult(page, "native://login/selectcountry", 100);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectCountryActivity.class.getName(), started.intent.getComponent().getClassName());

        SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, started.intent).setup().get();
        // Advances the main looper by 300 ms so delayed work the picker posts at start runs before
        // the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = picker.findViewById(R.id.rvCountry);
        // The adapter's item count is compared, not the size of picker.countries.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.quickLetterBar).getVisibility());

        // search by the Chinese short name: the letter bar goes, only matches stay
        picker.findViewById(R.id.ivSearch).performClick();
        EditText search = picker.findViewById(R.id.etSearchContent);
        search.setText("国");
        // Calls onEditorAction with IME_ACTION_SEARCH, as the keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, picker.findViewById(R.id.quickLetterBar).getVisibility());

        // After the search, the last entry of picker.countries is expected to be China.
        int china = picker.countries.size() - 1;
        assertEquals("中国", picker.countries.get(china).getNatChnAbbrName());
        // onItemClick is called directly with a null view and the position, without a row being
        // rendered.
        picker.onItemClick(picker.countryAdapter, null, china);
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("CHN", result.getStringExtra("SELECT_COUNTRY_RESULT_CODE"));
        assertEquals("中国", result.getStringExtra("SELECT_COUNTRY_RESULT_NAME"));
    }

    @Test
    public void touchingALetterOfTheBarPicksThatLetter() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Router.openForResult(page, "native://login/selectcountry", 100);
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        SelectCountryActivity picker = Robolectric.buildActivity(SelectCountryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = picker.findViewById(R.id.rvCountry);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        QuickAlphabeticBar bar = picker.findViewById(R.id.quickLetterBar);
        // The slot arithmetic below needs the bar laid out with a real height.
        waitFor(() -> bar.getHeight() > 0);

        // the lower part of the last letter, as the bar draws it
        int last = bar.letters.length - 1;
        // Integer division gives each letter's slot height; for example, a 500 px bar with 25
        // letters gives slot 20, last 24 and y = 20*24+19 = 499, the bottom pixel of the last
        // slot.
        int slot = bar.getHeight() / bar.letters.length;
        // obtain takes downTime 0, eventTime 0, the action, x = 1, the y above and metaState 0.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, slot * last + slot - 1, 0));
        assertEquals(bar.letters[last], bar.currentLetter);
        assertEquals(last, bar.selectedIndex);
    }
}
