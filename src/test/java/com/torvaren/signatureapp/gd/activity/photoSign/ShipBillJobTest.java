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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** J14/J15 on the provincial platform: ship photographed and its bill inserted at the loading wharf. */
@RunWith(RobolectricTestRunner.class)
public class ShipBillJobTest {

    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ShipSignJobTest.MediaStoreStandIn());
    }

    /** From the start to the loaded bill form of the photographed ship. */
    static Activity shipForm(String account, boolean roleChoice, String ship) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the previous flow opened are behind us
        }
        Intent next = TestLogin.login(account, "123456");
        if (roleChoice) {
            Activity role = Robolectric.buildActivity(RoleSelectionActivity.class, next).setup().get();
            role.findViewById(R.id.role_ship).performClick();
            next = TestLogin.nextStarted(role);
        }
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.4590);
        fix.setLatitude(23.1060);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        home.findViewById(R.id.photo_sign_btn).performClick();
        ShipSignJobTest.camera(home, Constants.shipno_uri, ship);
        Activity confirm = Robolectric.buildActivity(PhotoSignShipNoConfirmActivity.class, started(home, PhotoSignShipNoConfirmActivity.class)).setup().get();
        TextView shipno = confirm.findViewById(R.id.photosign_shipno);
        TestLogin.waitFor(() -> ship.equals(shipno.getText().toString()));
        confirm.findViewById(R.id.photosignshipnoconfirm_confirmbtn).performClick();
        Activity details = Robolectric.buildActivity(PhotoSignShipBillDetailsActivity.class, started(confirm, PhotoSignShipBillDetailsActivity.class)).setup().get();
        TextView billNo = details.findViewById(R.id.ship_ebillId);
        TestLogin.waitFor(() -> billNo.getText().length() > 0);
        return details;
    }

    /** The next start of the given screen, past any other screen started meanwhile. */
    static Intent started(Activity from, Class<?> cls) throws Exception {
        while (true) {
            Intent i = TestLogin.nextStarted(from);
            if (i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
    }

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
        assertEquals("1", bill.get("bizType").getAsString());
        assertEquals("粤海运1号", bill.get("trafficNo").getAsString());
        assertEquals(1, bill.get("billNodeStatus").getAsInt());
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
        details.findViewById(R.id.ship_photosign_details_upload).performClick();
        com.torvaren.signatureapp.gd.databaseHelper.SignatureDao dao = new com.torvaren.signatureapp.gd.databaseHelper.SignatureDao(details);
        TestLogin.waitFor(() -> dao.getLocalBillVoList("3").size() == 1);
        assertEquals("粤海运1号", dao.getLocalBillVoList("3").get(0).getTrafficNo());
        assertEquals(0, state.gdBills.size());
    }
}
