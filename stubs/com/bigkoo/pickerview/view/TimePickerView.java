// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (library not served
// here): a dialog with one NumberPicker for each field asked (year, month, day in one row; hour,
// minute, second in the next), each followed by its label, starting at the builder's date; 确定
// reports the chosen Date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final TimePickerBuilder builder;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Calendar start;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
    }

    public void show() {
        Context context = builder.context;
        start = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout[] rows = {new LinearLayout(context), new LinearLayout(context)};
        for (LinearLayout row : rows) {
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSizeContent,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < 6; i++) {
            if (builder.type == null || i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(MIN[i]);
            picker.setMaxValue(MAX[i]);
            picker.setValue(start.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            // Below API 29 the numbers keep NumberPicker's default size and only the labels use
            // textPx, unlike the library's wheels, which take the content text size on every
            // version.
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(textPx);
            }
            pickers[i] = picker;
            rows[i / 3].addView(picker);
            TextView label = new TextView(context);
            label.setText(builder.labels[i]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx);
            rows[i / 3].addView(label);
            if (i < 2) {
                picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                        updateDayMax();
                    }
                });
            }
        }
        updateDayMax();
        new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (builder.timeSelectListener != null) {
                            // The dialog's content layout is passed as the View here, whereas the
                            // library passes the view given to show(View), which is null after a
                            // plain show().
                            builder.timeSelectListener.onTimeSelect(selected().getTime(), content);
                        }
                    }
                })
                .show();
    }

    /** The start date with the shown fields replaced by the pickers' values. */
    private Calendar selected() {
        Calendar c = (Calendar) start.clone();
        int day = pickers[2] != null ? pickers[2].getValue() : start.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null && i != 2) {
                c.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Keeps the day picker within the chosen month's length. */
    private void updateDayMax() {
        if (pickers[2] != null) {
            Calendar c = selected();
            pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }
}
