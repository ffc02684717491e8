/*
 * Builds a row of eight character cells and its own on-screen keyboard for entering a vehicle
 * plate; the eighth cell stays hidden until showLastView. The keyboard is created in the
 * constructor but is attached only when showkeyboard runs after setKeyboardContainerLayout. count
 * is the number of active cells and index is the selected one. input, deleteInput and the public
 * setters move index and then call selectCell, which also swaps the province rows and the letter
 * rows depending on whether the first cell is selected. The listener hears inputComplete whenever
 * the joined cells reach count characters, and deleteContent after every delete key press.
 */
package com.torvaren.signatureapp.sz.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvaren.signatureapp.R;

/**
 * 车牌号输入框：7位，新能源车8位；自带键盘，显示在调用方给出的布局中。
 * 第一位弹出省份简称键盘，其余位弹出字母数字键盘。
 */
public class LicensePlateView extends LinearLayout implements View.OnClickListener {

    /**
     * Cells are always created for the longest plate; the last one stays hidden while count is 7.
     */
    private static final int MAX_COUNT = 8;
    /**
     * Each string is one keyboard row, and each character becomes one key.
     */
    private static final String[] PROVINCE_ROWS = {"京津沪渝冀豫云辽", "黑湘皖鲁新苏浙赣", "鄂桂甘晋蒙陕吉闽", "贵粤青藏川宁琼"};
    private static final String[] LETTER_ROWS = {"1234567890", "QWERTYUP", "ASDFGHJKL", "ZXCVBNM", "学警港澳挂领"};

    private final TextView[] cells = new TextView[MAX_COUNT];
    /**
     * getEditContent and the completion check read only the first count cells.
     */
    private int count = MAX_COUNT - 1; // 当前位数，显示第8位时为8
    /**
     * Kept within 0..count-1 by input, hideLastView and setEditContent.
     */
    private int index = 0; // 当前输入的位置
    private InputListener inputListener;
    private RelativeLayout keyboardContainer;
    private LinearLayout keyboardView;
    private LinearLayout provinceKeys;
    private LinearLayout letterKeys;

    public LicensePlateView(Context context) {
        this(context, null);
    }

