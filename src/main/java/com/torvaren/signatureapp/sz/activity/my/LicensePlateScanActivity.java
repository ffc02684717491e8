/*
 * Lets the user set two on/off options and a level from 1 to 8. Each is kept in the private
 * "appSetting" SharedPreferences under focusPosition, enlargeLicensePlate and series. onCreate
 * first registers the switch listeners, then sets each switch from its stored value (default
 * true), then fills the spinner (default level 3). Every change is written straight back with
 * apply() and confirmed with a toast. The back icon opens SetUpActivity and passes on the received
 * MessageInfo unchanged.
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.model.MessageInfo;

public class LicensePlateScanActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView license_plcense_scan_back;
    private Switch focus_position, enlarge_license_plate;
    private MessageInfo messageInfo;
    private Spinner series;
    /**
     * Opened once in onCreate and shared by both switch listeners, the spinner setup and
     * MySelectedListener.
     */
    private SharedPreferences preference = null;
    private static String configPath = "appSetting";
    /**
     * The spinner's choices. The picked position indexes this array, and its text is stored as an
     * int under "series".
     */
    private String[] starArray = {"1", "2", "3", "4", "5", "6", "7", "8"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_plate_scan);
        preference = getApplicationContext().getSharedPreferences(configPath, Context.MODE_PRIVATE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }
        license_plcense_scan_back = (ImageView) findViewById(R.id.license_plcense_scan_back);
        focus_position = (Switch) findViewById(R.id.focus_position);
        enlarge_license_plate = (Switch) findViewById(R.id.enlarge_license_plate);
        series = (Spinner) findViewById(R.id.series);
        license_plcense_scan_back.setOnClickListener(this);
        //监听开关状态并保存
        focus_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preference.edit();
                // The stored value is read before it is overwritten, so the toast shows only when
                // the state really changes. For example, stored true and isChecked true gives no
                // toast.
                boolean b = preference.getBoolean("focusPosition", true);
                if (b != isChecked) {
                    Toast.makeText(LicensePlateScanActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
                }
                // Checked uses style s_true with off text "关", and unchecked uses s_false with
                // "开". The initial setup below repeats the same pairs, so the two places must stay
                // in step.
                if (isChecked) {
                    editor.putBoolean("focusPosition", true);
                    focus_position.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_true);
                    focus_position.setTextOff("关");
                } else {
                    editor.putBoolean("focusPosition", false);
                    focus_position.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_false);
                    focus_position.setTextOff("开");
                }
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
            }
        });

        enlarge_license_plate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preference.edit();
                // The same check-then-write steps as the first switch, on its own key
                // "enlargeLicensePlate".
                boolean b = preference.getBoolean("enlargeLicensePlate", true);
                if (b != isChecked) {
                    Toast.makeText(LicensePlateScanActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
                }
                if (isChecked) {
                    editor.putBoolean("enlargeLicensePlate", true);
                    enlarge_license_plate.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_true);
                    enlarge_license_plate.setTextOff("关");
                } else {
                    editor.putBoolean("enlargeLicensePlate", false);
                    enlarge_license_plate.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_false);
                    enlarge_license_plate.setTextOff("开");
                }
                editor.apply();
            }
        });
        //赋值初始化参数设置
        if (preference.getBoolean("focusPosition", true)) {
            focus_position.setChecked(true);
            focus_position.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_true);
            focus_position.setTextOff("关");
        } else {
            focus_position.setChecked(false);
            focus_position.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_false);
            focus_position.setTextOff("开");
        }
        // Same initial setup for the second switch, defaulting to true when nothing is stored.
        if (preference.getBoolean("enlargeLicensePlate", true)) {
            enlarge_license_plate.setChecked(true);
            enlarge_license_plate.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_true);
            enlarge_license_plate.setTextOff("关");
        } else {
            enlarge_license_plate.setChecked(false);
            enlarge_license_plate.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_false);
            enlarge_license_plate.setTextOff("开");
        }
        initSpinner();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.license_plcense_scan_back:
                onClickLicensePlcenseScanBtn(view);
                break;
        }
    }


    //设置放大级别
    private void initSpinner() {
        // item_select draws the closed spinner, and item_dropdown draws each row of the open list.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_select, starArray);
        adapter.setDropDownViewResource(R.layout.item_dropdown);
        Spinner spinner_year = (Spinner) findViewById(R.id.series);
        spinner_year.setPrompt("请选择放大级别");
        spinner_year.setAdapter(adapter);
        // Finds the entry whose text equals the stored level. For example, stored 5 matches "5" at
        // index 4, and that item is selected. A stored value outside 1 to 8 matches nothing, and
        // the spinner keeps its default first item.
        for (int i = 0; i < starArray.length; i++) {
            int series = preference.getInt("series", 3);
            if (TextUtils.equals(String.valueOf(series), starArray[i].toString())) {
                spinner_year.setSelection(i, true);
                break;
            }
        }
        // The listener is attached after the stored selection has been restored.
        spinner_year.setOnItemSelectedListener(new MySelectedListener());
    }

    /**
     * Saves the picked level and confirms it with a toast.
     */
    class MySelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            SharedPreferences.Editor editor = preference.edit();
            // The position maps to its text, which is parsed back to an int. For example, position
            // 2 gives "3", and 3 is stored.
            editor.putInt("series", Integer.valueOf(starArray[position]));
            editor.apply();
            Toast.makeText(LicensePlateScanActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
            // series is the same Spinner as spinner_year (both come from R.id.series), so the
            // prompt now shows the chosen level.
            series.setPrompt(starArray[position]);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    private void onClickLicensePlcenseScanBtn(View view) {
        // Unlike the other screens here, back goes to SetUpActivity, and messageInfo is passed on
        // without setting its tab type.
        Intent intent = new Intent(LicensePlateScanActivity.this, SetUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
