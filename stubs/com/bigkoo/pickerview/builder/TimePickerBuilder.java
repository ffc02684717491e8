// Stand-in for Android-PickerView's com.bigkoo.pickerview.builder.TimePickerBuilder (library not
// served here): collects the picker's fields, labels, text size and start date, and builds the view.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    /** 年、月、日、时、分、秒 是否显示 */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /**
     * Defaults to empty strings, whereas the library leaves labels unset so its picker falls back
     * to its own year, month and day unit labels.
     */
    public String[] labels = new String[]{"", "", "", "", "", ""};
    public int textSizeContent = 18;
    public Calendar date;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String label_year, String label_month, String label_day,
                                      String label_hours, String label_mins, String label_seconds) {
        labels = new String[]{label_year, label_month, label_day, label_hours, label_mins, label_seconds};
        return this;
    }

    public TimePickerBuilder setContentTextSize(int textSizeContent) {
        this.textSizeContent = textSizeContent;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
