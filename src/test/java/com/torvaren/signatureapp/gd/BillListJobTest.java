/*
 * Exercises the bill-list tab end to end against BackendServer. Each test seeds bills into its
 * state, logs in as an account and opens the tab through home. It finds the visible result list
 * with shownList, polls it with rows or waitRows, and checks row text, buttons, paging, release,
 * upload and the details screen an item opens. bill also stores each photo's bytes, so the app's
 * thumbnail loads hit seeded data too.
 */
package com.torvaren.signatureapp.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignBillDetailsActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignShipBillDetailsActivity;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.gd.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.adapter.XListView;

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

/** On the provincial platform: the bill-list tab from the start. */
@RunWith(RobolectricTestRunner.class)
public class BillListJobTest {

    /**
     * One pattern for every time field in the seeded JSON, formatted in the JVM's default time
     * zone; it is shared static state used from the test thread.
     */
    static final SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Reset before each test. Its collections are the server's data, so adding to them seeds what
     * the app fetches and reading them shows what the app sent.
     */
    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
    }

    /**
     * Encodes a 4 by 4 bitmap of one colour as PNG bytes: small, real image data the app can
     * download and decode as a photo.
     */
    static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** A bill as the provincial server keeps what the app inserted, its plate photo PUT to the object store. */
    static JsonObject bill(BackendServer.State state, String no, String trafficNo, int trafficType, int node, String outUser, String disUser, Date out, Date dis) {
        JsonObject b = new JsonObject();
        b.addProperty("billNo", no);
        b.addProperty("trafficNo", trafficNo);
        b.addProperty("trafficType", trafficType);
        // A bill without a disposal time is seeded with bizType 1 and one with it gets 2;
        // entryType below follows the same split, as 1 and 2.
        b.addProperty("bizType", dis == null ? "1" : "2");
        b.addProperty("billNodeStatus", node);
        b.addProperty("outUserId", outUser);
        if (disUser != null) b.addProperty("disUserId", disUser);
        b.addProperty("outTime", DF.format(out));
        if (dis != null) b.addProperty("disTime", DF.format(dis));
        b.addProperty("outEgnrName", "天河区住宅工程");
        b.addProperty("trafficApplyStatus", 2);
        b.addProperty("modifyFlag", 0);
        b.addProperty("wasteType", "1");
        b.addProperty("wasteTypeFlag", 1);
        b.addProperty("createTime", DF.format(out));
        b.addProperty("deleteStatus", 0);
        // The object key embeds the bill number, so each bill's photo sits at its own path in
        // state.objects under the bucket prefix.
        String key = "ebill_img_bak/2024/01/01/" + no + "_1.jpg";
        state.objects.put("htbd-bkt-0801/" + key, png(0xFF3366CC));
        JsonObject img = new JsonObject();
        img.addProperty("billNo", no);
        img.addProperty("trafficType", trafficType);
        img.addProperty("imgName", no + "_1.jpg");
        // The URL is built from the backend.port property, so the app's thumbnail download reaches
        // the server only when that property names the port it runs on.
        img.addProperty("imgUrl", "http://127.0.0.1:" + Integer.getInteger("backend.port") + "/htbd-bkt-0801/" + key);
        img.addProperty("entryType", dis == null ? 1 : 2);
        img.addProperty("posType", 1);
        JsonArray imgs = new JsonArray();
        imgs.add(img);
        b.add("imgList", imgs);
        // The same object is both stored and returned, so fields a test adds afterwards, such as
        // billType and soilFlag, are part of what the server serves.
        state.gdBills.add(b);
        return b;
    }

    /** From the start: logs in, the home opens on its photo-sign tab, the user taps the bill-list tab. */
    static FragmentActivity home(String account) throws Exception {
        Intent intent = TestLogin.login(account, "123456");
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the test builds HomeActivity itself from
        // the intent that login produced.
        FragmentActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        home.findViewById(R.id.content_rb_electroniclist).performClick();
        // Runs the work the tab click posted, so the list fragment is created before the caller
        // looks for it.
        ShadowLooper.idleMainLooper();
        return home;
    }

    static XListView shownList(FragmentActivity home) throws Exception {
        XListView[] list = new XListView[1];
        TestLogin.waitFor(() -> {
            // Cleared on each poll so that a list found earlier but since hidden or removed is not
            // returned; if several match, the last one wins.
            list[0] = null;
            for (Fragment f : TestLogin.fragments(home)) {
                if (f.getView() != null && !f.isHidden() && f.getClass().getSimpleName().endsWith("QueryresultsFragment")) {
                    list[0] = f.getView().findViewById(R.id.gd_electronic_search_view);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    static int rows(XListView list) {
        // The adapter count includes the list's header and footer; for example, 15 bills with one
        // header and one footer give a count of 17, and this returns 15.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void waitRows(FragmentActivity home, int n) throws Exception {
        TestLogin.waitFor(() -> {
            // shownList is looked up afresh on each poll because the shown list can change after
            // paging or refresh; the catch turns its checked exceptions into a failed poll.
            try {
                return rows(shownList(home)) == n;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void siteBrowsesExitedBillsPagesAndOpensOne() throws Exception {
        long now = System.currentTimeMillis();
        // Sixteen exited bills a minute apart: i=0 is G100 with plate 粤A11000 at now, and i=15 is
        // G115 fifteen minutes earlier.
        for (int i = 0; i < 16; i++) {
            bill(state, "G" + (100 + i), "粤A1" + (1000 + i), 1, 1, "gd_site", null, new Date(now - i * 60000L), null);
        }
        // G200 has billNodeStatus 2; the row counts of 15 and then 16 show that the sixteen
        // status-1 bills are listed and G200 is not.
        bill(state, "G200", "粤A20000", 1, 2, "gd_site", null, new Date(now), null);
        FragmentActivity home = home("gd_site");
        XListView list = shownList(home);
        TestLogin.waitFor(() -> rows(list) == 15);
        // With the header at position 0, position 1 is the first bill, here the newest one, G100.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("粤A11000", text(row, R.id.car_no));
        assertEquals("已出场", text(row, R.id.sreah_status));
        assertEquals(View.GONE, row.findViewById(R.id.layout_electronic_item_setfree).getVisibility());
        ImageView thumb = row.findViewById(R.id.car_head_img);
        // The thumbnail is fetched from the server in the background, so the test polls until a
        // bitmap has been set.
        TestLogin.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);

        // Clicking the footer's hint asks for the next page; idling 2 seconds of looper time runs
        // the delayed work the list posts.
        list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitRows(home, 16);
        // pull to refresh: back to the first page
        pull(shownList(home));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitRows(home, 15);

        XListView again = shownList(home);
        again.performItemClick(again.getAdapter().getView(1, null, again), 1, 0);
        Intent details = TestLogin.nextStarted(home);
        assertEquals(PhotoSignBillDetailsActivity.class.getName(), details.getComponent().getClassName());
        GdMessageInfo info = (GdMessageInfo) details.getSerializableExtra("messageInfo");
        assertEquals("1", info.getDetailsType());
        assertEquals("粤A11000", info.getCarNo());
        PhotoSignBillDetailsActivity screen = Robolectric.buildActivity(PhotoSignBillDetailsActivity.class, details).setup().get();
        assertEquals("已出场", text(screen.getWindow().getDecorView(), R.id.electronic_status));
        assertEquals("修改", text(screen.getWindow().getDecorView(), R.id.photosign_details_cancel));
        assertEquals("查看轨迹", text(screen.getWindow().getDecorView(), R.id.photosign_details_upload));
        ImageEditContainer photos = screen.findViewById(R.id.lay_image_container);
        // The photo container fills in asynchronously, so the test polls until it is shown and its
        // first child holds two views.
        TestLogin.waitFor(() -> photos.getVisibility() == View.VISIBLE && ((ViewGroup) photos.getChildAt(0)).getChildCount() == 2);
    }

    /** A pull on the list past its header's height. */
    static void pull(XListView list) {
        // 200 dp converted to pixels, for example 400 at density 2, so the drag distance is the
        // same on any screen density.
        float y = 200 * list.getResources().getDisplayMetrics().density;
        // Each step is an action and a multiplier on y: down at 0, then move and up at the full
        // distance, so the list sees one drag straight downward.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            long t = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(t, t, step[0], 10, step[1] * y, 0);
            list.onTouchEvent(ev);
            ev.recycle();
        }
    }

    @Test
    public void fieldReleasesConsumedBillWithinTwentyMinutes() throws Exception {
        long now = System.currentTimeMillis();
        // Disposed 5 minutes ago, inside the twenty-minute window, so its row shows the release
        // button; G401, disposed 40 minutes ago, falls outside it and does not.
        JsonObject normal = bill(state, "G400", "粤A12345", 1, 3, "gd_site", "gd_field_unit", new Date(now - 3600000L), new Date(now - 5 * 60000L));
        normal.addProperty("billType", 0); // a normal bill, its soil flag never set
        normal.add("soilFlag", JsonNull.INSTANCE);
        bill(state, "G401", "粤A54321", 1, 3, "gd_site", "gd_field_unit", new Date(now - 7200000L), new Date(now - 40 * 60000L));
        FragmentActivity home = home("gd_field_unit");
        assertEquals(View.GONE, home.findViewById(R.id.alreadyappeared_btn).getVisibility());
        XListView list = shownList(home);
        TestLogin.waitFor(() -> rows(list) == 2);
        View fresh = list.getAdapter().getView(1, null, list);
        assertEquals("已完结", text(fresh, R.id.sreah_status));
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.layout_electronic_item_setfree).getVisibility());
        // Position 2 is the second bill row, the one disposed 40 minutes ago.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.layout_electronic_item_setfree).getVisibility());

        fresh.findViewById(R.id.btn_electronic_item).performClick();
        // gdBills.get(0) is G400, the first bill seeded; the server setting its billNodeStatus
        // back to 1 is how the release shows on the server side.
        TestLogin.waitFor(() -> state.gdBills.get(0).get("billNodeStatus").getAsInt() == 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The toast comes once the reply is handled on the main looper, so the test idles and then
        // polls for its text.
        TestLogin.waitFor(() -> "释放电子联单成功".equals(ShadowToast.getTextOfLatestToast()));
        waitRows(home, 1);
    }

    @Test
    public void wharfBrowsesShipBillsAndOpensOne() throws Exception {
        long now = System.currentTimeMillis();
        // trafficType 2 seeds a ship bill, and its item opens the ship details screen rather than
        // the vehicle one.
        JsonObject normal = bill(state, "GS1", "粤海运1号", 2, 3, "gd_field_multi", "gd_wharf", new Date(now - 7200000L), new Date(now - 3600000L));
        normal.addProperty("billType", 0);
        normal.add("soilFlag", JsonNull.INSTANCE);
        FragmentActivity home = home("gd_wharf");
        XListView list = shownList(home);
        TestLogin.waitFor(() -> rows(list) == 1);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("粤海运1号", text(row, R.id.car_no));
        assertEquals("已完结", text(row, R.id.sreah_status));
        list.performItemClick(row, 1, 0);
        Intent details = TestLogin.nextStarted(home);
        assertEquals(PhotoSignShipBillDetailsActivity.class.getName(), details.getComponent().getClassName());
        PhotoSignShipBillDetailsActivity screen = Robolectric.buildActivity(PhotoSignShipBillDetailsActivity.class, details).setup().get();
        assertEquals("已完结", text(screen.getWindow().getDecorView(), R.id.ship_electronic_status));
    }

    @Test
    public void sitePendingBillIsReUploadedFromTheList() throws Exception {
        // Logs in once before seeding so the app's start has run; the intent it returns is not
        // used.
        TestLogin.login("gd_site", "123456");
        android.content.Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
        String name = "G500_1.jpg";
        java.io.File dir = new java.io.File(com.torvaren.signatureapp.gd.utils.FilePathUtils.getlocalFileUrl(ctx), "image");
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, name).toPath(), png(0xFF33AA33));
        // the bill as the details screen saves it when the network fails (fastjson of BillVo, type "1")
        com.torvaren.signatureapp.gd.entity.BillVo bill = new com.torvaren.signatureapp.gd.entity.BillVo();
        bill.setBillNo("G500");
        bill.setBizType("1");
        bill.setTrafficNo("粤A12345");
        bill.setTrafficType(1);
        bill.setOutTime(new Date());
        bill.setLoadAmount(new java.math.BigDecimal("12"));
        bill.setWasteType("1");
        bill.setWasteTypeFlag(1);
        bill.setModifyFlag(0);
        bill.setBillNodeStatus(1);
        com.torvaren.signatureapp.gd.entity.BillImgVo img = new com.torvaren.signatureapp.gd.entity.BillImgVo();
        img.setBillNo("G500");
        img.setTrafficType(1);
        img.setImgName(name);
        img.setImgUrl(new java.io.File(dir, name).getPath()); // the compressed photo's local path
        img.setEntryType(1);
        img.setPosType(1);
        bill.setImgList(new java.util.ArrayList<>(java.util.Collections.singletonList(img)));
        com.torvaren.signatureapp.gd.databaseHelper.SignatureDao dao = new com.torvaren.signatureapp.gd.databaseHelper.SignatureDao(ctx);
        // Stored as fastjson text under type 1, the same type the later getLocalBillVoList checks
        // use, so it appears as a pending local bill.
        dao.insertSignature("G500", String.valueOf(com.alibaba.fastjson.JSON.toJSON(bill)), "1");

        FragmentActivity home = home("gd_site");
        shownList(home);
        // Switches the tab to the pending-upload view, whose row shows 待上传 for this local bill.
        home.findViewById(R.id.tobeupload_btn).performClick();
        ShadowLooper.idleMainLooper();
        waitRows(home, 1);
        XListView list = shownList(home);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("待上传", text(row, R.id.sreah_status));
        list.performItemClick(row, 1, 0);
        Intent details = TestLogin.nextStarted(home);
        // uploadedType 1 goes with the pending item; the details screen built from this intent
        // then shows 上传 on its upload button.
        assertEquals("1", ((GdMessageInfo) details.getSerializableExtra("messageInfo")).getUploadedType());

        // 取消 closes and keeps the bill; 上传 sends its photo, the bill and a node, then drops the local row
        PhotoSignBillDetailsActivity first = Robolectric.buildActivity(PhotoSignBillDetailsActivity.class, details).setup().get();
        assertEquals("待上传", text(first.getWindow().getDecorView(), R.id.electronic_status));
        first.findViewById(R.id.photosign_details_cancel).performClick();
        // The local row is still there after cancelling, so a second screen is built from the same
        // intent for the upload.
        assertTrue(first.isFinishing());
        assertEquals(1, dao.getLocalBillVoList("1").size());
        PhotoSignBillDetailsActivity screen = Robolectric.buildActivity(PhotoSignBillDetailsActivity.class, details).setup().get();
        assertEquals("上传", text(screen.getWindow().getDecorView(), R.id.photosign_details_upload));
        screen.findViewById(R.id.photosign_details_upload).performClick();
        // The test waits for the local row to go before checking the server's state.
        TestLogin.waitFor(() -> dao.getLocalBillVoList("1").isEmpty());
        assertEquals(1, state.gdBills.size());
        assertEquals("G500", state.gdBills.get(0).get("billNo").getAsString());
        assertEquals(1, state.gdNodes.size());
        // The photo's object key contains the bill number, which is how the upload is found among
        // state.objects.
        assertTrue(state.objects.keySet().stream().anyMatch(k -> k.contains("G500")));
    }
}
