package com.torvaren.signatureapp.sz.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.torvaren.signatureapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

    private int refreshes;
    private int loads;

    private static void touch(XListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, 10, y, 0);
        list.onTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void pullingDownRefreshesAndTheFooterLoadsMore() {
        Application app = RuntimeEnvironment.getApplication();
        XListView list = new XListView(app, null);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // one header before the items, as the callers' position - 1 expects
        assertEquals(1, list.getHeaderViewsCount());

        // a short pull does not refresh; a pull past the header's height does
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 20);
        touch(list, MotionEvent.ACTION_UP, 20);
        assertEquals(0, refreshes);
        touch(list, MotionEvent.ACTION_DOWN, 0);
        touch(list, MotionEvent.ACTION_MOVE, 200 * app.getResources().getDisplayMetrics().density);
        touch(list, MotionEvent.ACTION_UP, 200 * app.getResources().getDisplayMetrics().density);
        assertEquals(1, refreshes);
        list.stopRefresh();

        list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        assertEquals(1, loads);
        // a second tap while loading is ignored until stopLoadMore
        list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        assertEquals(1, loads);
        list.stopLoadMore();
        list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        assertEquals(2, loads);
    }
}
