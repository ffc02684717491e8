/*
 * Checks the statistics that the photo-sign tab shows against bills placed in the BackendServer
 * state. For a site user these are today's loaded amount, its unit and the bill counts; for a
 * wharf user the unit is tonnes. Bills added after the screen opened appear once the tab is left
 * and entered again. Tapping today's count opens the bill list.
 */
package com.torvaren.signatureapp.sz.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.stub.BackendServer;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.SzHome;
import com.torvaren.signatureapp.sz.model.MessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The photo-sign tab's statistics of the sz platform. */
@RunWith(RobolectricTestRunner.class)
public class HomeStatJobTest {

    private BackendServer.State state;

    @Before
    public void backend() throws Exception {
        state = TestBackend.fresh();
    }

    /**
     * Truck and sea bills name their user and amount fields differently, so the keys are
     * arguments. Status 1 and an outTime of now make the bill one of today's.
     */
    private static JsonObject bill(String userKey, String user, String amountKey, double amount) {
        JsonObject b = new JsonObject();
        b.addProperty(userKey, user);
        b.addProperty(amountKey, amount);
        b.addProperty("status", 1);
        b.addProperty("outTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return b;
    }

    @Test
    public void siteCountsChangeAfterSigningAndTodayOpensBillList() throws Exception {
        List<JsonObject> bills = state.truckBills;
        // The list is shared with the server that answers the app, so additions hold its lock.
        synchronized (bills) {
            bills.add(bill("createUserId", "U1001", "loadAmount", 12.5));
        }
        HomeActivity home = SzHome.open("sz_site");
        TextView amount = home.findViewById(R.id.ebillAmount);
        TestLogin.waitFor(() -> "12.5".equals(amount.getText().toString()));
        assertEquals("方", ((TextView) home.findViewById(R.id.ebillAmount_unit)).getText().toString());
        // One bill of 12.5 gives an amount of "12.5" in 方 and a daily count of "1".
        assertEquals("1", ((TextView) home.findViewById(R.id.ebillCountDay)).getText().toString());

        synchronized (bills) {
            bills.add(bill("createUserId", "U1001", "loadAmount", 10));
            // The U1002 bill belongs to another user, so the total becomes 12.5 + 10 = 22.5 rather
            // than 121.5, and the count is 2.
            bills.add(bill("createUserId", "U1002", "loadAmount", 99));
        }
        // Leaving the tab and coming back makes it load the statistics again.
        home.findViewById(R.id.content_rb_my).performClick();
        home.findViewById(R.id.content_rb_photosign).performClick();
        TestLogin.waitFor(() -> "22.5".equals(amount.getText().toString()));
        assertEquals("2", ((TextView) home.findViewById(R.id.ebillCount)).getText().toString());

        // Drops any activity already started, so the next one read is the one the tap opens.
        Shadows.shadowOf(home).getNextStartedActivity();
        home.findViewById(R.id.linear_today_ebillCount).performClick();
        Intent list = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), list.getComponent().getClassName());
        // The list opens as another HomeActivity with tabType "2" in its MessageInfo extra.
        assertEquals("2", ((MessageInfo) list.getSerializableExtra("messageInfo")).getTabType());
    }

    @Test
    public void wharfCountsShipBillsInTonnes() throws Exception {
        synchronized (state.seaBills) {
            state.seaBills.add(bill("ulpSignedAcct", "U1007", "loadingAmount", 300));
        }
        HomeActivity home = SzHome.open("sz_wharf");
        TextView amount = home.findViewById(R.id.ebillAmount);
        // The sea bill's whole amount shows with a decimal, as "300.0", in 吨.
        TestLogin.waitFor(() -> "300.0".equals(amount.getText().toString()));
        assertEquals("吨", ((TextView) home.findViewById(R.id.ebillAmount_unit)).getText().toString());
    }
}
