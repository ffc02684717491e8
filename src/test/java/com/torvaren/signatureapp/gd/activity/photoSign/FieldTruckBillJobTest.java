/*
 * Tests the gd disposal-field user's handling of a bill the site has already signed out:
 * confirming arrival, cancelling, and reporting a soil exception that is later shown read-only.
 * Each test first uses SiteTruckBillJobTest's helpers to sign 粤A12345 out, then logs in the field
 * account and opens that bill's details. Checks read the stub backend state: stored bills, nodes
 * and uploaded objects. The real-spinner property is set before each test and cleared after.
 * takePhoto plays the system camera's part, and listedBills searches the window's views for a bill
 * list that holds a bill.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.newBill;
import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.nodeRemarks;
import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.press;
import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.signOut;
import static com.torvaren.signatureapp.gd.activity.photoSign.SiteTruckBillJobTest.wentHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

/** gd disposal-field user (operationType D01): a truck's arrival, cancel there, soil exception and its view. */
@RunWith(RobolectricTestRunner.class)
public class FieldTruckBillJobTest {

    /**
     * Backend state of the current test, shared with truckOnItsWay and the assertions.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
        // spinners select as on screen (Robolectric's shortcut reports the selection with no item view)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void spinners() {
        // Clearing the property keeps real spinner selection from carrying over to later tests in
        // the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The site signs 粤A12345 out; then the field user logs in. */
    private Intent truckOnItsWay() throws Exception {
        // The "10" given here is the load amount that the field's details show as 10.0.
        signOut(TestLogin.login("gd_site", "123456"), "10");
        Intent home = TestLogin.login("gd_field_unit", "123456");
        // Confirms the field login is operation type D01, the role every test here relies on.
        assertEquals("D01", ((GdMessageInfo) home.getSerializableExtra("messageInfo")).getOperationType());
        return home;
    }

    @Test
    public void fieldSignsTruckArrival() throws Exception {
        Activity details = newBill(truckOnItsWay(), "粤A12345");
        assertEquals("已出场", ((TextView) details.findViewById(R.id.electronic_status)).getText().toString());
        assertEquals("10.0", ((EditText) details.findViewById(R.id.loading_capacity)).getText().toString());
        press(details.findViewById(R.id.photosign_details_upload));
        // After the upload the app returns home on tab type "1".
        assertEquals("1", wentHome(details).getTabType());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject bill = state.gdBills.get(0);
        // Arrival moves billNodeStatus to 3 and records the field user, the field's number and the
        // plate read.
        assertEquals(3, bill.get("billNodeStatus").getAsInt());
        assertEquals("gd_field_unit", bill.get("disUserId").getAsString());
        assertEquals("GD-F004", bill.get("disPlaceNo").getAsString());
        assertEquals("粤A12345", bill.get("disOcrNo").getAsString());
        assertEquals(2, bill.getAsJsonArray("imgList").size()); // the site's plate photo and the field's
        // Both photos are in the object store.
        assertEquals(2, state.objects.size());
        assertEquals("车辆排放端新增;车辆消纳端签认;", nodeRemarks(state));
        // The second node is the field's, with operType 2.
        assertEquals(2, state.gdNodes.get(1).get("operType").getAsInt());
    }

    @Test
    public void fieldSignsTruckArrivalOfABillWithoutLoadAmount() throws Exception {
        Intent homeIntent = truckOnItsWay();
        // Removes loadAmount from the stored bill before its details load, to check that an empty
        // capacity still allows signing.
        state.gdBills.get(0).remove("loadAmount");
        Activity details = newBill(homeIntent, "粤A12345");
        assertEquals("", ((EditText) details.findViewById(R.id.loading_capacity)).getText().toString());
        press(details.findViewById(R.id.photosign_details_upload));
        assertEquals("1", wentHome(details).getTabType());
        assertEquals(3, state.gdBills.get(0).get("billNodeStatus").getAsInt());
    }

