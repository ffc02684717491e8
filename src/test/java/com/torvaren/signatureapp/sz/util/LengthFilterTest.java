/*
 * Robolectric check that LengthFilter, set on a real EditText, lets a load amount carry only one
 * digit after the decimal point.
 */
package com.torvaren.signatureapp.sz.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.InputFilter;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LengthFilterTest {

    @Test
    public void loadAmountKeepsOneDecimal() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(new InputFilter[]{new LengthFilter()});
        editText.setText("12");
        // Each append passes through the filter on its own, so once the text is "12.5" the
        // following 7 is dropped and the text stays as it was.
        editText.append(".");
        editText.append("5");
        editText.append("7");
        assertEquals("12.5", editText.getText().toString());
    }
}
