/*
 * Drives the ship photo-sign flows under Robolectric: a system-camera photo whose JPEG comment
 * carries the ship name, the ship-name confirm screen, then the ship bill details screen. Two
 * accounts are covered: a loading wharf account that picks the ship role and an unloading wharf
 * account that goes straight home. @Before registers MediaStoreStandIn under the MediaStore
 * authority, so the capture uris resolve to cache files that camera() writes. Helpers build on one
 * another: shipForm uses homeInFence and camera, and cabinPhoto uses camera. Tests read seaBills,
 * nodes and images off the shared backend state.
 */
package com.torvaren.signatureapp.sz.activity.photosign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.SzHome;
import com.torvaren.signatureapp.sz.activity.RoleSelectionActivity;
import com.torvaren.signatureapp.sz.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** On the city platform: a ship photographed at the wharf, its bill signed, cancelled, modified. */
@RunWith(RobolectricTestRunner.class)
public class ShipSignJobTest {

    /**
     * Backend state of the current test; signWhileUploadFails also edits its data so photo uploads
     * fail.
     */
    private BackendServer.State state;

    /** The fence polling of this test's home screens ends with the test, as it does when the tab is left. */
    @org.junit.After
    public void leavePhotoTab() throws Exception {
        // Settling comes first so work already under way finishes before location and uploads are
        // stopped.
        TestLogin.settle();
        SzHome.stopLocation();
        SzHome.endUploads();
    }

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
        // A new provider instance per test, so its seq counter starts over for each test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
    }

    /** The device's MediaStore: an inserted image gets a file path in the app's cache. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Maps a uri to camera_<last path segment>.jpg in the cache dir; camera() writes there and
         * query() reports that path, so the two must agree. A uri ending in /3 maps to
         * camera_3.jpg.
         */
        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera_" + uri.getLastPathSegment() + ".jpg");
        }

        /**
         * Per-instance counter that gives each insert the next id: 1, then 2, and so on.
         */
        private int seq;

        @Override public boolean onCreate() { return true; }
        /**
         * The values are ignored; only the appended id tells inserted images apart.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++seq); }
        /**
         * Every query, whatever its projection or selection, returns one row whose DATA column
         * holds file(uri), so the app reads back the path of the uri it asked about.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{file(uri).getAbsolutePath()});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A JPEG whose comment segment carries the text the stand-in's OCR reads. */
    public static byte[] jpeg(String comment) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 640×480 RGB image yields a valid JPEG to splice the comment into.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
        byte[] j = out.toByteArray();
        byte[] c = comment.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream w = new ByteArrayOutputStream();
        // The first two bytes are the JPEG start-of-image marker; the comment segment has to
        // follow it and come before the rest of the stream.
        w.write(j, 0, 2);
        // 0xFF 0xFE opens a JPEG comment segment. Its big-endian length counts the two length
        // bytes plus the text, so "船舱" (6 UTF-8 bytes) gives 8, written 0x00 0x08. The length must
        // fit 16 bits, so comments stay under 65534 bytes.
        w.write(new byte[]{(byte) 0xFF, (byte) 0xFE, (byte) ((c.length + 2) >> 8), (byte) (c.length + 2)});
        w.write(c);
        w.write(j, 2, j.length - 2);
        return w.toByteArray();
    }

    /** The system camera: writes the photo where the uri points and MediaStore records its path. */
    public static void camera(Activity host, Uri uri, String shipName) throws Exception {
        assertNotNull(uri);
        // The photo is on disk before the result is delivered, so the app finds the file when it
        // handles the result.
        try (FileOutputStream o = new FileOutputStream(MediaStoreStandIn.file(uri))) {
            o.write(jpeg(shipName));
        }
        // Takes the next for-result request, which must be the capture intent; any other pending
        // request fails the action check.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // RESULT_OK comes with a null data intent, so the app can reach the photo only through the
        // uri.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, null);
    }

    /** Logs in from the start as the ship role and opens home with the phone inside the wharf fence. */
    static HomeActivity homeInFence(String account, boolean roleChoice, double lng, double lat) throws Exception {
        // Draining the application's started-activity queue keeps screens from earlier flows in
        // the same test from being taken as the login's next screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the previous flow opened are behind us
        }
        Intent next = TestLogin.login(account, "123456");
        // Only the loading wharf account passes through the role screen; the unloading account
        // (roleChoice false) goes from login straight to home.
        if (roleChoice) {
            Activity role = Robolectric.buildActivity(RoleSelectionActivity.class, next).setup().get();
            role.findViewById(R.id.role_ship).performClick();
            next = TestLogin.nextStarted(role);
        }
        return SzHome.openInside(next, lng, lat);
    }

    /** From the start to the filled bill form: photo of the ship, its name read, checked, the form loaded. */
    static Activity shipForm(String account, boolean roleChoice, double lng, double lat, String ship) throws Exception {
        HomeActivity home = homeInFence(account, roleChoice, lng, lat);
        home.findViewById(R.id.photo_sign_btn).performClick();
        // The ship name is written into the photo's JPEG comment, and the confirm screen must show
        // exactly that name before it is confirmed.
        camera(home, Constants.shipno_uri, ship);
        Activity confirm = Robolectric.buildActivity(PhotoSignShipNoConfirmActivity.class, TestLogin.nextStarted(home)).setup().get();
        TextView shipno = confirm.findViewById(R.id.photosign_shipno);
        // The name appears in the field only after a wait, so the confirm click waits until it
        // matches.
        TestLogin.waitFor(() -> ship.equals(shipno.getText().toString()));
        confirm.findViewById(R.id.photosignshipnoconfirm_confirmbtn).performClick();
        Activity details = Robolectric.buildActivity(PhotoSignShipElectronicDetailsActivity.class, TestLogin.nextStarted(confirm)).setup().get();
        TextView ebillId = details.findViewById(R.id.ship_ebillId);
        // A non-empty bill id marks the form as loaded; callers rely on the other fields being
        // filled by then.
        TestLogin.waitFor(() -> ebillId.getText().length() > 0);
        return details;
    }

    public static void cabinPhoto(Activity details) throws Exception {
        details.findViewById(R.id.image_edit_container_add).performClick();
        // The cabin photo goes to Constants.uri, apart from the ship-name photo at
        // Constants.shipno_uri.
        camera(details, Constants.uri, "船舱");
    }

    /** The text of the given view in a dialog now shown, or null. */
    public static String shownText(int id) {
        // Walks every dialog ever shown and returns the text from the first one still showing that
        // has the view, so dismissed dialogs are skipped.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? d.getWindow().getDecorView().findViewById(id) : null;
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }

    /** No thread is left running or waiting in the given screen's runnables. */
    public static boolean workersEnded(Class<?> screen) {
        // Scans every live thread's stack for a frame in a class nested in screen (its name plus
        // "$"), such as its Runnables; true once none is found, and a thread blocked inside one
        // still counts.
        return Thread.getAllStackTraces().values().stream().noneMatch(st -> java.util.Arrays.stream(st).anyMatch(f -> f.getClassName().startsWith(screen.getName() + "$")));
    }

    public static void chooseReason(int position) {
        // Both the reason list and its confirm button are looked up in the latest popup, so
        // nothing else may pop up in between; the item is clicked with a null view and an id equal
        // to its position.
        android.view.View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        android.widget.ListView reasons = pop.findViewById(R.id.cancelreasonlist_view);
        reasons.performItemClick(null, position, position);
        pop.findViewById(R.id.cancelreason_dialog_confirm).performClick();
    }

    @Test
    public void wharfSignsShipLeavingThenDuplicateIsRefused() throws Exception {
        // The loading wharf signs a ship out. A first upload without a cabin photo is refused, the
        // second creates one sea bill and one node, and a new scan of the same ship shows a dialog
        // instead of a form.
        Activity details = shipForm("sz_field_wharf", true, 113.9130, 22.4800, "粤深海1号");
        // the form from the sea-transport apply form: tonnage of the ship, declared unloading point
        assertEquals("2000", ((TextView) details.findViewById(R.id.ship_loading_capacity)).getText().toString());
        assertEquals("大铲湾卸船码头", ((TextView) details.findViewById(R.id.ship_declare_consume)).getText().toString());
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        // The missing-photo refusal shows right after the click, with no wait.
        assertEquals("至少需要拍摄一张船舱照片！", ShadowToast.getTextOfLatestToast());
        cabinPhoto(details);
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        TestLogin.waitFor(() -> state.seaBills.size() == 1 && state.nodes.size() == 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The screen's background threads must end before a second login, so they cannot act
        // during the rest of the test.
        TestLogin.waitFor(() -> workersEnded(PhotoSignShipElectronicDetailsActivity.class));
        com.google.gson.JsonObject bill = state.seaBills.get(0);
        assertEquals(1, bill.get("status").getAsInt());
        assertEquals("粤深海1号", bill.get("shipName").getAsString());
        assertEquals("MT1002", bill.get("loadingPointNo").getAsString());
        // One ship-name photo and one cabin photo were taken; both the bill's image list and the
        // stored images count 2.
        assertEquals(2, bill.getAsJsonArray("ebillSeabillImageNewList").size());
        assertEquals(2, state.images.size());
        assertEquals(1, state.nodes.get(0).get("operateType").getAsInt());

        // the same ship photographed again within ten minutes: no second bill
        HomeActivity home = homeInFence("sz_field_wharf", true, 113.9130, 22.4800);
        home.findViewById(R.id.photo_sign_btn).performClick();
        camera(home, Constants.shipno_uri, "粤深海1号");
        Activity confirm = Robolectric.buildActivity(PhotoSignShipNoConfirmActivity.class, TestLogin.nextStarted(home)).setup().get();
        TextView shipno = confirm.findViewById(R.id.photosign_shipno);
        TestLogin.waitFor(() -> "粤深海1号".equals(shipno.getText().toString()));
        confirm.findViewById(R.id.photosignshipnoconfirm_confirmbtn).performClick();
        TestLogin.waitFor(() -> shownText(R.id.dialog_message_info) != null);
        String msg = shownText(R.id.dialog_message_info);
        assertEquals("粤深海1号已生成联单,无需重复拍照", msg);
        // Drains every screen the confirm started and checks that none is the details form, so the
        // refusal did not also open it.
        for (Intent i = shadowOf(confirm).getNextStartedActivity(); i != null; i = shadowOf(confirm).getNextStartedActivity()) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().equals(PhotoSignShipElectronicDetailsActivity.class.getName()));
        }
    }

    @Test
    public void wharfCancelsShipWithReason() throws Exception {
        Activity details = shipForm("sz_field_wharf", true, 113.9130, 22.4800, "粤深海1号");
        details.findViewById(R.id.ship_photosign_details_cancel).performClick();
        chooseReason(0);
        TestLogin.waitFor(() -> state.seaBills.size() == 1 && state.nodes.size() == 1);
        assertEquals(2, state.seaBills.get(0).get("status").getAsInt());
        // The chosen reason must be stored on the node and as the bill's remark; the test compares
        // the two instead of fixing the reason text.
        String reason = state.nodes.get(0).get("remark").getAsString();
        assertEquals(reason, state.seaBills.get(0).get("remark").getAsString());
        assertEquals(3, state.nodes.get(0).get("operateType").getAsInt());
    }

    @Test
    public void wharfKeepsShipBillLocallyWhenBackendUnreachable() throws Exception {
        Activity details = shipForm("sz_field_wharf", true, 113.9130, 22.4800, "粤深海1号");
        cabinPhoto(details);
        // the cancel dialog confirmed with no reason chosen is refused and left; the bill is then signed
        details.findViewById(R.id.ship_photosign_details_cancel).performClick();
        // The confirm is pressed before any reason is chosen; the popup stays up and is dismissed
        // by hand before signing.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cancelreason_dialog_confirm).performClick();
        assertEquals("请选择取消原因！", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // With the backend stopped, the signed bill is expected in the local store under "3" with
        // status 1.
        BackendServer.stop();
        try {
            details.findViewById(R.id.ship_photosign_details_upload).performClick();
            com.torvaren.signatureapp.sz.databaseHelper.SignatureDao dao = new com.torvaren.signatureapp.sz.databaseHelper.SignatureDao(details);
            TestLogin.waitFor(() -> dao.getAllShipSignature("3").size() == 1);
            assertEquals("粤深海1号", dao.getAllShipSignature("3").get(0).getShipName());
            assertEquals(Integer.valueOf(1), dao.getAllShipSignature("3").get(0).getStatus());
        } finally {
            // Restarted in finally so a failing assert still leaves a backend for @After.
            TestBackend.fresh();
        }
    }

    /** The object store can't file the photos, so their upload fails: the bill is kept for a later upload with its photos. */
    void signWhileUploadFails(Activity details, java.util.function.BooleanSupplier done) throws Exception {
        cabinPhoto(details);
        // Removing the first entry of buckets makes the photo upload fail.
        state.data.getAsJsonArray("buckets").remove(0);
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        // done accepts either a local record or a server bill, so the helper pins only that the
        // photos survive.
        TestLogin.waitFor(done);
        TestLogin.settle();
        // Two image files must remain in the local image directory after the failed upload.
        assertEquals(2, new File(com.torvaren.signatureapp.gd.utils.FilePathUtils.getlocalFileUrl(details), "image").list().length);
    }

    @Test
    public void wharfKeepsShipPhotosWhenTheirUploadFails() throws Exception {
        Activity details = shipForm("sz_field_wharf", true, 113.9130, 22.4800, "粤深海1号");
        com.torvaren.signatureapp.sz.databaseHelper.SignatureDao dao = new com.torvaren.signatureapp.sz.databaseHelper.SignatureDao(details);
        signWhileUploadFails(details, () -> dao.getAllShipSignature("3").size() == 1 || state.seaBills.size() == 1);
    }

    /** The bill the loading wharf signed for the ship half an hour ago, as its signing leaves it on the server. */
    void shipLeftLoadingWharf() {
        // outTime is half an hour before now (30 × 60000 ms), formatted in the default time zone.
        String out = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 30 * 60000));
        // The seeded bill has status 1, names its unloading wharf and starts with an empty image
        // list; the list, arrival and cancel tests all start from it.
        state.seaBills.add(com.google.gson.JsonParser.parseString("{\"ebillId\":\"SB1\",\"ebillNo\":\"SB1\",\"applyNo\":\"SA1001\",\"shipNineCode\":413000001,\"ldpSignedAcct\":\"U1004\","
                + "\"shipName\":\"粤深海1号\",\"wasteType\":1,\"loadingAmount\":2000.0,\"loadingPointNo\":\"MT1002\",\"ldpFence\":\"FENCE-F1002\","
                + "\"ldpFenceName\":\"蛇口海运码头\",\"shipAptitude\":3,\"outTime\":\"" + out + "\",\"status\":1,\"signedUlpNo\":\"F1004\","
                + "\"signedUlpName\":\"大铲湾卸船码头\",\"tranUnitId\":\"T2001\",\"tranUnit\":\"深圳某海运公司\",\"exceptType\":\"0\",\"soilFlag\":\"0\","
                + "\"ebillSeabillImageNewList\":[]}").getAsJsonObject());
    }

    @Test
    public void wharfModifiesExitedShipBillFromTheList() throws Exception {
        shipLeftLoadingWharf();
        HomeActivity home = homeInFence("sz_field_wharf", true, 113.9130, 22.4800);
        home.findViewById(R.id.content_rb_electroniclist).performClick();
        // A one-element array lets the lambda hand the found ListView out.
        android.widget.ListView[] shown = new android.widget.ListView[1];
        TestLogin.waitFor(() -> {
            // More than one fragment can hold electronic_search_view, so only the visible
            // ShipQueryresultsFragment's list is taken.
            for (androidx.fragment.app.Fragment f : TestLogin.fragments(home)) {
                if (f.getView() != null && !f.isHidden() && f.getClass().getSimpleName().equals("ShipQueryresultsFragment")) {
                    shown[0] = f.getView().findViewById(R.id.electronic_search_view);
                }
            }
            return shown[0] != null && shown[0].getAdapter() != null && shown[0].getAdapter().getCount() > 2;
        });
        android.widget.ListView list = shown[0];
        // performItemClick needs a row view, so the adapter builds one for position 1; the id
        // passed is 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent next = TestLogin.nextStarted(home);
        // Other screens can start before the details form, so started intents are skipped until
        // the ship details one.
        while (!next.getComponent().getClassName().equals(PhotoSignShipElectronicDetailsActivity.class.getName())) {
            next = TestLogin.nextStarted(home);
        }
        Activity details = Robolectric.buildActivity(PhotoSignShipElectronicDetailsActivity.class, next).setup().get();
        assertEquals("已出场", ((TextView) details.findViewById(R.id.ship_electronic_status)).getText().toString());
        assertEquals("修改", ((TextView) details.findViewById(R.id.ship_photosign_details_cancel)).getText().toString());
        ((TextView) details.findViewById(R.id.ship_loading_capacity)).setText("1800");
        details.findViewById(R.id.ship_photosign_details_cancel).performClick();
        assertEquals("确认对联单SB1进行修改？", shownText(R.id.dialog_message_info));
        // Every showing dialog that has a confirm button is confirmed, not only the latest one.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView().findViewById(R.id.dialog_confirm) != null) {
                d.getWindow().getDecorView().findViewById(R.id.dialog_confirm).performClick();
            }
        }
        TestLogin.waitFor(() -> state.nodes.size() == 1 && "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        com.google.gson.JsonObject bill = state.seaBills.get(0);
        // The edit changes the seeded bill in place; no second bill is created.
        assertEquals(1, state.seaBills.size());
        assertEquals(1800.0, bill.get("loadingAmount").getAsDouble(), 0);
        assertEquals(1, bill.get("status").getAsInt());
        assertEquals("2", bill.get("modityType").getAsString());
        assertEquals(5, state.nodes.get(0).get("operateType").getAsInt());
    }

    @Test
    public void unloadingWharfSignsArrival() throws Exception {
        shipLeftLoadingWharf();
        // The unloading account signs the arrival against the seeded bill, which the form already
        // shows as exited.
        Activity details = shipForm("sz_wharf", false, 113.8650, 22.5330, "粤深海1号");
        assertEquals("已出场", ((TextView) details.findViewById(R.id.ship_electronic_status)).getText().toString());
        cabinPhoto(details);
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        TestLogin.waitFor(() -> state.nodes.size() == 1 && state.seaBills.get(0).get("status").getAsInt() == 3);
        com.google.gson.JsonObject bill = state.seaBills.get(0);
        assertEquals("MT1004", bill.get("unloadingPointNo").getAsString());
        // exceptType stays "0" when a source bill exists; without one it is "5", as
        // unloadingWharfMarksShipWithoutSourceBill checks.
        assertEquals("0", bill.get("exceptType").getAsString());
        assertEquals(6, state.nodes.get(0).get("operateType").getAsInt());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        TestLogin.waitFor(() -> workersEnded(PhotoSignShipElectronicDetailsActivity.class));
    }

    @Test
    public void unloadingWharfMarksShipWithoutSourceBill() throws Exception {
        // No bill is seeded, so the unloading sign itself creates the bill, already at status 3.
        Activity details = shipForm("sz_wharf", false, 113.8650, 22.5330, "粤深海2号");
        cabinPhoto(details);
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        TestLogin.waitFor(() -> state.seaBills.size() == 1 && state.nodes.size() == 1);
        assertEquals("5", state.seaBills.get(0).get("exceptType").getAsString());
        assertEquals(3, state.seaBills.get(0).get("status").getAsInt());
    }

    @Test
    public void unloadingWharfCancelRecordsNodeOnly() throws Exception {
        shipLeftLoadingWharf();
        Activity details = shipForm("sz_wharf", false, 113.8650, 22.5330, "粤深海1号");
        details.findViewById(R.id.ship_photosign_details_cancel).performClick();
        chooseReason(0);
        // The unloading cancel adds a node only; the seeded bill keeps status 1.
        TestLogin.waitFor(() -> state.nodes.size() == 1);
        assertEquals(8, state.nodes.get(0).get("operateType").getAsInt());
        assertEquals(1, state.seaBills.get(0).get("status").getAsInt());
    }

    @Test
    public void unloadingWharfKeepsArrivalLocallyWhenBackendUnreachable() throws Exception {
        shipLeftLoadingWharf();
        Activity details = shipForm("sz_wharf", false, 113.8650, 22.5330, "粤深海1号");
        cabinPhoto(details);
        BackendServer.stop();
        try {
            details.findViewById(R.id.ship_photosign_details_upload).performClick();
            com.torvaren.signatureapp.sz.databaseHelper.SignatureDao dao = new com.torvaren.signatureapp.sz.databaseHelper.SignatureDao(details);
            // An offline arrival is kept under "4" with status 3, where the loading wharf's
            // offline sign used "3" with status 1.
            TestLogin.waitFor(() -> dao.getAllShipSignature("4").size() == 1);
            assertEquals(Integer.valueOf(3), dao.getAllShipSignature("4").get(0).getStatus());
        } finally {
            TestBackend.fresh();
        }
    }

    @Test
    public void unloadingWharfKeepsArrivalPhotosWhenTheirUploadFails() throws Exception {
        shipLeftLoadingWharf();
        Activity details = shipForm("sz_wharf", false, 113.8650, 22.5330, "粤深海1号");
        com.torvaren.signatureapp.sz.databaseHelper.SignatureDao dao = new com.torvaren.signatureapp.sz.databaseHelper.SignatureDao(details);
        // done accepts either a local record or the seeded bill reaching status 3.
        signWhileUploadFails(details, () -> dao.getAllShipSignature("4").size() == 1 || state.seaBills.get(0).get("status").getAsInt() == 3);
    }

    @Test
    public void unloadingWharfReportsSoilException() throws Exception {
        shipLeftLoadingWharf();
        Activity details = shipForm("sz_wharf", false, 113.8650, 22.5330, "粤深海1号");
        cabinPhoto(details);
        // The soil exception is raised from the details form after a cabin photo; it opens its own
        // screen with a note and a photo.
        details.findViewById(R.id.ship_soil_exception_btn).performClick();
        Intent next = TestLogin.nextStarted(details);
        Activity soil = Robolectric.buildActivity(SoilExceptionDetailsActivity.class, next).setup().get();
        ((TextView) soil.findViewById(R.id.soil_exception_note)).setText("夹杂生活垃圾");
        soil.findViewById(R.id.image_edit_container_add).performClick();
        camera(soil, Constants.uri, "土质");
        soil.findViewById(R.id.soil_exception_submit).performClick();
        // String.valueOf turns a missing soilFlag into "null" instead of throwing, and
        // contains("1") matches both a number 1 and a string "1".
        TestLogin.waitFor(() -> String.valueOf(state.seaBills.get(0).get("soilFlag")).contains("1") && state.nodes.size() == 1);
        com.google.gson.JsonObject bill = state.seaBills.get(0);
        assertEquals(3, bill.get("status").getAsInt());
        assertEquals("夹杂生活垃圾", bill.get("soilRemark").getAsString());
        assertEquals("1", bill.get("soilType").getAsString()); // the first soil type, stored 1-based
        assertEquals(6, state.nodes.get(0).get("operateType").getAsInt());
        TestLogin.waitFor(() -> workersEnded(SoilExceptionDetailsActivity.class));
    }

    @Test
    public void unloadingWharfSoilExceptionIsNotRecordedWhenItsPhotoUploadFails() throws Exception {
        shipLeftLoadingWharf();
        Activity details = shipForm("sz_wharf", false, 113.8650, 22.5330, "粤深海1号");
        cabinPhoto(details);
        details.findViewById(R.id.ship_soil_exception_btn).performClick();
        Activity soil = Robolectric.buildActivity(SoilExceptionDetailsActivity.class, TestLogin.nextStarted(details)).setup().get();
        soil.findViewById(R.id.image_edit_container_add).performClick();
        camera(soil, Constants.uri, "土质");
        state.data.getAsJsonArray("buckets").remove(0); // the object store can't file the photos
        soil.findViewById(R.id.soil_exception_submit).performClick();
        // Waiting for the node and then settling gives the soil submission time to finish before
        // soilFlag is checked.
        TestLogin.waitFor(() -> state.nodes.size() == 1);
        TestLogin.settle();
        assertFalse(String.valueOf(state.seaBills.get(0).get("soilFlag")).contains("1"));
    }
}
