/*
 * Changes the sz settings screens reached from the My tab, and checks that the "appSetting"
 * SharedPreferences record each change. It then takes the photo-sign flow to its details form, to
 * see the saved waste type, disposal site and transfer mode applied there. The home is opened with
 * the fence already reporting inside before any setting is changed. open and tapChild are static
 * helpers that other tests in the package can call.
 */
package com.torvaren.signatureapp.sz.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.sz.SzHome;
import com.torvaren.signatureapp.sz.activity.photosign.FieldTruckJobTest;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignCarNoConfirmActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignElectronicDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings of the My tab, and the photo-sign form of the site that then shows them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Before
    public void backend() throws Exception {
        TestBackend.fresh();
    }

    /**
     * Unlike the My-tab helper, this starts from any activity, so settings sub-screens can be
     * opened from SetUpActivity.
     */
    static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
        from.findViewById(row).performClick();
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps a child of the settings list, as the user does on its row. */
    static void tapChild(ExpandableListView list, int group, int child) {
        // Converts (group, child) to a flat position, which depends on which groups are expanded;
        // a null view and id 0 still reach the list's click handling.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void plateScanDefaultsAndTransferModeReachTheSiteForm() throws Exception {
        Activity home = SzHome.inside("sz_site", 114.0550, 22.5430);
        home.findViewById(R.id.content_rb_my).performClick();
        TestLogin.waitFor(() -> home.findViewById(R.id.layout_set_up) != null);
        // Drops activities the home started on its own, so the next started one is the settings
        // screen.
        Shadows.shadowOf(home).clearNextStartedActivities();
        SetUpActivity setUp = open(home, R.id.layout_set_up, SetUpActivity.class);
        SharedPreferences prefs = home.getApplicationContext().getSharedPreferences("appSetting", Context.MODE_PRIVATE);

        LicensePlateScanActivity scan = open(setUp, R.id.layout_car_scan, LicensePlateScanActivity.class);
        ((Switch) scan.findViewById(R.id.focus_position)).performClick();
        ((Spinner) scan.findViewById(R.id.series)).setSelection(4);
        ShadowLooper.idleMainLooper();
        assertEquals("设置完成", ShadowToast.getTextOfLatestToast());
        // Read with default true, so false proves the switch wrote the key; series is read with
        // default 3, so 5 proves it too.
        assertFalse(prefs.getBoolean("focusPosition", true));
        assertTrue(prefs.getBoolean("enlargeLicensePlate", true));
        assertEquals(5, prefs.getInt("series", 3));

        SiteDefaultVauleActivity defaults = open(setUp, R.id.layout_site_default_value, SiteDefaultVauleActivity.class);
        ExpandableListView list = defaults.findViewById(R.id.act_main_expandable_list_view);
        // Group 0 is expanded at this point, so its third child has a flat position.
        tapChild(list, 0, 2);
        assertEquals("施工废弃物", prefs.getString("建筑废弃物种类", ""));
        // Group 1's children arrive asynchronously; the test waits for three before expanding it.
        TestLogin.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 3);
        // Clicking the group row expands it, which gives its children flat positions for tapChild.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        assertTrue(list.isGroupExpanded(1));
        tapChild(list, 1, 1);
        assertEquals("蛇口海运码头", prefs.getString("计划前往的消纳场", ""));

        SiteTransPatternActivity pattern = open(setUp, R.id.layout_site_trans_pattern, SiteTransPatternActivity.class);
        ((Switch) pattern.findViewById(R.id.site_pattern_focus_position)).performClick();
        assertTrue(prefs.getBoolean("site_Transfer_status", false));

        home.findViewById(R.id.content_rb_photosign).performClick();
        ShadowLooper.idleMainLooper();
        // FieldTruckJobTest.scan stands in for the plate scan on the photo-sign tab and returns
        // the Intent it starts.
        Intent confirm = FieldTruckJobTest.scan(home, "粤B12345");
        assertEquals(PhotoSignCarNoConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(PhotoSignCarNoConfirmActivity.class, confirm).setup().get();
        c.findViewById(R.id.photosigncarnoconfirm_confirmbtn).performClick();
        Intent next = TestLogin.nextStarted(c);
        PhotoSignElectronicDetailsActivity form = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, next).setup().get();
        TextView field = form.findViewById(R.id.declare_consume);
        // The form fills the disposal site asynchronously from the saved default.
        TestLogin.waitFor(() -> "蛇口海运码头".equals(field.getText().toString()));
        int marked = ContextCompat.getColor(form, R.color.electroniclist_status_FA5151);
        // The saved waste type's button is shown in the marked colour, and the other type's button
        // is not.
        assertEquals(marked, ((Button) form.findViewById(R.id.construction_waste_btn)).getCurrentTextColor());
        assertNotEquals(marked, ((Button) form.findViewById(R.id.engineering_residue_btn)).getCurrentTextColor());
        assertEquals(View.VISIBLE, form.findViewById(R.id.linear_photosign_details_site_transfer).getVisibility());
        // The saved transfer mode shows the transfer section and relabels the upload button.
        assertEquals("直接出场确认", ((TextView) form.findViewById(R.id.photosign_details_upload)).getText().toString());
    }
}
