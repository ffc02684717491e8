/*
 * Robolectric tests that drive DESUtil through the application context, where SpUtils holds a Date
 * under "loginTime" and the encryption key under "key". Each test writes or removes the entries it
 * needs before calling DESUtil, because the results depend on that stored state.
 */
package com.torvaren.signatureapp.sz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvaren.signatureapp.gd.utils.SpUtils;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DESUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginExpiresAfter24HoursFromStoredLoginTime() throws Exception {
        long now = System.currentTimeMillis();
        // 23 hours before now still counts as logged in and 25 hours does not, so the limit is a
        // 24-hour span from the stored time rather than the calendar day.
        SpUtils.put(context, "loginTime", new Date(now - 23 * 60 * 60 * 1000L));
        assertTrue(DESUtil.IsToday(context));
        SpUtils.put(context, "loginTime", new Date(now - 25 * 60 * 60 * 1000L));
        assertFalse(DESUtil.IsToday(context));
    }

    private static EbillElectronicBillNew bill() {
        EbillElectronicBillNew bill = new EbillElectronicBillNew();
        bill.setEbillId("EB20240001");
        bill.setCreateUserId("U42");
        bill.setCreateUserName("张三");
        bill.setVehicleNo("粤B12345");
        bill.setConstructSite("工地一");
        // The last five digits of these milliseconds, 12345, reappear in the expected key below.
        bill.setOutTime(new Date(1700000012345L));
        return bill;
    }

    @Test
    public void billFieldsAreEncryptedWithStoredKeyAndOutTime() {
        SpUtils.putString(context, "key", "Pwd1234567890");
        EbillElectronicBillNew bill = bill();

        EbillElectronicBillNew encrypted = DESUtil.eBillPFAddKey(bill, context);

        // The expected key is the first ten characters of the stored "Pwd1234567890", then 12345
        // from the bill's outTime, then a fixed suffix.
        String key = "Pwd1234567" + "12345" + "KEY_SUFFIX_PLACEHOLDER";
        assertNotEquals("EB20240001", encrypted.getEbillId());
        assertEquals("EB20240001", DESUtil.decrypt(encrypted.getEbillId(), key));
        assertEquals("U42", DESUtil.decrypt(encrypted.getCreateUserId(), key));
        assertEquals("粤B12345", DESUtil.decrypt(encrypted.getVehicleNo(), key));
        assertEquals("工地一", DESUtil.decrypt(encrypted.getConstructSite(), key));
        // The creator's name alone is decrypted with a separate fixed key, not the derived one.
        assertEquals("张三", DESUtil.decrypt(encrypted.getCreateUserName(), "DES_KEY_PLACEHOLDER"));
        // The input bill keeps its plain id, so the encrypted values end up in a different object.
        assertEquals("EB20240001", bill.getEbillId());
    }

    @Test
    public void withoutStoredKeyTheBillIsSentUnencrypted() {
        SpUtils.remove(context, "key");
        EbillElectronicBillNew bill = bill();
        // With no stored key the very same object comes back untouched.
        assertSame(bill, DESUtil.eBillPFAddKey(bill, context));
        assertEquals("EB20240001", bill.getEbillId());
    }
}
