/*
 * Checks SignatureDao's local bill store on the Robolectric application database. Bills are
 * inserted under a bill number with their BillVo JSON and a data type, then listed by type, looked
 * up, deleted, and a repeated bill number is refused.
 */
package com.torvaren.signatureapp.gd.databaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.torvaren.signatureapp.gd.entity.BillVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignatureDaoTest {

    /**
     * Serialises, with fastjson, a BillVo holding only the bill number, which is the form
     * insertSignature stores and getLocalBillVoList reads back.
     */
    private static String bill(String billNo) {
        BillVo billVo = new BillVo();
        billVo.setBillNo(billNo);
        return JSON.toJSONString(billVo);
    }

    @Test
    public void localBillsAreStoredListedByTypeAndDeleted() {
        SignatureDao dao = new SignatureDao(RuntimeEnvironment.getApplication());
        // A new database holds no data before the first insert.
        assertFalse(dao.isDataExist());
        assertTrue(dao.insertSignature("B1", bill("B1"), "1"));
        assertTrue(dao.insertSignature("B2", bill("B2"), "2"));
        assertTrue(dao.insertSignature("B3", bill("B3"), "1"));

        List<BillVo> vehicles = dao.getLocalBillVoList("1");
        assertEquals(2, vehicles.size());
        for (BillVo billVo : vehicles) {
            assertTrue(billVo.getBillNo().equals("B1") || billVo.getBillNo().equals("B3"));
        }
        // The type string "1,'2'" returns the bills of both types, three in all.
        assertEquals(3, dao.getLocalBillVoList("1,'2'").size());
        assertEquals(1, dao.queryByBillNo("B2").size());

        assertTrue(dao.deleteSignature("B2"));
        // After deletion queryByBillNo returns null rather than an empty list, while before
        // deletion it returned a list of one.
        assertNull(dao.queryByBillNo("B2"));
        assertEquals(0, dao.getLocalBillVoList("2").size());
        assertTrue(dao.isDataExist());
    }

    @Test
    public void duplicateBillNoIsRejectedAndKeepsFirstContent() {
        SignatureDao dao = new SignatureDao(RuntimeEnvironment.getApplication());
        assertTrue(dao.insertSignature("B1", bill("B1"), "1"));
        // A second insert under an existing number returns false; neither its content nor its type
        // is stored.
        assertFalse(dao.insertSignature("B1", bill("other"), "2"));
        assertEquals("B1", dao.getLocalBillVoList("1").get(0).getBillNo());
        assertEquals(0, dao.getLocalBillVoList("2").size());
    }
}
