package com.torvaren.signatureapp.sz.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicensePlateViewTest {

    private LicensePlateView plate;
    private RelativeLayout container;
    private final List<String> completed = new ArrayList<>();
    private int deletes;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        container = new RelativeLayout(app);
        plate = new LicensePlateView(app, null);
        container.addView(plate);
        plate.setKeyboardContainerLayout(container);
        plate.setInputListener(new LicensePlateView.InputListener() {
            @Override
            public void inputComplete(String content) {
                completed.add(content);
            }

            @Override
            public void deleteContent() {
                deletes++;
            }
        });
        plate.showkeyboard();
    }

    private void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.substring(i, i + 1));
        }
    }

    private void press(String label) {
        View key = findKey(container, label);
        if (key == null) {
            throw new AssertionError("no visible key " + label);
        }
        key.performClick();
    }

    /** The visible key with this text on the plate keyboard. */
    private static View findKey(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && v.hasOnClickListeners() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findKey(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void completePlatesOfSevenAndEightReachInputComplete() {
        type("粤B12345");
        assertEquals(List.of("粤B12345"), completed);
        assertEquals("粤B12345", plate.getEditContent());

        completed.clear();
        plate.clearEditText();
        plate.showLastView();
        type("粤BD1234");
        assertEquals("seven of eight cells are not complete", List.of(), completed);
        type("5");
        assertEquals(List.of("粤BD12345"), completed);
    }

    @Test
    public void deletingReachesDeleteContent() {
        type("京A1");
        press("删除");
        assertEquals(1, deletes);
        assertEquals("京A", plate.getEditContent());
        // the province comes back on the first cell, so the province keys must show again
        press("删除");
        press("删除");
        assertEquals("", plate.getEditContent());
        type("沪");
        assertEquals("沪", plate.getEditContent());
    }
}
