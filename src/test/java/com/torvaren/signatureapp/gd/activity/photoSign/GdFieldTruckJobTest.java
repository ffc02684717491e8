/*
 * Tests a gd field account signing trucks in through the plate camera. homeInside pushes a GPS
 * position inside the field fence and returns home once the fence label reads 已进入. details then
 * walks through the plate camera, the field plate-confirm screen and the field details screen,
 * asserting each screen it reaches. The first test seeds an exited truck bill and checks that
 * signing it sets status 3, the user's field and one node. The second switches the login to
 * operation type F01 and checks that the planned-field picker lists the filing's fields and
 * filters them by typed text.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kernal.plateid.activity.PlateidCameraActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GdFieldTruckJobTest {

    /**
     * Backend state of the current test, seeded and read by the tests.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
    }

    @After
    public void settle() throws Exception {
        TestLogin.settle();
    }

    /** Puts the phone inside the field fence and opens the gd home the login leads to; FENCE_JUDGE reports inside. */
    static Activity homeInside(Intent home) throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.459);
        fix.setLatitude(23.106);
        fix.setTime(System.currentTimeMillis());
        // Uses the application's LocationManager, the one the home screen listens to.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Blocks until the fence reports inside, so callers get a home where the sign button opens
        // the camera.
        TestLogin.waitFor(() -> ((TextView) activity.findViewById(R.id.weilan_info)).getText().toString().startsWith("已进入"));
        return activity;
    }

    static Activity details(Activity home, String plate) throws Exception {
        home.findViewById(R.id.photo_sign_btn).performClick();
        Intent camera = shadowOf(home).getNextStartedActivity();
        assertEquals(PlateidCameraActivity.class.getName(), camera.getComponent().getClassName());
        Activity cam = Robolectric.buildActivity(PlateidCameraActivity.class, camera).setup().get();
        // Child 0 of the camera screen's root is the plate EditText and child 1 is the button that
        // returns the plate.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText(plate);
        root.getChildAt(1).performClick();
        // Hands the camera's result to home explicitly, because the two activities are built
        // separately.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        Intent confirm = TestLogin.nextStarted(home);
        // A field login leads to the field confirm screen.
        assertEquals(PhotoSignFieldCarNoConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        Activity c = Robolectric.buildActivity(PhotoSignFieldCarNoConfirmActivity.class, confirm).setup().get();
        c.findViewById(R.id.field_photosigncarnoconfirm_confirmbtn).performClick();
        Intent details = TestLogin.nextStarted(c);
        assertEquals(PhotoSignFieldElectronicDetailsActivity.class.getName(), details.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoSignFieldElectronicDetailsActivity.class, details).setup().get();
    }

    @Test
    public void f02SignsTruckInWithTheUsersField() throws Exception {
        // Seeds an exited bill (status 1) for 粤A12345 so that the plate lookup finds it.
        JsonObject b = new JsonObject();
        b.addProperty("ebillId", "EBF01");
        b.addProperty("vehicleNo", "粤A12345");
        b.addProperty("status", 1);
        b.addProperty("userOperType", "3");
        b.addProperty("dumpType", 1);
        b.addProperty("outTime", "2020-01-01 08:00:00");
        state.truckBills.add(b);
        Activity home = homeInside(TestLogin.login("gd_field_port", "123456"));
        // The header shows the account's field type and name.
        assertEquals("综合利用厂:南沙驳船转运港", ((TextView) home.findViewById(R.id.egnrName)).getText().toString());
        Activity d = details(home, "粤A12345");
        d.findViewById(R.id.field_photosign_details_upload).performClick();
        // The upload finishes in the background, so the test polls until one node exists and the
        // bill's status is 3.
        TestLogin.waitFor(() -> state.nodes.size() == 1 && state.truckBills.get(0).get("status").getAsInt() == 3);
        // The field number and updating user both come from the logged-in account.
        assertEquals("GD-F003", state.truckBills.get(0).get("disposalField").getAsString());
        assertEquals("gd_field_port", state.truckBills.get(0).get("updUserId").getAsString());
        assertEquals("综合利用厂车辆消纳签认", state.nodes.get(0).get("remark").getAsString());
    }

    @Test
    public void f01PicksThePlannedFieldFromItsFiling() throws Exception {
        // Adds a filing for GD-F003 that lists two fields, F1001 and F1003, which the picker below
        // shows as its two rows.
        state.data.getAsJsonObject("sz").getAsJsonArray("dumpApplyForms").add(JsonParser.parseString("{\"applyId\":\"A1009\",\"fieldId\":\"GD-F003\","
                + "\"applyStatus\":2,\"dumpType\":\"1\",\"tranUnit\":\"南沙运输公司\",\"tranUnitId\":\"T1009\",\"fieldIds\":[\"F1001\",\"F1003\"],\"vehicles\":[]}"));
        Intent login = TestLogin.login("gd_field_port", "123456");
        GdMessageInfo info = (GdMessageInfo) login.getSerializableExtra("messageInfo");
        // Switching the operation type to F01 before home opens selects the flow with the
        // planned-field picker.
        info.setOperationType("F01");
        Activity d = details(homeInside(login.putExtra("messageInfo", info)), "粤A12345");
        d.findViewById(R.id.field_declare_consume).performClick();
        View sheet = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView();
        ListView fields = sheet.findViewById(R.id.consumelist_view);
        assertEquals(2, fields.getAdapter().getCount());
        ((EditText) sheet.findViewById(R.id.dialog_hint_text)).setText("前海");
        assertEquals(1, fields.getAdapter().getCount());
        fields.performItemClick(null, 0, 0);
        assertEquals("前海驳船转运港", ((TextView) d.findViewById(R.id.field_declare_consume)).getText().toString());
    }
}
