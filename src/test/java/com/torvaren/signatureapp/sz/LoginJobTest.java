package com.torvaren.signatureapp.sz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.sz.model.MessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void backend() throws Exception {
        TestBackend.fresh();
    }

    @Test
    public void gdSiteUserLandsOnGdHome() throws Exception {
        Intent home = TestLogin.login("gd_site", "123456");
        assertEquals(com.torvaren.signatureapp.gd.activity.HomeActivity.class.getName(), home.getComponent().getClassName());
        GdMessageInfo info = (GdMessageInfo) home.getSerializableExtra("messageInfo");
        assertEquals("1", info.getTabType());
    }

    @Test
    public void szSiteUserFallsBackToCityPlatform() throws Exception {
        Intent home = TestLogin.login("sz_site", "123456");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        MessageInfo info = (MessageInfo) home.getSerializableExtra("messageInfo");
        assertEquals(Integer.valueOf(2), info.getConsumeOrDischarge());
    }
}