    @Test
    public void fieldCancelRecordsOnlyANode() throws Exception {
        Activity details = newBill(truckOnItsWay(), "粤A12345");
        details.findViewById(R.id.photosign_details_cancel).performClick();
        // The cancel reasons open in a PopupWindow, reached through the application shadow's
        // latest popup.
        View sheet = shadowOf(details.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) sheet.findViewById(R.id.cancelreasonlist_view)).performItemClick(null, 2, 2);
        sheet.findViewById(R.id.cancelreason_dialog_confirm).performClick();
        assertEquals("1", wentHome(details).getTabType());
        assertEquals("车辆排放端新增;车辆消纳取消;", nodeRemarks(state));
        // Cancelling at the field only adds a node: status stays 1 and no disTime is written.
        assertEquals(1, state.gdBills.get(0).get("billNodeStatus").getAsInt());
        assertTrue(state.gdBills.get(0).get("disTime") == null);
    }

    @Test
    public void fieldReportsSoilExceptionWithPhotoAndViewsIt() throws Exception {
        Intent homeIntent = truckOnItsWay();
        Activity details = newBill(homeIntent, "粤A12345");
        details.findViewById(R.id.soil_exception_details_upload).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(SoilExceptionDetailsActivity.class.getName(), next.getComponent().getClassName());
        Activity soil = Robolectric.buildActivity(SoilExceptionDetailsActivity.class, next).setup().get();

        soil.findViewById(R.id.image_edit_container_add).performClick();
        // The add button starts the camera for a result. Its Intent carries the EXTRA_OUTPUT uri.
        ShadowActivity.IntentForResult camera = shadowOf(soil).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The photo is written to the uri first. The result then comes with an empty Intent,
        // because a capture to EXTRA_OUTPUT returns its image through the uri, not the data.
        takePhoto(soil, camera.intent);
        shadowOf(soil).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        ((Spinner) soil.findViewById(R.id.soil_exception_spinner)).setSelection(1);
        // With real spinner selection on, the listener runs only when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) soil.findViewById(R.id.soil_exception_note)).setText("夹杂生活垃圾");
        press(soil.findViewById(R.id.soil_exception_submit));
        assertEquals("1", wentHome(soil).getTabType());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        JsonObject bill = state.gdBills.get(0);
        // The report sets status 4 and soilFlag 1. Spinner position 1 is saved as soilType 2.
        assertEquals(4, bill.get("billNodeStatus").getAsInt());
        assertEquals(1, bill.get("soilFlag").getAsInt());
        assertEquals(2, bill.get("soilType").getAsInt());
        assertEquals("夹杂生活垃圾", bill.get("soilRemark").getAsString());
        // Counts the soil photos (posType 3). Each url, cut from the bucket name on, must be a key
        // in the object store, which shows its file was uploaded.
        int soilPhotos = 0;
        for (JsonElement img : bill.getAsJsonArray("imgList")) {
            if (img.getAsJsonObject().get("posType").getAsInt() == 3) {
                String url = img.getAsJsonObject().get("imgUrl").getAsString();
                assertTrue(state.objects.containsKey(url.substring(url.indexOf("htbd-bkt-0801/"))));
                soilPhotos++;
            }
        }
        assertEquals(1, soilPhotos);
        assertEquals("车辆排放端新增;土质异常上报;", nodeRemarks(state));

        // the list's 土质异常 tab shows the bill; its details open the report read-only
        GdMessageInfo info = (GdMessageInfo) homeIntent.getSerializableExtra("messageInfo");
        // Reopens home with the same login extras but tab type "2".
        info.setTabType("2");
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent(homeIntent).putExtra("messageInfo", info)).setup().get();
        TestLogin.waitFor(() -> home.findViewById(R.id.gd_electronic_search_view) != null);
        home.findViewById(R.id.soil_exception_bill_btn).performClick();
        // A one-element array lets the lambda hand back the list it found.
        ListView[] list = new ListView[1];
        TestLogin.waitFor(() -> (list[0] = listedBills(home.getWindow().getDecorView())) != null);
        // Position 1 is the first bill, past the header row at 0.
        list[0].performItemClick(null, 1, 1);
        Activity view = Robolectric.buildActivity(PhotoSignBillDetailsActivity.class, TestLogin.nextStarted(home)).setup().get();
        TextView soilButton = view.findViewById(R.id.soil_exception_details_upload);
        assertEquals("土质异常详情", soilButton.getText().toString());
        TestLogin.waitFor(() -> view.findViewById(R.id.lay_image_container).getVisibility() == View.VISIBLE);
        soilButton.performClick();
        Activity report = Robolectric.buildActivity(SoilExceptionDetailsActivity.class, shadowOf(view).getNextStartedActivity()).setup().get();
        assertEquals("土质异常详情", ((TextView) report.findViewById(R.id.soil_exception_text_tv)).getText().toString());
        assertEquals("夹杂生活垃圾", ((EditText) report.findViewById(R.id.soil_exception_note)).getText().toString());
        // The stored soilType 2 comes back as spinner position 1, the reverse of the mapping on
        // submit.
        assertEquals(1, ((Spinner) report.findViewById(R.id.soil_exception_spinner)).getSelectedItemPosition());
        assertEquals(View.GONE, report.findViewById(R.id.soil_exception_submit).getVisibility());
        // the stored soil photo (posType 3) is shown, beside the add button
        ViewGroup photos = (ViewGroup) ((ViewGroup) report.findViewById(R.id.soil_image_container)).getChildAt(0);
        assertEquals(2, photos.getChildCount());
    }

    /** The system camera: writes a JPEG to the EXTRA_OUTPUT the app handed it. */
    static void takePhoto(Activity activity, Intent capture) throws Exception {
        // The app reads the photo from the uri it put in EXTRA_OUTPUT, so the image has to be
        // written there.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 640x480 single-color bitmap saved as JPEG at quality 90. Try-with-resources closes the
        // stream before the result is delivered.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x8B, 0x5A, 0x2B));
        try (OutputStream stream = activity.getContentResolver().openOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    /** The bill list (of the tab last chosen) that holds a bill: besides its header and footer rows. */
    private static ListView listedBills(View view) {
        // The id check comes first, so the cast is only made on the bill list. More than 2 rows
        // means at least one bill besides the header and footer. For example, 3 rows is one bill.
        if (view.getId() == R.id.gd_electronic_search_view && ((ListView) view).getAdapter().getCount() > 2) {
            return (ListView) view;
        }
        // Searches children depth first and returns the first match. Null means none yet, which
        // keeps waitFor polling.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listedBills(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
