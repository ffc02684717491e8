/*
 * These Robolectric tests drive AutoUploadVehicleThread and AutoUploadShipThread over bills that
 * SignatureDao keeps as JSON under type "1" (truck) or "3" (ship). Each test logs in and stores
 * bills built like the details screens build them. The upload tests first stop the back-end. A
 * test starts the thread and waits until a pass has ended, with the bills still counted and the
 * thread asleep. The upload tests then reset the back-end with one bill already held, interrupt
 * the thread to force passes until nothing is pending, and interrupt it once more, expecting it to
 * end. The last test leaves the back-end up but removes a bucket, and checks that the bill stays
 * local. The uploader field is shared with the @After method.
 */
package com.torvaren.signatureapp.sz.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeabillImageNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillVehicleImage;
import com.torvaren.signatureapp.sz.service.EbillElectronicBillService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntSupplier;

/**
 * Bills kept locally while the back-end was unreachable are uploaded by the app's background threads
 * once it answers again.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadJobTest {

    /** The JSON shape the details screens save on a network failure (Gson with this date format). */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private Thread uploader;

    @After
    public void stopUploader() throws Exception {
        // A thread that already ended, or was never started, is left alone.
        if (uploader != null && uploader.isAlive()) {
            uploader.interrupt();
        }
        // The reset runs after every test, including the last one, which never stops the server
        // but edits its buckets, so the next test sees untouched back-end data.
        TestBackend.fresh();
    }

    /** A photo where the camera writes it. */
    private static String photo(Context context, String name) throws Exception {
        // This writes a 64x48 solid-colour JPEG into the cache directory and returns its path,
        // which the compress helpers take as input.
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    /** What PhotoSignElectronicDetailsActivity fills in (setSbillElectronicBillNewField) before its 2021 local save. */
    private String truckBill(Context context, MessageInfo info, String ebillId, String vehicleNo) throws Exception {
        EbillElectronicBillNew bill = new EbillElectronicBillNew();
        bill.setEbillId(ebillId);
        bill.setVehicleNo(vehicleNo);
        bill.setLoadAmount(8.5f);
        bill.setOutTime(new Date());
        bill.setCreateUserId(info.getUserId());
        bill.setCreateUserName(info.getUserName());
        bill.setCreateTime(new Date());
        bill.setIsDelete(0);
        bill.setEbillType(5.0);
        bill.setStatus(1);
        bill.setSiteFence(info.getSignFence());
        bill.setConstructSite(info.getProjectId());
        bill.setDumpType(1);
        // compressImg receives a single photo path named after the bill id, and returns the image
        // records for it.
        List<EbillVehicleImage> images = EbillElectronicBillService.compressImg(
                Collections.singletonList(photo(context, "PlateNumber" + ebillId + ".jpg")), ebillId, info.getUserId(), context);
        // Only record id, type, name and creator are copied into new objects; the other fields
        // stay null and Gson leaves nulls out by default, so the saved JSON carries just these
        // four per image.
        List<EbillVehicleImage> slim = new ArrayList<>();
        for (EbillVehicleImage image : images) {
            EbillVehicleImage s = new EbillVehicleImage();
            s.setRecordId(image.getRecordId());
            s.setImgType(image.getImgType());
            s.setImgName(image.getImgName());
            s.setCreateUserId(image.getCreateUserId());
            slim.add(s);
        }
        bill.setEbillVehicleImageList(slim);
        // The configured date format governs how outTime and createTime appear in the stored JSON.
        return gson.toJson(bill);
    }

    /** Waits until the rows left pending are as expected and the thread sleeps before its next pass. */
    private static void waitForPass(Thread thread, IntSupplier pending, int expected) throws InterruptedException {
        // A matching count alone could be seen in the middle of a pass. Also requiring
        // TIMED_WAITING with a sleep method on top of the stack means the pass has finished and
        // the thread is paused.
        TestLogin.waitFor(() -> pending.getAsInt() == expected && thread.getState() == Thread.State.TIMED_WAITING
                && thread.getStackTrace().length > 0 && thread.getStackTrace()[0].getMethodName().startsWith("sleep"));
    }

    /** Ends the 10 s pause between passes: the thread's catch starts the next pass at once. */
    private static void nextPass(Thread thread) {
        // Per its comment, the thread's catch block turns this interrupt into an immediate new
        // pass instead of waiting out the pause.
        thread.interrupt();
    }

    /** The rest of a test: the stand-in answers again and already holds the second bill; both go, then the thread ends. */
    private static void reachableAgain(Thread thread, IntSupplier pending) throws Exception {
        // The first interrupt runs a pass against the answering back-end, and the wait requires it
        // to leave nothing pending. The second interrupt must then end the thread within 5
        // seconds, or the isAlive check fails.
        nextPass(thread);
        waitForPass(thread, pending, 0);
        nextPass(thread);
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void pendingTruckBillsGoUpOnceTheBackendAnswers() throws Exception {
        TestBackend.fresh();
        Context context = RuntimeEnvironment.getApplication();
        // The logged-in MessageInfo supplies the user id, sign fence and project id that truckBill
        // writes into each bill.
        MessageInfo info = (MessageInfo) TestLogin.login("sz_site", "123456").getSerializableExtra("messageInfo");
        // With the back-end stopped, the thread's first pass cannot upload anything.
        BackendServer.stop();

        // PhotoSignElectronicDetailsActivity.insertLocalDB: the bill saved as type "1", then the upload thread
        SignatureDao dao = new SignatureDao(context);
        // insertSignature is called with the bill id as key, the JSON and the type "1" that
        // getAllSignature("1") later counts.
        assertTrue(dao.insertSignature("E900001", truckBill(context, info, "E900001", "粤B12345"), "1"));
        assertTrue(dao.insertSignature("E900002", truckBill(context, info, "E900002", "粤B54321"), "1"));
        uploader = new AutoUploadVehicleThread(context);
        uploader.start();

        // unreachable: the pass keeps both bills for the next one
        IntSupplier pending = () -> dao.getAllSignature("1").size();
        // Both rows still pending after the failed pass shows that a failure keeps the bills for a
        // later pass.
        waitForPass(uploader, pending, 2);

        // reachable again; the server already holds the second bill
        BackendServer.State state = TestBackend.fresh();
        JsonObject held = new JsonObject();
        held.addProperty("ebillId", "E900002");
        held.addProperty("vehicleNo", "粤B54321");
        // The server holds E900002 before the pass, so a final size of 2 shows that the thread
        // added only E900001, at index 1, and did not duplicate the held bill.
        state.truckBills.add(held);
        reachableAgain(uploader, pending);
        assertEquals(2, state.truckBills.size());
        JsonObject sent = state.truckBills.get(1);
        assertEquals("E900001", sent.get("ebillId").getAsString());
        assertEquals(1, sent.get("status").getAsInt());
        // This equals the login's user id, which truckBill copied into createUserId.
        assertEquals("U1001", sent.get("createUserId").getAsString());
        // Each truck bill carries one photo, and the image store ends with two entries.
        assertEquals(2, state.images.size());
    }

    /** What PhotoSignShipElectronicDetailsActivity fills in (setEbillSeaTransBillNewField) before its local save as "3". */
    private String shipBill(Context context, MessageInfo info, String ebillId, String shipName) throws Exception {
        EbillSeaTransBillNew bill = new EbillSeaTransBillNew();
        bill.setEbillId(ebillId);
        bill.setShipName(shipName);
        bill.setLoadingAmount(1200.0);
        bill.setOutTime(new Date());
        bill.setCreator(info.getUserName());
        bill.setInsertTime(new Date());
        bill.setLdpSignedAcct(info.getUserId());
        bill.setCreateTime(new Date());
        bill.setIsDelete(0);
        bill.setStatus(1);
        bill.setWasteType(1);
        bill.setLdpFence(info.getSignFence());
        bill.setLoadingPointNo(info.getFieldNo());
        bill.setExceptType("0");
        List<EbillSeabillImageNew> images = EbillElectronicBillService.compressShipImg(
                Arrays.asList(photo(context, ebillId + "a.jpg"), photo(context, ebillId + "b.jpg")), ebillId, info.getUserId(), context);
        // Unlike truckBill, the full compressed image records are saved here, not slimmed copies.
        bill.setEbillSeabillImageNewList(images);
        return gson.toJson(bill);
    }

    @Test
    public void pendingShipBillsGoUpOnceTheBackendAnswers() throws Exception {
        TestBackend.fresh();
        Context context = RuntimeEnvironment.getApplication();
        MessageInfo info = (MessageInfo) TestLogin.login("sz_field_wharf", "123456").getSerializableExtra("messageInfo");
        BackendServer.stop();

        // PhotoSignShipElectronicDetailsActivity.insertLocalDB: the bill saved as type "3", then the upload thread
        SignatureDao dao = new SignatureDao(context);
        assertTrue(dao.insertSignature("S900001", shipBill(context, info, "S900001", "粤深海1号"), "3"));
        assertTrue(dao.insertSignature("S900002", shipBill(context, info, "S900002", "粤深海2号"), "3"));
        uploader = new AutoUploadShipThread(context);
        uploader.start();

        IntSupplier pending = () -> dao.getAllShipSignature("3").size();
        waitForPass(uploader, pending, 2);
        // The stored image names are read back before the reset; with two pending bills of two
        // photos each, the set holds four names, which the final assertion compares against the
        // server's image keys.
        Set<String> photos = new HashSet<>();
        for (EbillSeaTransBillNew kept : dao.getAllShipSignature("3")) {
            for (EbillSeabillImageNew image : kept.getEbillSeabillImageNewList()) {
                photos.add(image.getImgName());
            }
        }

        BackendServer.State state = TestBackend.fresh();
        JsonObject held = new JsonObject();
        held.addProperty("ebillId", "S900002");
        held.addProperty("shipName", "粤深海2号");
        state.seaBills.add(held);
        reachableAgain(uploader, pending);

        assertEquals(2, state.seaBills.size());
        JsonObject sent = state.seaBills.get(1);
        assertEquals("S900001", sent.get("ebillId").getAsString());
        assertEquals("U1004", sent.get("ldpSignedAcct").getAsString());
        // Set equality requires the server to hold exactly these four photo names, with none
        // missing and none extra.
        assertEquals(photos, state.images.keySet());
    }

    @Test
    public void pendingShipBillStaysLocalWhileItsPhotosCannotBeFiled() throws Exception {
        BackendServer.State state = TestBackend.fresh();
        Context context = RuntimeEnvironment.getApplication();
        MessageInfo info = (MessageInfo) TestLogin.login("sz_field_wharf", "123456").getSerializableExtra("messageInfo");
        // The server stays reachable here; only the first entry of its buckets array is removed.
        state.data.getAsJsonArray("buckets").remove(0); // the object store can't file the photos
        SignatureDao dao = new SignatureDao(context);
        assertTrue(dao.insertSignature("S900001", shipBill(context, info, "S900001", "粤深海1号"), "3"));
        uploader = new AutoUploadShipThread(context);
        uploader.start();
        // One bill still pending after a pass against a running server means that failing to file
        // the photos blocks the bill's upload.
        waitForPass(uploader, () -> dao.getAllShipSignature("3").size(), 1);
        // No sea bill reached the server, so the bill was not sent without its photos.
        assertEquals(0, state.seaBills.size());
    }
}
