// Stand-in for AlertView's com.bigkoo.alertview.AlertView (library not served here): an AlertDialog
// with the title, the message and one button for each of cancel, destructive and others; a click
// dismisses it and reports the button's position to the OnItemClickListener (cancel = -1, then the
// destructive buttons and the others numbered from 0).
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final AlertDialog dialog;

    /**
     * The style argument is ignored and the buttons always sit in a platform AlertDialog, whereas
     * the library lays out its own view as an alert or an action sheet by Style, an enum that has
     * only Alert here.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener onItemClickListener) {
        final List<String> buttons = new ArrayList<>();
        if (destructive != null) buttons.addAll(Arrays.asList(destructive));
        if (others != null) buttons.addAll(Arrays.asList(others));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(buttons.size() + (cancel != null ? 1 : 0) > 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(bar).create();
        if (cancel != null) {
            addButton(bar, cancel, CANCELPOSITION, onItemClickListener);
        }
        for (int i = 0; i < buttons.size(); i++) {
            addButton(bar, buttons.get(i), i, onItemClickListener);
        }
    }

    private void addButton(LinearLayout bar, String text, final int position, final OnItemClickListener listener) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        if (bar.getOrientation() == LinearLayout.HORIZONTAL) {
            bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        } else {
            bar.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        dialog.show();
    }
}
