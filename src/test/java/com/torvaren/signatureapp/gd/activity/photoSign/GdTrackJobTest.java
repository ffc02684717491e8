/*
 * Checks the track viewer reached from a finished bill's details screen. The @Before seeds one
 * truck track of three points, ten minutes old, for the plate that track() puts on the bill. track
 * builds the details screen straight from a GdMessageInfo filled as for a finished bill and
 * presses 查看轨迹. A span of exactly seven days must be refused with a toast and no screen started. A
 * one-hour span must open the track screen, where the test checks the polyline and marker, the
 * marker moving on play, and stop resetting the play button.
 */
package com.torvaren.signatureapp.gd.activity.photoSign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.JsonParser;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.TestBackend;
import com.torvaren.signatureapp.TestLogin;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** On gd: the track of a bill's truck from its details screen, drawn and played back on the map. */
@RunWith(RobolectricTestRunner.class)
public class GdTrackJobTest {

    /**
     * Runs before each test so the seeded track sits in a fresh back-end state.
     */
    @Before
    public void backend() throws Exception {
        // a short track inside the site, so that playing it back takes well under a second
        String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000));
        // All three points share one gpsTime and lie a few ten-thousandths of a degree apart; the
        // plate must equal the one track() sets, 粤A54321, or no track is found.
        TestBackend.fresh().data.getAsJsonArray("tracks").add(JsonParser.parseString("{\"kind\":\"truck\",\"no\":\"粤A54321\",\"points\":["
                + "{\"lng\":113.3245,\"lat\":23.1291,\"gpsTime\":\"" + t + "\"},{\"lng\":113.3247,\"lat\":23.1292,\"gpsTime\":\"" + t + "\"},"
                + "{\"lng\":113.3249,\"lat\":23.1294,\"gpsTime\":\"" + t + "\"}]}"));
    }

    /** Opens the details of a finished bill as the bill list does and presses 查看轨迹. */
    private static PhotoSignBillDetailsActivity track(GdMessageInfo info, long spanMs) throws InterruptedException {
        // outTime is spanMs before now and disTime is now, so spanMs is the bill's time span; 7L *
        // 24 * 3600 * 1000 gives 604800000 ms, exactly seven days.
        BillVo bill = new BillVo();
        bill.setBillNo("GD-B1");
        bill.setTrafficNo("粤A54321");
        bill.setOutTime(new Date(System.currentTimeMillis() - spanMs));
        bill.setDisTime(new Date());
        bill.setImgList(new java.util.ArrayList<>());
        bill.setModifyFlag(0);
        // The status and type values are set as the bill list sets them for a finished bill, so
        // the details screen takes the same path it would from the list.
        bill.setBillNodeStatus(3);
        info.setBillVo(bill);
        info.setCarNo(bill.getTrafficNo());
        info.setDetailsStatus(3);
        info.setDetailsType("1");
        info.setUploadedType("2");
        PhotoSignBillDetailsActivity details = Robolectric.buildActivity(PhotoSignBillDetailsActivity.class,
                new Intent().putExtra("messageInfo", info)).setup().get();
        Thread.sleep(1000); // the button ignores a second click within a second
        details.findViewById(R.id.photosign_details_upload).performClick();
        return details;
    }

    @Test
    public void truckTrackIsDrawnAndPlayedBackAndSevenDaysAreRefused() throws Exception {
        // Only the login intent's messageInfo extra is used; no home screen is built, and the same
        // info object is filled again by each track() call.
        GdMessageInfo info = (GdMessageInfo) TestLogin.login("gd_site", "123456").getSerializableExtra("messageInfo");
        // The 7L keeps the product in long arithmetic; exactly seven days is already expected to
        // be refused.
        PhotoSignBillDetailsActivity week = track(info, 7L * 24 * 3600 * 1000);
        assertEquals("时间跨度超过7天，轨迹数据无效。", ShadowToast.getTextOfLatestToast());
        // A refused span must stop before any screen is started.
        assertNull(Shadows.shadowOf(week).getNextStartedActivity());

        // A one-hour span passes, and the started intent must name the track screen.
        Intent next = Shadows.shadowOf(track(info, 3600 * 1000)).getNextStartedActivity();
        assertEquals(TrackViewActivity.class.getName(), next.getComponent().getClassName());
        TrackViewActivity view = Robolectric.buildActivity(TrackViewActivity.class, next).setup().get();
        BaiduMap map = ((MapView) view.findViewById(R.id.bmapView)).getMap();
        // The test waits for four overlays, then takes overlay 0 as the polyline through all three
        // points and overlay 1 as the moving marker, so that order is part of what is checked.
        TestLogin.waitFor(() -> map.getOverlays().size() == 4);
        assertEquals(3, ((Polyline) map.getOverlays().get(0)).getPoints().size());
        Marker mover = (Marker) map.getOverlays().get(1);
        // Marker position before playback, compared later to show that it moved.
        Object start = mover.getPosition();

        Button play = view.findViewById(R.id.seek_start);
        play.performClick();
        // The play button reads 暂停 right after the press, while playback runs.
        assertEquals("暂停", play.getText().toString());
        TestLogin.waitFor(() -> !start.equals(mover.getPosition()));
        // After stop the button must return to 开始; the test waits for this rather than asserting
        // it at once.
        view.findViewById(R.id.seek_stop).performClick();
        TestLogin.waitFor(() -> "开始".equals(play.getText().toString()));
    }
}
