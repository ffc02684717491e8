/*
 * Robolectric tests that drive the gd My-tab settings screens and check what they write to the
 * "appSetting" preferences, then check that the site's photo-sign form shows those defaults.
 * open() clicks a row and starts the screen it launched, and tapChild clicks one child of an
 * expandable list. The first test walks home, settings, plate scan and default values. It then
 * places the phone inside the site fence and runs the plate camera and confirm screens to reach
 * the bill form. The second test gives a multi-role account a disposal map and checks the ship
 * role's default-value list.
 */
package com.torvaren.signatureapp.gd.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonParser;
import com.kernal.plateid.activity.PlateidCameraActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.activity.RoleSelectionActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignBillDetailsActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignCarNoConfirmActivity;
import com.torvaren.signatureapp.gd.model.ExpandableMode;
import com.torvaren.signatureapp.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** On gd: the settings of the My tab, and the site's photo-sign form that then shows them. */
@RunWith(RobolectricTestRunner.class)
public class GdSettingsJobTest {

    /**
     * Gives each test a new backend state, so preferences checks read only what that test chose.
     */
    @Before
    public void backend() throws Exception {
        TestBackend.fresh();
    }

    /**
     * Clicks the view in from, then asserts that the next started Intent targets cls. It builds
     * cls with that same Intent so its extras carry over. If the click started nothing, next is
     * null and the test fails with an exception.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
        from.findViewById(row).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Converts the group/child pair to a packed position, then to the flat position that ListView
     * item clicks use.
     */
    private static void tapChild(ExpandableListView list, int group, int child) {
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
    }

    @Test
    public void plateScanAndDefaultsReachTheSiteForm() throws Exception {
        // Logs in as the site account and builds home from the Intent the login produced.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.login("gd_site", "123456")).setup().get();
        home.findViewById(R.id.content_rb_my).performClick();
        // The My tab's views exist only after its content is created, so the test waits for the
        // settings row.
        TestLogin.waitFor(() -> home.findViewById(R.id.layout_set_up) != null);
        // Drops activities started while home set up, so open() sees only the settings screen.
        shadowOf(home).clearNextStartedActivities();
        SetUpActivity setUp = open(home, R.id.layout_set_up, SetUpActivity.class);
        // For this site account the transport-pattern row is hidden.
        assertEquals(View.GONE, setUp.findViewById(R.id.layout_site_trans_pattern).getVisibility());
        // The settings screens save into this preferences file, so the checks read it through the
        // application context.
        SharedPreferences prefs = home.getApplicationContext().getSharedPreferences("appSetting", Context.MODE_PRIVATE);

        LicensePlateScanActivity scan = open(setUp, R.id.layout_car_scan, LicensePlateScanActivity.class);
        ((Switch) scan.findViewById(R.id.enlarge_license_plate)).performClick();
        ((Spinner) scan.findViewById(R.id.series)).setSelection(6);
        // Runs the main looper so the switch and spinner handlers have saved and toasted before
        // the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("设置完成", ShadowToast.getTextOfLatestToast());
        // The default passed (true) is the opposite of the expected value, so the assert fails
        // unless the switch wrote the key.
        assertFalse(prefs.getBoolean("enlargeLicensePlate", true));
        // Spinner position 6 is saved as 7, one more than the position. The default 3 keeps a
        // missing write from passing.
        assertEquals(7, prefs.getInt("series", 3));

        SiteDefaultVauleActivity defaults = open(setUp, R.id.layout_site_default_value, SiteDefaultVauleActivity.class);
        ExpandableListView list = defaults.findViewById(R.id.act_main_expandable_list_view);
        tapChild(list, 0, 3);
        // Child 3 of group 0 is saved by its name under the 建筑垃圾种类 key.
        assertEquals("拆除垃圾", prefs.getString("建筑垃圾种类", ""));
        // Clicking group 1's header expands it, so its children get flat positions that tapChild
        // can click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        // Group 1 comes from the backend with two entries. The second is read from the adapter, so
        // its name and number are not hard-coded.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        ExpandableMode.ChildDataBean second = (ExpandableMode.ChildDataBean) list.getExpandableListAdapter().getChild(1, 1);
        tapChild(list, 1, 1);
        assertEquals(second.getChildName(), prefs.getString("计划前往的消纳场", ""));
        // The chosen field is stored twice: its name under 计划前往的消纳场 and its number under
        // planFieldNo.
        assertEquals(second.getChildNo(), prefs.getString("planFieldNo", ""));

        // inside the site's fence, FENCE_JUDGE lets the plate camera open
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.3245);
        fix.setLatitude(23.1291);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the position is pushed through the shadow LocationManager to the
        // app's location listeners.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        home.findViewById(R.id.content_rb_photosign).performClick();
        // Moves the main looper clock ahead 50 s so delayed location and fence work comes due.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        // The fence label starting with 已进入 is the sign that the fence check reported inside.
        TestLogin.waitFor(() -> ((TextView) home.findViewById(R.id.weilan_info)).getText().toString().startsWith("已进入"));
        home.findViewById(R.id.photo_sign_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(PlateidCameraActivity.class.getName(), camera.getComponent().getClassName());
        Activity cam = Robolectric.buildActivity(PlateidCameraActivity.class, camera).setup().get();
        // The camera screen's root holds the plate EditText as child 0 and the button that returns
        // it as child 1.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("粤A12345");
        root.getChildAt(1).performClick();
        // Hands the camera's result to home explicitly, because the two activities are built
        // separately.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        Intent confirm = TestLogin.nextStarted(home);
        Activity c = Robolectric.buildActivity(PhotoSignCarNoConfirmActivity.class, confirm).setup().get();
        c.findViewById(R.id.photosigncarnoconfirm_confirmbtn).performClick();
        Intent next = TestLogin.nextStarted(c);
        assertEquals(PhotoSignBillDetailsActivity.class.getName(), next.getComponent().getClassName());

        PhotoSignBillDetailsActivity form = Robolectric.buildActivity(PhotoSignBillDetailsActivity.class, next).setup().get();
        TextView field = form.findViewById(R.id.declare_consume);
        // The form fills the planned-field text after it loads, so the test waits until it shows
        // the default chosen above.
        TestLogin.waitFor(() -> second.getChildName().equals(field.getText().toString()));
        int marked = ContextCompat.getColor(form, R.color.electroniclist_status_FA5151);
        // The saved 拆除垃圾 kind marks the demolition-waste button in the FA5151 color and leaves
        // engineering residue unmarked.
        assertEquals(marked, ((Button) form.findViewById(R.id.demolition_waste_btn)).getCurrentTextColor());
        assertNotEquals(marked, ((Button) form.findViewById(R.id.engineering_residue_btn)).getCurrentTextColor());
    }

