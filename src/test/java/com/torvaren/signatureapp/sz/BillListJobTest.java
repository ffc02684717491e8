/*
 * Tests the sz city platform's bill-list tab for several account roles against the stub backend.
 * Static helpers seed truck and ship bills into the server state, each with a plate photo in the
 * object store. Further helpers build a login Intent that opens home on the list tab and find the
 * shown results list, and other test classes call listTab, home, shownList, rows and click. The
 * tests cover paging, the cancelled tab and empty results, releasing a consumed bill within 20
 * minutes, ship bills, leaving a screen mid-refresh, the two factory roles, and re-uploading a
 * bill saved on the device.
 */
package com.torvaren.signatureapp.sz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.sz.activity.electronicList.QueryresultsFragment;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignElectronicDetailsActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignFieldElectronicDetailsActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignShipElectronicDetailsActivity;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.adapter.XListView;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** On the city platform: the bill-list tab from the start. */
@RunWith(RobolectricTestRunner.class)
public class BillListJobTest {

    /**
     * Date pattern for every seeded time. The pending bill below is serialised with the same
     * pattern.
     */
    static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
    }

    @After
    public void settle() throws Exception {
        TestLogin.settle();
    }

    /**
     * Encodes a 4x4 bitmap of one color as PNG bytes, used as photo content.
     */
    static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A truck bill as the city server keeps what the app inserted, with its plate photo in the object store. */
    static JsonObject truckBill(BackendServer.State state, String id, String plate, int status, String createUser, String updUser, Date out, Date disposal) {
        JsonObject b = new JsonObject();
        b.addProperty("ebillId", id);
        b.addProperty("vehicleNo", plate);
        b.addProperty("status", status);
        b.addProperty("createUserId", createUser);
        // updUserId and disposalTime are added only when given, so a bill that is not yet consumed
        // has neither key.
        if (updUser != null) b.addProperty("updUserId", updUser);
        b.addProperty("outTime", DF.format(out));
        b.addProperty("createTime", DF.format(out));
        if (disposal != null) b.addProperty("disposalTime", DF.format(disposal));
        b.addProperty("constructSiteName", "福田区住宅工程");
        b.addProperty("exceptType", "0");
        b.addProperty("vehicleAptitude", 1);
        b.addProperty("isDelete", 0);
        // The truck photo record is keyed by recordId and filed under the ebill_img folder.
        b.add("ebillVehicleImageList", photo(state, "ebill_img", id, "recordId"));
        state.truckBills.add(b);
        return b;
    }

    /** One plate photo (imgType 1) of a bill, uploaded to the object store as the city server files it. */
    static JsonArray photo(BackendServer.State state, String folder, String id, String idKey) {
        // The file name comes from the id. For example, E100 gives E100_PlateNumber.jpg.
        String name = id + "_PlateNumber.jpg";
        JsonObject img = new JsonObject();
        img.addProperty(idKey, id);
        img.addProperty("imgType", 1);
        img.addProperty("imgName", name);
        JsonArray imgs = new JsonArray();
        imgs.add(img);
        // The bytes go under bucket/folder/id/name in the object store. imageUrls maps the file
        // name to that path on the stub's local port, read from the backend.port property.
        state.objects.put("htbd-bkt-0801/" + folder + "/" + id + "/" + name, png(0xFF3366CC));
        state.imageUrls.put(name, "http://127.0.0.1:" + Integer.getInteger("backend.port") + "/htbd-bkt-0801/" + folder + "/" + id + "/" + name);
        return imgs;
    }

    /** A ship bill as the city server keeps it. */
    static JsonObject shipBill(BackendServer.State state, String id, String ship, int status, String ldpAcct, String ulpAcct, Date out, Date finish) {
        JsonObject b = new JsonObject();
        b.addProperty("ebillId", id);
        b.addProperty("ebillNo", id);
        b.addProperty("shipName", ship);
        b.addProperty("status", status);
        b.addProperty("ldpSignedAcct", ldpAcct);
        if (ulpAcct != null) b.addProperty("ulpSignedAcct", ulpAcct);
        b.addProperty("outTime", DF.format(out));
        b.addProperty("insertTime", DF.format(out));
        if (finish != null) b.addProperty("finishTime", DF.format(finish));
        b.addProperty("exceptType", "0");
        b.addProperty("shipAptitude", 1);
        b.addProperty("isDelete", 0);
        // Ship photos are keyed by ebillNo and filed under ebill_ship_img.
        b.add("ebillSeabillImageNewList", photo(state, "ebill_ship_img", id, "ebillNo"));
        state.seaBills.add(b);
        return b;
    }

    /** The home's Intent after logging in, set to open on the bill-list tab. */
    public static Intent listTab(String account, String electronicTabType) throws Exception {
        Intent intent = TestLogin.login(account, "123456");
        MessageInfo info = (MessageInfo) intent.getSerializableExtra("messageInfo");
        // Tab type "2" opens the bill list. electronicTabType picks its sub-tab, and null is
        // passed through as given.
        info.setTabType("2");
        info.setElectronicTabType(electronicTabType);
        intent.putExtra("messageInfo", info);
        return intent;
    }

    public static FragmentActivity home(String account, String electronicTabType) throws Exception {
        Intent intent = listTab(account, electronicTabType);
        // Builds HomeActivity only when the login routes there. Otherwise null is passed as the
        // class and building fails.
        return (FragmentActivity) Robolectric.buildActivity(intent.getComponent().getClassName().equals(HomeActivity.class.getName())
                ? HomeActivity.class : null, intent).setup().get();
    }

    /** The list of the result fragment on show, once it is there. */
    public static XListView shownList(FragmentActivity home) throws Exception {
        XListView[] list = new XListView[1];
        // Polls until a fragment that is not hidden, is named like QueryresultsFragment and holds
        // the list has a view. If several match, the last one found wins.
        TestLogin.waitFor(() -> {
            for (Fragment f : TestLogin.fragments(home)) {
                if (f.getView() != null && !f.isHidden() && f.getView().findViewById(R.id.electronic_search_view) != null
                        && f.getClass().getSimpleName().endsWith("QueryresultsFragment")) {
                    list[0] = f.getView().findViewById(R.id.electronic_search_view);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    public static int rows(XListView list) {
        ListAdapter a = list.getAdapter();
        // Counts bills only. For example, 17 adapter rows with one header and one footer are 15
        // bills.
        return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void siteBrowsesExitedBillsPagesAndOpensOne() throws Exception {
        long now = System.currentTimeMillis();
        // Sixteen exited bills of U1001, one minute apart, with E100 (粤B11000) the newest.
        for (int i = 0; i < 16; i++) {
            truckBill(state, "E" + (100 + i), "粤B1" + (1000 + i), 1, "U1001", null, new Date(now - i * 60000L), null);
        }
        // Neither of these is listed: E200 has status 2 and E300 another creator.
        truckBill(state, "E200", "粤B20000", 2, "U1001", null, new Date(now), null);
        truckBill(state, "E300", "粤B30000", 1, "U9999", null, new Date(now), null);

        FragmentActivity home = home("sz_site", null);
        XListView list = shownList(home);
        // The first page holds 15 of the 16 bills.
        TestLogin.waitFor(() -> rows(list) == 15);
        // Position 1 is the first bill after the header, the newest one, 粤B11000.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("粤B11000", ((TextView) row.findViewById(R.id.car_no)).getText().toString());
        assertEquals("已出场", ((TextView) row.findViewById(R.id.sreah_status)).getText().toString());
        ImageView thumb = row.findViewById(R.id.car_head_img);
        // The thumbnail is fetched from its image url asynchronously.
        TestLogin.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);

        // load more: page 2 holds the 16th bill
        list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        // Moves the clock ahead so the delayed page load runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        XListView again = shownList(home);
        TestLogin.waitFor(() -> rows(again) == 16);

        // open the first row: read-only details of that bill
        again.performItemClick(again.getAdapter().getView(1, null, again), 1, 0);
        Intent details = TestLogin.nextStarted(home);
        assertEquals(PhotoSignElectronicDetailsActivity.class.getName(), details.getComponent().getClassName());
        MessageInfo info = (MessageInfo) details.getSerializableExtra("messageInfo");
        assertEquals("1", info.getDetailsType());
        assertEquals("粤B11000", info.getCarNo());
        assertNotNull(details.getSerializableExtra("ebillElectronicBillNew"));
        PhotoSignElectronicDetailsActivity screen = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, details).setup().get();
        assertEquals("已出场", text(screen, R.id.electronic_status));
        assertEquals("修改", text(screen, R.id.photosign_details_cancel));
        assertEquals("查看轨迹", text(screen, R.id.photosign_details_upload));
        ImageEditContainer photos = screen.findViewById(R.id.lay_image_container);
        TestLogin.waitFor(() -> photos.getVisibility() == View.VISIBLE && ((ViewGroup) photos.getChildAt(0)).getChildCount() == 2);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the id in the first top-level fragment whose view has it, and fails naming the id
     * when none does.
     */
    public static void click(FragmentActivity home, int id) throws Exception {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(id) != null) {
                f.getView().findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no view " + id);
    }

    @Test
    public void siteSeesCancelledTabAndNoResults() throws Exception {
        truckBill(state, "E200", "粤B20000", 2, "U1001", null, new Date(), null);
        FragmentActivity home = home("sz_site", null);
        XListView exited = shownList(home);
        // The only bill is cancelled (status 2), so the default exited tab is empty and the app
        // toasts 暂无数据.
        assertEquals(0, rows(exited));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        click(home, R.id.cancelled_btn);
        // An exception from shownList counts as not yet, so polling continues while the tab swaps.
        TestLogin.waitFor(() -> {
            try {
                return rows(shownList(home)) == 1;
            } catch (Exception e) {
                return false;
            }
        });
        View row = shownList(home).getAdapter().getView(1, null, null);
        assertEquals("已取消", ((TextView) row.findViewById(R.id.sreah_status)).getText().toString());
        // no release offered on a site's list
        assertEquals(View.GONE, row.findViewById(R.id.layout_electronic_item_setfree).getVisibility());
    }

    @Test
    public void fieldReleasesConsumedBillWithinTwentyMinutes() throws Exception {
        long now = System.currentTimeMillis();
        // E400 was consumed 5 minutes ago and E401 40 minutes ago, so only E400 is within 20
        // minutes and offers release.
        truckBill(state, "E400", "粤B40000", 3, "U1001", "U1006", new Date(now - 3600000L), new Date(now - 5 * 60000L));
        truckBill(state, "E401", "粤B40001", 3, "U1001", "U1006", new Date(now - 7200000L), new Date(now - 40 * 60000L));
        FragmentActivity home = home("sz_field_unit", null);
        // a disposal field opens on 已完结 and hides 已出场/已取消
        assertEquals(View.GONE, home.findViewById(R.id.alreadyappeared_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.cancelled_btn).getVisibility());
        XListView list = shownList(home);
        TestLogin.waitFor(() -> rows(list) == 2);
        View fresh = list.getAdapter().getView(1, null, list);
        View old = list.getAdapter().getView(2, null, list);
        assertEquals("已完结", ((TextView) fresh.findViewById(R.id.sreah_status)).getText().toString());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.layout_electronic_item_setfree).getVisibility());
        assertEquals(View.GONE, old.findViewById(R.id.layout_electronic_item_setfree).getVisibility());

        // a release the server refuses shows its message, and nothing is released
        state.truckBills.get(0).addProperty("disposalTime", DF.format(new Date(now - 30 * 60000L)));
        fresh.findViewById(R.id.btn_electronic_item).performClick();
        TestLogin.waitFor(() -> "消纳超过20分钟，不能释放".equals(ShadowToast.getTextOfLatestToast()));
        // Puts the time back to 5 minutes ago so the next press is accepted.
        state.truckBills.get(0).addProperty("disposalTime", DF.format(new Date(now - 5 * 60000L)));
        fresh.findViewById(R.id.btn_electronic_item).performClick();
        TestLogin.waitFor(() -> "释放电子联单成功".equals(ShadowToast.getTextOfLatestToast()));
        // A release puts status back to 1 and removes disposalTime.
        TestLogin.waitFor(() -> state.truckBills.get(0).get("status").getAsInt() == 1);
        assertEquals(null, state.truckBills.get(0).get("disposalTime"));
        // the list reloads without the released bill; the worker posts the reload 2 s ahead, maybe after a first idle
        TestLogin.waitFor(() -> {
            // Advances 500 ms per poll, so the reload posted 2 s ahead comes due within a few
            // polls.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            try {
                return rows(shownList(home)) == 1;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void wharfBrowsesShipBillsAndOpensOne() throws Exception {
        long now = System.currentTimeMillis();
        // Status 3 with a finish time lists as 已完结.
        shipBill(state, "S100", "粤深海1号", 3, "U1004", "U1007", new Date(now - 7200000L), new Date(now - 600000L));
        FragmentActivity home = home("sz_wharf", null);
        XListView list = shownList(home);
        TestLogin.waitFor(() -> rows(list) == 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("粤深海1号", ((TextView) row.findViewById(R.id.car_no)).getText().toString());
        assertEquals("已完结", ((TextView) row.findViewById(R.id.sreah_status)).getText().toString());
        ImageView thumb = row.findViewById(R.id.car_head_img);
        TestLogin.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);

        list.performItemClick(row, 1, 0);
        Intent details = TestLogin.nextStarted(home);
        assertEquals(PhotoSignShipElectronicDetailsActivity.class.getName(), details.getComponent().getClassName());
        PhotoSignShipElectronicDetailsActivity screen = Robolectric.buildActivity(PhotoSignShipElectronicDetailsActivity.class, details).setup().get();
        assertEquals("已完结", text(screen, R.id.ship_electronic_status));
        assertEquals("查看轨迹", text(screen, R.id.ship_photosign_details_upload));
        ImageEditContainer photos = screen.findViewById(R.id.ship_lay_image_container);
        TestLogin.waitFor(() -> photos.getVisibility() == View.VISIBLE && ((ViewGroup) photos.getChildAt(0)).getChildCount() == 2);
    }

    @Test
    public void wharfLeavesTheListWhileItsRefreshIsUnderWay() throws Exception {
        // The controller is kept so the lifecycle can be driven to destroy later.
        org.robolectric.android.controller.ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, listTab("sz_wharf", null)).setup();
        shownList(screen.get());
        for (Fragment f : TestLogin.fragments(screen.get())) {
            // Calls onRefresh on each visible fragment that listens to the list, as a pull would.
            if (f.isVisible() && f instanceof XListView.IXListViewListener) {
                ((XListView.IXListViewListener) f).onRefresh(); // the pull the list hands on
            }
        }
        // With the backend stopped, the refresh's query fails.
        BackendServer.stop();
        try {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Thread.sleep(300);
            // Waits until workersEnded reports no ShipThread worker still running.
            while (!com.torvaren.signatureapp.sz.activity.photosign.ShipSignJobTest.workersEnded(com.torvaren.signatureapp.sz.thread.ShipThread.class)) {
                Thread.sleep(20);
            }
            screen.pause().stop().destroy(); // the failed query's reply comes after the screen has gone
            // Runs the looper so the failure reply reaches the destroyed screen. The test passes
            // if nothing throws.
            ShadowLooper.idleMainLooper();
        } finally {
            // Runs in finally so later tests get a fresh backend even when this one fails.
            TestBackend.fresh();
        }
    }

    @Test
    public void factoriesBrowseTheirBillsAndOpenFieldDetails() throws Exception {
        long now = System.currentTimeMillis();
        // C100 was exited by U1003 (status 1); C200 was consumed 5 minutes ago by U1005 (status
        // 3). F01 lists only C100 and F02 only C200.
        truckBill(state, "C100", "粤B12345", 1, "U1003", null, new Date(now - 600000L), null);
        truckBill(state, "C200", "粤B54321", 3, "U1001", "U1005", new Date(now - 7200000L), new Date(now - 300000L));
        // F01 emits trucks: its own exited bills
        FragmentActivity home = home("sz_field_f01", null);
        XListView list = shownList(home);
        TestLogin.waitFor(() -> rows(list) == 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("粤B12345", ((TextView) row.findViewById(R.id.car_no)).getText().toString());
        list.performItemClick(row, 1, 0);
        Intent details = TestLogin.nextStarted(home);
        assertEquals(PhotoSignFieldElectronicDetailsActivity.class.getName(), details.getComponent().getClassName());
        PhotoSignFieldElectronicDetailsActivity screen = Robolectric.buildActivity(PhotoSignFieldElectronicDetailsActivity.class, details).setup().get();
        assertEquals("已出场", text(screen, R.id.field_electronic_status));

        // F02 receives trucks: opens on 已完结, the release is offered within 20 minutes
        FragmentActivity intake = home("sz_field_port", null);
        XListView received = shownList(intake);
        TestLogin.waitFor(() -> rows(received) == 1);
        View r = received.getAdapter().getView(1, null, received);
        assertEquals("粤B54321", ((TextView) r.findViewById(R.id.car_no)).getText().toString());
        // C200 was consumed 5 minutes ago, within 20, so release is shown.
        assertEquals(View.VISIBLE, r.findViewById(R.id.layout_electronic_item_setfree).getVisibility());
    }

    @Test
    public void sitePendingBillIsReUploadedFromTheList() throws Exception {
        TestLogin.login("sz_site", "123456");
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        String name = "E500_PlateNumber.jpg";
        // Writes the plate photo into the image folder under the app's local file root, with the
        // name that the bill's image record uses.
        java.io.File dir = new java.io.File(com.torvaren.signatureapp.gd.utils.FilePathUtils.getlocalFileUrl(ctx), "image");
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, name).toPath(), png(0xFF33AA33));
        EbillElectronicBillNew bill = new EbillElectronicBillNew();
        bill.setEbillId("E500");
        bill.setVehicleNo("粤B12345");
        bill.setStatus(1);
        bill.setCreateUserId("U1001");
        bill.setOutTime(new Date());
        EbillVehicleImage img = new EbillVehicleImage();
        img.setRecordId("E500");
        img.setImgType(1);
        img.setImgName(name);
        bill.setEbillVehicleImageList(new java.util.ArrayList<>(java.util.Collections.singletonList(img)));
        SignatureDao dao = new SignatureDao(ctx);
        // Saves the bill's JSON under type "1", which getAllSignature("1") reads and the list's
        // sub-tab "1" shows as 待上传.
        dao.insertSignature("E500", new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(bill), "1");

        FragmentActivity home = home("sz_site", "1");
        XListView list = shownList(home);
        TestLogin.waitFor(() -> rows(list) == 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("待上传", ((TextView) row.findViewById(R.id.sreah_status)).getText().toString());
        ImageView thumb = row.findViewById(R.id.car_head_img);
        TestLogin.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        list.performItemClick(row, 1, 0);
        Intent details = TestLogin.nextStarted(home);
        assertEquals("1", ((MessageInfo) details.getSerializableExtra("messageInfo")).getUploadedType());

        // 取消 closes the details and keeps the bill pending
        PhotoSignElectronicDetailsActivity first = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, details).setup().get();
        assertEquals("待上传", text(first, R.id.electronic_status));
        first.findViewById(R.id.photosign_details_cancel).performClick();
        assertTrue(first.isFinishing());
        // Cancelling finishes the screen but leaves the saved bill in place.
        assertEquals(1, dao.getAllSignature("1").size());

        // 上传 sends it with its photo and an exit node, then drops the local copy
        PhotoSignElectronicDetailsActivity screen = Robolectric.buildActivity(PhotoSignElectronicDetailsActivity.class, details).setup().get();
        assertEquals("上传", text(screen, R.id.photosign_details_upload));
        screen.findViewById(R.id.photosign_details_upload).performClick();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // After a successful upload the local row is removed.
        TestLogin.waitFor(() -> dao.getAllSignature("1").isEmpty());
        assertEquals(1, state.truckBills.size());
        assertEquals("E500", state.truckBills.get(0).get("ebillId").getAsString());
        // The photo reached the server, where images are keyed by file name.
        assertTrue(state.images.containsKey(name));
        TestLogin.waitFor(() -> state.nodes.size() == 1);
        // The upload adds one node with operateType 2.
        assertEquals(2, state.nodes.get(0).get("operateType").getAsInt());
    }
}
