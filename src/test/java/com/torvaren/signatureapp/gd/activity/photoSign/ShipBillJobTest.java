/*
 * Exercises the gd ship bill flows against a fresh back-end. shipForm logs in, goes through the
 * role choice for accounts that need it, and simulates a GPS fix. It then passes the ship-number
 * camera and confirm screen and stops at the ship bill details once a bill number shows;
 * cabinPhoto adds one cabin photo. The loading-wharf tests cover sign-out, offline keeping, cancel
 * with a reason and modification of a bill already out. The unloading-wharf tests mostly start
 * from shipLeftLoadingWharf, which seeds a loading-wharf bill and its two stored photos, and cover
 * arrival, a ship with no source bill, cancel and a soil report. @Before registers a MediaStore
 * provider; @After calls TestLogin.settle.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.activity.RoleSelectionActivity;
import com.torvaren.signatureapp.gd.utils.Constants;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.activity.photosign.ShipSignJobTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** On the provincial platform: a ship photographed, its bill signed, cancelled and modified at the loading wharf, its arrival signed at the unloading wharf. */
@RunWith(RobolectricTestRunner.class)
public class ShipBillJobTest {

    /**
     * Back-end data of the current test; assertions read its gdBills, gdNodes and objects.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
        // Registers the MediaStore provider from ShipSignJobTest under MediaStore.AUTHORITY for
        // this test's content resolver calls.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ShipSignJobTest.MediaStoreStandIn());
    }

    @After
    public void settle() throws Exception {
        // Runs after every test, whether it passed or failed.
        TestLogin.settle();
    }

    /** From the start to the loaded bill form of the photographed ship. */
    static Activity shipForm(String account, boolean roleChoice, String ship) throws Exception {
        // Empties the application's record of started activities left by an earlier flow, so the
        // started intents read below belong to this one.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the previous flow opened are behind us
        }
        Intent next = TestLogin.login(account, "123456");
        // When roleChoice is set, the role screen comes first and role_ship picks the ship flow;
        // its next started intent replaces the login intent as home's.
        if (roleChoice) {
            Activity role = Robolectric.buildActivity(RoleSelectionActivity.class, next).setup().get();
            role.findViewById(R.id.role_ship).performClick();
            next = TestLogin.nextStarted(role);
        }
        // A GPS fix at a fixed point, stamped with the current time, is simulated before home is
        // built.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.4590);
        fix.setLatitude(23.1060);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        home.findViewById(R.id.photo_sign_btn).performClick();
        // The ship name given to the camera helper is the text the confirm screen must show in
        // photosign_shipno, checked below.
        ShipSignJobTest.camera(home, Constants.shipno_uri, ship);
        // started skips any other screen home starts on the way.
        Activity confirm = Robolectric.buildActivity(PhotoSignShipNoConfirmActivity.class, started(home, PhotoSignShipNoConfirmActivity.class)).setup().get();
        TextView shipno = confirm.findViewById(R.id.photosign_shipno);
        // The test waits until the ship number field reads the given name before pressing confirm.
        TestLogin.waitFor(() -> ship.equals(shipno.getText().toString()));
        confirm.findViewById(R.id.photosignshipnoconfirm_confirmbtn).performClick();
        Activity details = Robolectric.buildActivity(PhotoSignShipBillDetailsActivity.class, started(confirm, PhotoSignShipBillDetailsActivity.class)).setup().get();
        TextView billNo = details.findViewById(R.id.ship_ebillId);
        // The form counts as loaded once ship_ebillId has any text; for the unloading wharf this
        // is the seeded bill's number, as unloadingWharfSignsArrival checks.
        TestLogin.waitFor(() -> billNo.getText().length() > 0);
        return details;
    }

    /** The next start of the given screen, past any other screen started meanwhile. */
    static Intent started(Activity from, Class<?> cls) throws Exception {
        // Loops through started intents until one names cls; starts of other screens are consumed
        // on the way and cannot be read again by the caller.
        while (true) {
            Intent i = TestLogin.nextStarted(from);
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
    }

    /**
     * Adds one photo labelled 船舱 through the camera helper, then waits out the one-second window
     * so the next button press is not ignored.
     */
    static void cabinPhoto(Activity details) throws Exception {
        details.findViewById(R.id.image_edit_container_add).performClick();
        ShipSignJobTest.camera(details, Constants.uri, "船舱");
        // the upload button ignores a second press within a second (CommonUtil.isFastClick)
        Thread.sleep(1000);
    }

    @Test
    public void shipSignedLeavingLoadingWharf() throws Exception {
        Activity details = shipForm("gd_field_multi", true, "粤海运1号");
        cabinPhoto(details);
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        TestLogin.waitFor(() -> state.gdBills.size() == 1 && state.gdNodes.size() == 1);  // bill inserted, then its node
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject bill = state.gdBills.get(0);
        // A sign-out at the loading wharf inserts the bill with bizType "1", the ship's name and
        // billNodeStatus 1.
        assertEquals("1", bill.get("bizType").getAsString());
        assertEquals("粤海运1号", bill.get("trafficNo").getAsString());
        assertEquals(1, bill.get("billNodeStatus").getAsInt());
        // Two images on the bill and two stored objects are expected after the ship-number and
        // cabin photos.
        assertEquals(2, bill.getAsJsonArray("imgList").size());
        assertEquals(2, state.objects.size());
        assertEquals("船舶排放端新增", state.gdNodes.get(0).get("remark").getAsString());

    }

    @Test
    public void shipKeptLocallyWithoutNetwork() throws Exception {
        Activity details = shipForm("gd_field_multi", true, "粤海运1号");
        cabinPhoto(details);
        // gd keeps a bill locally when the phone has no network (CommonThread's 401)
        shadowOf((android.net.ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the bill must land in the local store under "3" instead of the
        // back-end, whose gdBills stays empty.
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        com.torvaren.signatureapp.gd.databaseHelper.SignatureDao dao = new com.torvaren.signatureapp.gd.databaseHelper.SignatureDao(details);
        TestLogin.waitFor(() -> dao.getLocalBillVoList("3").size() == 1);
        assertEquals("粤海运1号", dao.getLocalBillVoList("3").get(0).getTrafficNo());
        assertEquals(0, state.gdBills.size());
    }

    @Test
    public void loadingWharfCancelsShipWithReason() throws Exception {
        Activity details = shipForm("gd_field_multi", true, "粤海运1号");
        cabinPhoto(details);
        details.findViewById(R.id.ship_photosign_details_cancel).performClick();
        // chooseReason(0) picks the first reason, which the bill must record as 信息填写错误.
        ShipSignJobTest.chooseReason(0);
        TestLogin.waitFor(() -> state.gdBills.size() == 1 && state.gdNodes.size() == 1);
        JsonObject bill = state.gdBills.get(0);
        // Cancel sets billNodeStatus 2 and records one node.
        assertEquals(2, bill.get("billNodeStatus").getAsInt());
        assertEquals("信息填写错误", bill.get("cancelReason").getAsString());
    }

    /** The bill the loading wharf inserted for the ship an hour ago, as its upload sends it, its photos in the object store. */
    void shipLeftLoadingWharf() throws Exception {
        // outTime an hour before now, also used as createTime.
        String out = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 3600000L));
        // Image URLs point at the back-end on the backend.port system property; their paths are
        // the keys put into state.objects below, so fetching a photo finds the stored JPEG.
        String img = "http://127.0.0.1:" + Integer.getInteger("backend.port") + "/htbd-bkt-0801/ebill_img_bak/2024/01/01/GDS1_";
        // Seeded with billNodeStatus 1 and two images of posType 1 and 2; the unloading tests
        // count imgList growth from these two.
        state.gdBills.add(com.google.gson.JsonParser.parseString("{\"bizType\":\"1\",\"account\":\"gd_field_multi\",\"model\":\"1\",\"billNo\":\"GDS1\",\"trafficApplyStatus\":1,"
                + "\"trafficType\":2,\"trafficCode\":\"GD-S001\",\"trafficNo\":\"粤海运1号\",\"outOcrNo\":\"粤海运1号\",\"loadAmount\":1000.0,\"outWeight\":1000.0,"
                + "\"outPlaceName\":\"黄埔区消纳场\",\"planDisFieldNo\":\"GD-F002\",\"planDisFieldName\":\"南沙港码头\",\"outUserId\":\"gd_field_multi\",\"outTime\":\"" + out + "\","
                + "\"tranId\":\"GD-T002\",\"tranName\":\"广州某海运公司\",\"transferFlag\":0,\"modifyFlag\":0,\"wasteTypeFlag\":0,\"imgList\":["
                + "{\"billNo\":\"GDS1\",\"trafficType\":2,\"imgName\":\"GDS1_1.jpg\",\"imgUrl\":\"" + img + "1.jpg\",\"entryType\":1,\"posType\":1},"
                + "{\"billNo\":\"GDS1\",\"trafficType\":2,\"imgName\":\"GDS1_2.jpg\",\"imgUrl\":\"" + img + "2.jpg\",\"entryType\":1,\"posType\":2}],"
                + "\"billNodeStatus\":1,\"createTime\":\"" + out + "\",\"deleteStatus\":0}").getAsJsonObject());
        state.objects.put("htbd-bkt-0801/ebill_img_bak/2024/01/01/GDS1_1.jpg", ShipSignJobTest.jpeg("粤海运1号"));
        state.objects.put("htbd-bkt-0801/ebill_img_bak/2024/01/01/GDS1_2.jpg", ShipSignJobTest.jpeg("船舱"));
    }

    @Test
    public void loadingWharfModifiesExitedShipBill() throws Exception {
        shipLeftLoadingWharf();
        Intent next = TestLogin.login("gd_field_multi", "123456");
        Activity role = Robolectric.buildActivity(RoleSelectionActivity.class, next).setup().get();
        role.findViewById(R.id.role_ship).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, TestLogin.nextStarted(role)).setup().get();
        // Opens the bill list tab; the ship results show in a fragment whose simple class name is
        // ShipQueryresultsFragment.
        home.findViewById(R.id.content_rb_electroniclist).performClick();
        android.widget.ListView[] shown = new android.widget.ListView[1];
        // Only the visible fragment's list counts, and its adapter must hold more than 2 items,
        // header and footer plus at least one row.
        TestLogin.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : TestLogin.fragments(home)) {
                if (f.getView() != null && !f.isHidden() && f.getClass().getSimpleName().equals("ShipQueryresultsFragment")) {
                    shown[0] = f.getView().findViewById(R.id.gd_electronic_search_view);
                }
            }
            return shown[0] != null && shown[0].getAdapter() != null && shown[0].getAdapter().getCount() > 2;
        });
        android.widget.ListView list = shown[0];
        // Position 1 is the first row after the header; building its view and passing it to
        // performItemClick runs the list's item handler as a tap would.
        android.view.View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 0);
        Activity details = Robolectric.buildActivity(PhotoSignShipBillDetailsActivity.class, started(home, PhotoSignShipBillDetailsActivity.class)).setup().get();
        assertEquals("已出场", ((TextView) details.findViewById(R.id.ship_electronic_status)).getText().toString());
        // For a bill already out the cancel button reads 修改, so the same id starts a modification.
        assertEquals("修改", ((TextView) details.findViewById(R.id.ship_photosign_details_cancel)).getText().toString());
        ((TextView) details.findViewById(R.id.ship_loading_capacity)).setText("1500");
        // The load capacity is set to 1500 before the press, so the modification sends that
        // amount.
        details.findViewById(R.id.ship_photosign_details_cancel).performClick();
        assertEquals("确认对联单GDS1进行修改？", ShipSignJobTest.shownText(R.id.dialog_message_info));
        // The 确认 button of the question dialog is found and pressed through clickShown.
        clickShown(R.id.dialog_confirm);
        TestLogin.waitFor(() -> state.gdNodes.size() == 1);
        JsonObject bill = state.gdBills.get(0);
        // Modifying stores the new loadAmount, sets modifyFlag 1, keeps billNodeStatus 1 and
        // records a node with remark 船舶排放端二次修改.
        assertEquals(1500.0, bill.get("loadAmount").getAsDouble(), 0);
        assertEquals(1, bill.get("modifyFlag").getAsInt());
        assertEquals(1, bill.get("billNodeStatus").getAsInt());
        assertEquals("船舶排放端二次修改", state.gdNodes.get(0).get("remark").getAsString());
        TestLogin.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Presses the view with this id in the first showing dialog that contains it; if none does,
     * nothing happens here and the test's later wait fails instead.
     */
    static void clickShown(int id) {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.view.View v = d.isShowing() ? d.getWindow().getDecorView().findViewById(id) : null;
            if (v != null) {
                v.performClick();
                return;
            }
        }
    }

    @Test
    public void unloadingWharfSignsArrival() throws Exception {
        shipLeftLoadingWharf();
        // gd_wharf goes straight to home without a role screen.
        Activity details = shipForm("gd_wharf", false, "粤海运1号");
        assertEquals("已出场", ((TextView) details.findViewById(R.id.ship_electronic_status)).getText().toString());
        assertEquals("GDS1", ((TextView) details.findViewById(R.id.ship_ebillId)).getText().toString());
        cabinPhoto(details);
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        TestLogin.waitFor(() -> state.gdNodes.size() == 1);
        // Signing arrival updates the seeded bill instead of inserting another.
        assertEquals(1, state.gdBills.size());
        JsonObject bill = state.gdBills.get(0);
        // Arrival sets billNodeStatus 3, the wharf as disUserId and the ship name as disOcrNo.
        assertEquals(3, bill.get("billNodeStatus").getAsInt());
        assertEquals("gd_wharf", bill.get("disUserId").getAsString());
        assertEquals("粤海运1号", bill.get("disOcrNo").getAsString());
        assertEquals(4, bill.getAsJsonArray("imgList").size()); // both wharves' photos
        assertEquals("船舶消纳端签认", state.gdNodes.get(0).get("remark").getAsString());
        TestLogin.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unloadingWharfMarksShipWithoutSourceBill() throws Exception {
        Activity details = shipForm("gd_wharf", false, "粤海运2号");
        // With no bill seeded for 粤海运2号 the form shows 异常 and 无源头联单.
        assertEquals("异常", ((TextView) details.findViewById(R.id.ship_electronic_status)).getText().toString());
        assertEquals("无源头联单", ((TextView) details.findViewById(R.id.electronic_status_ship_bill_detail)).getText().toString());
        cabinPhoto(details);
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        // Signing still inserts a bill, with billNodeStatus 3 and no outTime, since no loading
        // wharf signed it out.
        TestLogin.waitFor(() -> state.gdBills.size() == 1 && state.gdNodes.size() == 1);
        JsonObject bill = state.gdBills.get(0);
        assertEquals("粤海运2号", bill.get("trafficNo").getAsString());
        assertEquals(3, bill.get("billNodeStatus").getAsInt());
        assertTrue(bill.get("outTime") == null);
        assertEquals("船舶消纳端签认", state.gdNodes.get(0).get("remark").getAsString());
    }

    @Test
    public void unloadingWharfCancelRecordsNodeOnly() throws Exception {
        shipLeftLoadingWharf();
        Activity details = shipForm("gd_wharf", false, "粤海运1号");
        details.findViewById(R.id.ship_photosign_details_cancel).performClick();
        ShipSignJobTest.chooseReason(0);
        // Cancel at the unloading wharf only records a node: the bill keeps billNodeStatus 1 and
        // gets no disTime.
        TestLogin.waitFor(() -> state.gdNodes.size() == 1);
        assertEquals("船舶消纳取消", state.gdNodes.get(0).get("remark").getAsString());
        assertEquals(1, state.gdBills.get(0).get("billNodeStatus").getAsInt());
        assertTrue(state.gdBills.get(0).get("disTime") == null);
    }

    @Test
    public void unloadingWharfReportsSoilException() throws Exception {
        shipLeftLoadingWharf();
        Activity details = shipForm("gd_wharf", false, "粤海运1号");
        cabinPhoto(details);
        details.findViewById(R.id.ship_soil_exception_btn).performClick();
        Activity soil = Robolectric.buildActivity(SoilExceptionDetailsActivity.class, started(details, SoilExceptionDetailsActivity.class)).setup().get();
        ((TextView) soil.findViewById(R.id.soil_exception_note)).setText("夹杂生活垃圾");
        soil.findViewById(R.id.image_edit_container_add).performClick();
        ShipSignJobTest.camera(soil, Constants.uri, "土质");
        // Waits out the one-second window before submitting, as cabinPhoto does.
        Thread.sleep(1000);
        soil.findViewById(R.id.soil_exception_submit).performClick();
        TestLogin.waitFor(() -> state.gdNodes.size() == 1);
        JsonObject bill = state.gdBills.get(0);
        // A soil report sets billNodeStatus 4, soilFlag 1, the typed remark and the wharf as
        // disUserId, and records a 土质异常上报 node.
        assertEquals(4, bill.get("billNodeStatus").getAsInt());
        assertEquals(1, bill.get("soilFlag").getAsInt());
        assertEquals("夹杂生活垃圾", bill.get("soilRemark").getAsString());
        assertEquals("gd_wharf", bill.get("disUserId").getAsString());
        assertEquals(5, bill.getAsJsonArray("imgList").size()); // both wharves' photos and the soil photo
        assertEquals("土质异常上报", state.gdNodes.get(0).get("remark").getAsString());
    }
}