    @Test
    public void shipWharfSetsItsPlannedSite() throws Exception {
        // Gives the second gd account a disposal map with one entry, field number GD-F002 mapped
        // to its name.
        BackendServer.state().data.getAsJsonObject("gd").getAsJsonArray("accounts").get(1).getAsJsonObject()
                .add("disposalMap", JsonParser.parseString("{\"GD-F002\": \"南沙港码头\"}"));
        // This multi-role login lands on role selection first. Choosing ship then starts home.
        Activity role = Robolectric.buildActivity(RoleSelectionActivity.class, TestLogin.login("gd_field_multi", "123456")).setup().get();
        role.findViewById(R.id.role_ship).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.nextStarted(role)).setup().get();
        home.findViewById(R.id.content_rb_my).performClick();
        TestLogin.waitFor(() -> home.findViewById(R.id.layout_set_up) != null);
        shadowOf(home).clearNextStartedActivities();
        SetUpActivity setUp = open(home, R.id.layout_set_up, SetUpActivity.class);
        ExpandableListView list = open(setUp, R.id.layout_site_default_value, SiteDefaultVauleActivity.class).findViewById(R.id.act_main_expandable_list_view);
        // The ship role's default list has a single group, built from the map above.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // Expands the group so its child can be tapped.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)), 0);
        tapChild(list, 0, 0);
        SharedPreferences prefs = home.getApplicationContext().getSharedPreferences("appSetting", Context.MODE_PRIVATE);
        // The map's value becomes the saved field name and its key becomes planFieldNo.
        assertEquals("南沙港码头", prefs.getString("计划前往的消纳场", ""));
        assertEquals("GD-F002", prefs.getString("planFieldNo", ""));
    }
}