    public LicensePlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_COUNT; i++) {
            TextView cell = new TextView(context);
            // Width 0 with weight 1 shares the row evenly among the visible cells.
            LayoutParams lp = new LayoutParams(0, dp(44), 1);
            lp.setMargins(dp(2), 0, dp(2), 0);
            cell.setLayoutParams(lp);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setTextColor(ContextCompat.getColor(context, R.color.license_plate_view_text));
            cell.setBackgroundResource(R.drawable.license_plate_view_cell);
            // The tag holds the cell position; onClick reads it back into index.
            cell.setTag(i);
            cell.setOnClickListener(this);
            cells[i] = cell;
            addView(cell);
        }
        // Hidden at start to match the initial count of 7.
        cells[MAX_COUNT - 1].setVisibility(GONE);
        // Must run before selectCell, which toggles provinceKeys and letterKeys.
        initKeyboard(context);
        selectCell();
    }

    private void initKeyboard(Context context) {
        keyboardView = new LinearLayout(context);
        keyboardView.setOrientation(VERTICAL);
        keyboardView.setPadding(dp(2), dp(4), dp(2), dp(4));
        keyboardView.setBackgroundColor(ContextCompat.getColor(context, R.color.license_plate_view_keyboard_bg));
        keyboardView.setClickable(true); // 键盘空白处不穿透到下层
        provinceKeys = addKeyRows(context, PROVINCE_ROWS);
        letterKeys = addKeyRows(context, LETTER_ROWS);
        LinearLayout bottom = new LinearLayout(context);
        bottom.addView(newKey(context, context.getString(R.string.license_plate_view_delete), new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteInput();
            }
        }));
        bottom.addView(newKey(context, context.getString(R.string.license_plate_view_done), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only hides the keyboard; it stays attached for the next showkeyboard.
                keyboardView.setVisibility(GONE);
            }
        }));
        keyboardView.addView(bottom);
    }

    /**
     * Adds a block of rows to keyboardView and returns it so selectCell can show or hide the whole
     * block. Each key enters its own label text.
     */
    private LinearLayout addKeyRows(Context context, String[] rows) {
        LinearLayout keys = new LinearLayout(context);
        keys.setOrientation(VERTICAL);
        OnClickListener inputKey = new OnClickListener() {
            @Override
            public void onClick(View v) {
                input(((TextView) v).getText().toString());
            }
        };
        for (String row : rows) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setGravity(Gravity.CENTER_HORIZONTAL);
            for (int i = 0; i < row.length(); i++) {
                rowView.addView(newKey(context, row.substring(i, i + 1), inputKey));
            }
            keys.addView(rowView);
        }
        keyboardView.addView(keys);
        return keys;
    }

    private TextView newKey(Context context, String text, OnClickListener listener) {
        TextView key = new TextView(context);
        // Weight 1 with width 0 shares each row evenly among its keys.
        LayoutParams lp = new LayoutParams(0, dp(40), 1);
        lp.setMargins(dp(2), dp(2), dp(2), dp(2));
        key.setLayoutParams(lp);
        key.setGravity(Gravity.CENTER);
        key.setText(text);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        key.setTextColor(ContextCompat.getColor(context, R.color.license_plate_view_text));
        key.setBackgroundResource(R.drawable.license_plate_view_key);
        key.setOnClickListener(listener);
        return key;
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest whole pixel. For example, 2 dp at density
        // 2.75 gives 5.5 + 0.5 = 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 点击输入框：选中该位并弹出键盘
     */
    @Override
    public void onClick(View v) {
        // Any visible cell can be selected, including one past the last filled cell. The hidden
        // eighth cell receives no clicks.
        index = (Integer) v.getTag();
        selectCell();
        showkeyboard();
    }

    private void selectCell() {
        for (int i = 0; i < MAX_COUNT; i++) {
            cells[i].setSelected(i == index);
        }
        // 第一位输入省份简称
        provinceKeys.setVisibility(index == 0 ? VISIBLE : GONE);
        letterKeys.setVisibility(index == 0 ? GONE : VISIBLE);
    }

    private void input(String key) {
        // Overwrites the selected cell and then advances, except at the last active cell, so
        // further keys keep replacing that cell.
        cells[index].setText(key);
        if (index < count - 1) {
            index++;
        }
        selectCell();
        String content = getEditContent();
        // Fires on every key press while all active cells are filled, not just the first time.
        // With count 7, changing one character of a full plate reports it again.
        if (content.length() == count && inputListener != null) {
            inputListener.inputComplete(content);
        }
    }

    private void deleteInput() {
        // If the selected cell is already empty, it steps back one cell first, so repeated presses
        // erase from right to left. At the first cell it only clears that cell.
        if (cells[index].getText().length() == 0 && index > 0) {
            index--;
        }
        cells[index].setText("");
        selectCell();
        if (inputListener != null) {
            // Reported on every press, even when nothing was cleared.
            inputListener.deleteContent();
        }
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * 键盘所在的布局，键盘显示在其底部
     */
    public void setKeyboardContainerLayout(RelativeLayout container) {
        // Must be set before showkeyboard, which otherwise returns without showing anything.
        this.keyboardContainer = container;
    }

    public void showkeyboard() {
        if (keyboardContainer == null) {
            return;
        }
        // Attaches the keyboard once, pinned to the bottom of the container; later calls reuse it.
        if (keyboardView.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            keyboardContainer.addView(keyboardView, lp);
        }
        selectCell();
        keyboardView.setVisibility(VISIBLE);
    }

    /**
     * 显示第8位（新能源车牌）
     */
    public void showLastView() {
        // index is left unchanged, so the selection does not move to the newly shown cell.
        count = MAX_COUNT;
        cells[MAX_COUNT - 1].setVisibility(VISIBLE);
    }

    /**
     * 隐藏第8位
     */
    public void hideLastView() {
        count = MAX_COUNT - 1;
        cells[MAX_COUNT - 1].setText("");
        cells[MAX_COUNT - 1].setVisibility(GONE);
        // Moves the selection back if it was on the removed eighth cell; for example, index 7
        // becomes 6.
        if (index > count - 1) {
            index = count - 1;
        }
        selectCell();
    }

    public void clearEditText() {
        for (TextView cell : cells) {
            cell.setText("");
        }
        index = 0;
        selectCell();
    }

    public void setEditContent(String content) {
        if (content == null) {
            return;
        }
        // Up to eight characters are written even while count is 7. An eighth character then lands
        // in the hidden cell and is not returned until showLastView. Cells past the content's
        // length keep their old text.
        int length = Math.min(content.length(), MAX_COUNT);
        for (int i = 0; i < length; i++) {
            cells[i].setText(content.substring(i, i + 1));
        }
        // Selects the cell after the last one written, capped at the last active cell. Five
        // characters with count 7 select index 5; seven select index 6.
        index = Math.min(length, count - 1);
        selectCell();
    }

    /**
     * 各位连起来的车牌号
     */
    public String getEditContent() {
        StringBuilder sb = new StringBuilder();
        // Empty cells add nothing, so the result can be shorter than count.
        for (int i = 0; i < count; i++) {
            sb.append(cells[i].getText());
        }
        return sb.toString();
    }

    public interface InputListener {
        void inputComplete(String content);

        void deleteContent();
    }
}
