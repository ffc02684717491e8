/*
 * Edits three scan settings stored in the "appSetting" SharedPreferences file: two switches for
 * the boolean keys "focusPosition" and "enlargeLicensePlate", and a spinner for the int key
 * "series". onCreate opens the preferences and attaches the switch listeners. It then sets each
 * switch from its stored value and finally builds the spinner, which writes its choice back on
 * selection. Every write goes through apply, and missing keys default to true for the switches and
 * 3 for the spinner. The back button opens SetUpActivity with the received GdMessageInfo.
 */
package com.torvaren.signatureapp.gd.activity.my;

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
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

public class LicensePlateScanActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the preferences file used by every read and write here; it is opened with
     * MODE_PRIVATE.
     */
    private static String configPath = "appSetting";
    private Spinner series;
    private SharedPreferences preference = null;
    private Switch focus_position, enlarge_license_plate;
    private ImageView license_plcense_scan_back;
    private GdMessageInfo gdMessageInfo;
    /**
     * Choices for the "series" spinner; the stored int is matched against these strings and
     * written back from them.
     */
    private String[] starArray = {"1", "2", "3", "4", "5", "6", "7", "8"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_license_plate_scan);
        preference = getApplicationContext().getSharedPreferences(configPath, Context.MODE_PRIVATE);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gdMessageInfo = (GdMessageInfo) extras.getSerializable("messageInfo");
        }
        license_plcense_scan_back = findViewById(R.id.license_plcense_scan_back);
        focus_position = findViewById(R.id.focus_position);
        enlarge_license_plate = findViewById(R.id.enlarge_license_plate);
        series = findViewById(R.id.series);
        license_plcense_scan_back.setOnClickListener(this);
        focus_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preference.edit();
                // The toast shows only when the new state differs from the stored one, so when
                // onCreate's setChecked restores the saved value the listener runs without a
                // toast. Example: stored true and the switch toggled off gives true != false, so
                // the toast shows.
                if (preference.getBoolean("focusPosition", true) != isChecked) {
                    Toast.makeText(LicensePlateScanActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
                }
                if (isChecked) {
                    editor.putBoolean("focusPosition", true);
                    // Checked uses style s_true and unchecked uses s_false, with the off text
                    // swapped as well; onCreate repeats the same pair when it restores the state.
                    focus_position.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_true);
                    focus_position.setTextOff("关");
                } else {
                    editor.putBoolean("focusPosition", false);
                    focus_position.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_false);
                    focus_position.setTextOff("开");

                }
                editor.apply();
            }
        });
        enlarge_license_plate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preference.edit();
                // Same rule as for focusPosition: a missing key counts as true, and the toast
                // appears only on a real change.
                if (preference.getBoolean("enlargeLicensePlate", true) != isChecked) {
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
        // The listeners are already attached, so a setChecked that changes the state also runs the
        // listener and rewrites the same value. The explicit styling here covers the case where
        // the state is unchanged and no listener fires.
        if (preference.getBoolean("focusPosition", true)) {
            focus_position.setChecked(true);
            focus_position.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_true);
            focus_position.setTextOff("关");
        } else {
            focus_position.setChecked(false);
            focus_position.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_false);
            focus_position.setTextOff("开");
        }

        if (preference.getBoolean("enlargeLicensePlate", true)) {
            enlarge_license_plate.setChecked(true);
            enlarge_license_plate.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_true);
            enlarge_license_plate.setTextOff("关");
        } else {
            enlarge_license_plate.setChecked(false);
            enlarge_license_plate.setSwitchTextAppearance(LicensePlateScanActivity.this, R.style.s_false);
            enlarge_license_plate.setTextOff("开");
        }
        //变焦级别
        initSpinner();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.license_plcense_scan_back:
                onClickLicensePlcenseScanBtn(view);
                break;
            default:
                break;
            }
    }

    private void initSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.gd_item_select, starArray);
        adapter.setDropDownViewResource(R.layout.item_dropdown);
        Spinner spinner = (Spinner) findViewById(R.id.series);
        spinner.setPrompt("请选择放大级别");
        spinner.setAdapter(adapter);
        for (int i = 0; i < starArray.length; i++) {
            // The stored int, default 3, is turned into a string and matched against starArray;
            // for 3 the match is index 2. A stored value outside 1 to 8 matches nothing, and no
            // selection is set.
            if (TextUtils.equals(String.valueOf(preference.getInt("series", 3)), starArray[i].toString())) {
                spinner.setSelection(i, true);
                break;
            }
        }
        spinner.setOnItemSelectedListener(new MySelectedListener());
    }

    class MySelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            SharedPreferences.Editor editor = preference.edit();
            // Stores the numeric value of the chosen string, not its position: position 4 stores
            // 5.
            editor.putInt("series", Integer.valueOf(starArray[position]));
            editor.apply();
            // Unlike the switches, this toast is shown on every call, without comparing against
            // the stored value.
            Toast.makeText(LicensePlateScanActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
            // series is the same view as the local spinner in initSpinner; both are looked up by
            // R.id.series.
            series.setPrompt(starArray[position]);
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    private void onClickLicensePlcenseScanBtn(View view) {
        // Returns to SetUpActivity, not HomeActivity, and leaves the tab type unchanged.
        Intent mainIntent = new Intent(this, SetUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", gdMessageInfo);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }
}
