/*
 * Tests the electronic-bill search screen of the sz home against a fresh stub backend. Bills are
 * seeded through BillListJobTest helpers, the home list is shown, and the search screen is started
 * from its search button. shownRows counts the rows of the visible result fragment. pickDay works
 * the date dialog through its NumberPickers. The test walks the time-range checks, then a
 * cancel-reason search, then the history tag. The helpers are static and not private, so other
 * tests in the package can call them.
 */
package com.torvaren.signatureapp.sz;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.sz.activity.electronicList.ElectronicListSearchActivity;
import com.torvaren.signatureapp.sz.adapter.XListView;
import com.torvaren.signatureapp.stub.BackendServer;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** On the city platform: search by plate, time range, cancel reason; the search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * Backend state for the current test; bills are added to it before the home is opened.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
    }

    /** Picks a date in the time picker opened by the given field: the day of month moved by the given days. */
    static void pickDay(ElectronicListSearchActivity search, int field, int days) {
        // Clicking the field opens the date dialog, which is then taken as the latest AlertDialog
        // shown.
        search.findViewById(field).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> pickers = new ArrayList<>();
        // Collects pickers in depth-first view order; the code relies on year, month and day being
        // the first three.
        collect(org.robolectric.Shadows.shadowOf(dialog).getView(), pickers);
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into month and year: one day back from the 1st of March gives the
        // last day of February, so all three pickers are set.
        c.add(Calendar.DAY_OF_MONTH, days);
        pickers.get(0).setValue(c.get(Calendar.YEAR));
        // Calendar months start at 0 and the picker's at 1: January is 0 and is set as 1.
        pickers.get(1).setValue(c.get(Calendar.MONTH) + 1);
        pickers.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the activity's handling of the positive button (field text, toast) before the
        // caller checks it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Does not descend into a NumberPicker, so its own inner views are never collected.
     */
    public static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static int shownRows(FragmentActivity a) throws Exception {
        // A one-element array so the lambda can write it; -1 means no result list has been found
        // yet.
        int[] n = {-1};
        TestLogin.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Hidden or view-less fragments are skipped; if several visible fragments hold a
                // list, the last one found sets the count.
                if (f.getView() != null && !f.isHidden()) {
                    XListView l = f.getView().findViewById(R.id.electronic_search_view);
                    if (l != null) n[0] = BillListJobTest.rows(l);
                }
            }
            // Stops as soon as a visible list is found, even one with zero rows.
            return n[0] >= 0;
        });
        return n[0];
    }

    static ElectronicListSearchActivity openSearch(FragmentActivity home) throws Exception {
        home.findViewById(R.id.tv_search).performClick();
        Intent intent = TestLogin.nextStarted(home);
        return Robolectric.buildActivity(ElectronicListSearchActivity.class, intent).setup().get();
    }

    @Test
    public void siteSearchesByPlateTimeAndCancelReasonWithHistory() throws Exception {
        long now = System.currentTimeMillis();
        // E1 is today and E2 ten days ago, both on the same plate; E3 is on another plate and
        // carries a remark, and it is the bill the later cancel-reason search finds.
        BillListJobTest.truckBill(state, "E1", "粤B12345", 1, "U1001", null, new Date(now), null);
        // 10 × 86,400,000 ms is ten days, outside both the default range and the 7-day limit.
        BillListJobTest.truckBill(state, "E2", "粤B12345", 1, "U1001", null, new Date(now - 10 * 86400000L), null);
        BillListJobTest.truckBill(state, "E3", "粤B54321", 2, "U1001", null, new Date(now), null).addProperty("remark", "信息填写错误");

        FragmentActivity home = BillListJobTest.home("sz_site", null);
        BillListJobTest.shownList(home);
        ElectronicListSearchActivity search = openSearch(home);
        // Before any search the history panel is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.search_history).getVisibility());

        // plate within today's default range: only today's bill of that plate
        ((EditText) search.findViewById(R.id.search_carno)).setText("12345");
        search.findViewById(R.id.carno_searchbtn).performClick();
        // "12345" matches the plate of E1 and E2, but the default range of today keeps E1 alone.
        assertEquals(1, shownRows(search));

        // the end must come after the start, the range at most 7 days
        pickDay(search, R.id.endTime, -1);
        // An end day before the start is refused, and the end field is cleared.
        assertEquals("结束时间不能小于等于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) search.findViewById(R.id.endTime)).getText().toString());
        // The search is refused while the end field is empty.
        search.findViewById(R.id.carno_searchbtn).performClick();
        assertEquals("结束时间不能为空！", ShadowToast.getTextOfLatestToast());
        pickDay(search, R.id.endTime, 0);
        // A start nine days before the end exceeds the 7-day limit, so it is refused and cleared.
        pickDay(search, R.id.startTime, -9);
        assertEquals("查询起止日期不能超过7天", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) search.findViewById(R.id.startTime)).getText().toString());
        // Yesterday to today is accepted and is kept for the next search.
        pickDay(search, R.id.startTime, -1);

        // cancel reason: the cancelled bill with that reason
        ((EditText) search.findViewById(R.id.search_carno)).setText("");
        Spinner reasons = search.findViewById(R.id.spinner_cancelseason);
        // The first reason in the spinner is expected to match E3's remark.
        reasons.setSelection(0);
        search.findViewById(R.id.carno_searchbtn).performClick();
        // Waits for one row and for a second result fragment; shownRows throws checked exceptions,
        // which the lambda turns into false so polling goes on.
        TestLogin.waitFor(() -> {
            try {
                return shownRows(search) == 1 && search.getSupportFragmentManager().getFragments().size() == 2;
            } catch (Exception e) {
                return false;
            }
        });

        // the history keeps the plate; its tag re-runs the search; clearing empties it
        ElectronicListSearchActivity again = openSearch(home);
        assertEquals(View.VISIBLE, again.findViewById(R.id.search_history).getVisibility());
        TagFlowLayout tags = again.findViewById(R.id.flowlayout_level);
        // One tag: the search with an empty plate left no history entry.
        assertEquals(1, tags.getChildCount());
        assertEquals("12345", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        assertEquals("12345", ((EditText) again.findViewById(R.id.search_carno)).getText().toString());
        // Tapping the tag fills the plate and searches again within the default range, giving E1
        // alone.
        assertEquals(1, shownRows(again));
        again.findViewById(R.id.clear_history).performClick();
        // Clearing removes the tags from the same layout instance.
        assertEquals(0, tags.getChildCount());
    }
}
