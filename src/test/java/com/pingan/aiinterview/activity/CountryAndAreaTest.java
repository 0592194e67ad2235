/*
 * Tests the country and area picker as OTPActivity opens it for a result. It covers the list rows
 * with their letter headers and a picked row that sets the area code on the number screen. It also
 * covers the picked area reappearing on top under a recent heading, the SliderBar turning a touch
 * into a letter and a scroll, and the search screen whose result the picker passes on. setUp calls
 * AppTestSupport.newProcess and opens a new OTPActivity for each test.
 */
package com.pingan.aiinterview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.aiinterview.support.AppTestSupport;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.views.SliderBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The country and area picker and its search, as the number screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class CountryAndAreaTest {

    private OTPActivity otp;

    @Before
    public void setUp() {
        AppTestSupport.newProcess();
        otp = Robolectric.buildActivity(OTPActivity.class).setup().get();
    }

    /**
     * Clicks the area row, checks the request code and builds the picker from that same intent. It
     * then waits until the adapter holds rows entries and the list has laid out children, because
     * findViewHolderForAdapterPosition finds only bound rows.
     */
    private CountryAndAreaActivity openPicker(int rows) throws Exception {
        otp.findViewById(R.id.rl_more_area).performClick();
        ShadowActivity.IntentForResult request = shadowOf(otp).getNextStartedActivityForResult();
        assertEquals(CountryAndAreaActivity.AREA_REQUEST_CODE, request.requestCode);
        CountryAndAreaActivity picker = Robolectric.buildActivity(CountryAndAreaActivity.class, request.intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_country);
        assertTrue(AppTestSupport.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0));
        return picker;
    }

    /**
     * Works only for positions that are laid out; for any other position the holder is null and
     * this throws.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Hands the picker's result back to the number screen, as the host would. */
    private void returnResult(Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        // The picker must already have finished itself after the pick. Its result code and intent
        // then go to otp through receiveResult, as the host would deliver them.
        assertTrue(picker.isFinishing());
        shadowOf(otp).receiveResult(new Intent(otp, CountryAndAreaActivity.class), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void pickedAreaGoesToNumberScreenAndTopsRecents() throws Exception {
        // The number of entries in the Chinese country list resource is the row count the picker
        // shows when it first opens.
        int areas = otp.getResources().getStringArray(R.array.country_code_list_zh).length;
        CountryAndAreaActivity picker = openPicker(areas);
        RecyclerView list = picker.findViewById(R.id.rv_country);
        assertEquals("A", rowText(list, 0, R.id.tv_firstlatter));
        // Row 1 starts with the same letter as row 0, so its header is hidden; only the first row
        // of each letter shows one.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_firstlatter).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        returnResult(picker);
        assertEquals("+971", ((TextView) otp.findViewById(R.id.tv_area_num)).getText().toString());

        // After one pick the list has one more row: the picked area on top under the recent
        // heading, with the A section moved to row 1.
        picker = openPicker(areas + 1);
        RecyclerView again = picker.findViewById(R.id.rv_country);
        assertEquals("阿联酋", rowText(again, 0, R.id.tv_country));
        assertEquals("常用国家/地区", rowText(again, 0, R.id.tv_firstlatter));
        assertEquals("A", rowText(again, 1, R.id.tv_firstlatter));

        // the letter index scrolls to the last area of that letter
        SliderBar slider = picker.findViewById(R.id.sliderbar);
        // The slider is split into 27 equal rows. With recents, row 0 is the star row and A to Z
        // fill rows 1 to 26, so y = 10.5 rows falls in the middle of row 10, the letter J.
        float row = slider.getHeight() / 27f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, row * 10.5f, 0));
        assertEquals("J", ((TextView) picker.findViewById(R.id.popup_latter)).getText().toString());
        // The scroll is run by the main looper, so 100 ms of idling lets it finish before the
        // visible rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int last = ((LinearLayoutManager) again.getLayoutManager()).findLastVisibleItemPosition();
        assertEquals("加拿大", rowText(again, last, R.id.tv_country));

    }

    @Test
    public void letterIndexWithoutRecentsGivesTheTouchedLetter() throws Exception {
        CountryAndAreaActivity picker = openPicker(otp.getResources().getStringArray(R.array.country_code_list_zh).length);
        // without recents the star row is hidden and the letters are drawn half a row higher
        SliderBar slider = picker.findViewById(R.id.sliderbar);
        float row = slider.getHeight() / 27f;
        long now = SystemClock.uptimeMillis();
        // Drawn half a row higher, J spans 9.5 to 10.5 rows, so a touch at 9.75 rows is inside J.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, row * 9.75f, 0));
        assertEquals("J", ((TextView) picker.findViewById(R.id.popup_latter)).getText().toString());
    }

    @Test
    public void searchResultIsRelayedByPicker() throws Exception {
        CountryAndAreaActivity picker = openPicker(otp.getResources().getStringArray(R.array.country_code_list_zh).length);
        picker.findViewById(R.id.search_area_root).performClick();
        // The search screen is started for a result by the picker, not by the number screen.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AreaSearchActivity.AREA_REQUEST_SEARCH_CODE, request.requestCode);
        AreaSearchActivity search = Robolectric.buildActivity(AreaSearchActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("中国");
        RecyclerView found = search.findViewById(R.id.rv_country);
        // The query has 4 matches; waiting for 4 laid-out children as well ensures that position 1
        // has a view holder to click.
        assertTrue(AppTestSupport.await(() -> found.getAdapter().getItemCount() == 4 && found.getChildCount() == 4));
        found.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(search.isFinishing());

        // The search result goes to the picker first. The picker then finishes with it, and
        // returnResult passes it on to otp, whose area code becomes +852.
        shadowOf(picker).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        returnResult(picker);
        assertEquals("+852", ((TextView) otp.findViewById(R.id.tv_area_num)).getText().toString());

        // Built without a request intent, the search screen must still finish when cancel is
        // clicked.
        AreaSearchActivity cancelled = Robolectric.buildActivity(AreaSearchActivity.class).setup().get();
        cancelled.findViewById(R.id.cancel_btn).performClick();
        assertTrue(cancelled.isFinishing());
    }
}
