/*
 * Exercises SignatureDao on the Robolectric app's database. Bills are stored as Gson JSON under
 * their ebill id and a type string. They are read back by type through separate vehicle, ship and
 * field queries, and removed by id. An insert with an id that is already stored is refused.
 */
package com.torvaren.signatureapp.sz.databaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.google.gson.Gson;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignatureDaoTest {

    private final Gson gson = new Gson();

    /**
     * Only the id is set. The bill's type lives in the third argument of insertSignature, not in
     * the JSON.
     */
    private String vehicleBill(String id) {
        EbillElectronicBillNew bill = new EbillElectronicBillNew();
        bill.setEbillId(id);
        return gson.toJson(bill);
    }

    private String shipBill(String id) {
        EbillSeaTransBillNew bill = new EbillSeaTransBillNew();
        bill.setEbillId(id);
        return gson.toJson(bill);
    }

    @Test
    public void localBillsAreStoredListedByTypeAndDeleted() {
        SignatureDao dao = new SignatureDao(RuntimeEnvironment.getApplication());
        // A new database holds no rows, so isDataExist is false before the first insert.
        assertFalse(dao.isDataExist());
        assertTrue(dao.insertSignature("V1", vehicleBill("V1"), "1"));
        assertTrue(dao.insertSignature("V2", vehicleBill("V2"), "2"));
        assertTrue(dao.insertSignature("S3", shipBill("S3"), "3"));
        assertTrue(dao.insertSignature("F5", vehicleBill("F5"), "5"));

        // getAllSignature filters on the exact type: of V1 ("1") and V2 ("2"), only V1 comes back.
        List<EbillElectronicBillNew> type1 = dao.getAllSignature("1");
        assertEquals(1, type1.size());
        assertEquals("V1", type1.get(0).getEbillId());
        // getAllVehicle("1") returns both V1 and V2, so it is wider than the single type passed.
        assertEquals(2, dao.getAllVehicle("1").size());
        assertEquals("S3", dao.getAllShipSignature("3").get(0).getEbillId());
        assertEquals(1, dao.getAllShip("3").size());
        // getAllFieldVehicle takes no type and finds the bill stored as "5".
        assertEquals("F5", dao.getAllFieldVehicle().get(0).getEbillId());
        assertEquals(1, dao.getEBillId("V2").size());

        assertTrue(dao.deleteSignature("V2"));
        // Once the row is gone, getEBillId answers null, not an empty list.
        assertNull(dao.getEBillId("V2"));
        assertEquals(1, dao.getAllVehicle("1").size());
    }

    @Test
    public void duplicateBillIdIsRejectedAndKeepsFirstContent() {
        SignatureDao dao = new SignatureDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.insertSignature("V1", vehicleBill("V1"), "1"));
        // The second insert returns false, and neither its JSON nor its type "2" replaces the
        // first row.
        assertFalse(dao.insertSignature("V1", vehicleBill("other"), "2"));
        assertEquals("V1", dao.getAllSignature("1").get(0).getEbillId());
        assertEquals(0, dao.getAllSignature("2").size());
    }
}
