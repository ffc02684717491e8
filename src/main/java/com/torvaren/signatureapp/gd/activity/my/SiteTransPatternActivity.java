/*
 * Shows a switch that stores one on/off transfer-mode flag under "site_Transfer_status" in the
 * "appSetting" preferences. onCreate restores the switch and its text style from the stored flag,
 * then attaches the change listener, which writes each later change back and keeps the style in
 * step. The back button opens SetUpActivity with the same GdMessageInfo this page was given.
 */
package com.torvaren.signatureapp.gd.activity.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

/**
 * 转换模式设置页面
 */
public class SiteTransPatternActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView site_pattern_scan_back;
    /**
     * Only carried through to the back navigation; this page reads nothing from it.
     */
    private GdMessageInfo gdMessageInfo;
    private Switch site_pattern_focus_position;
    private SharedPreferences preference = null;
    /**
     * Same file name that SiteDefaultVauleActivity uses.
     */
    private static String configPath = "appSetting";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_site_trans_pattern);

        preference = getApplicationContext().getSharedPreferences(configPath, MODE_PRIVATE);

        Bundle bundle = this.getIntent().getExtras();
        if(bundle!= null){
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
        }

        site_pattern_scan_back = findViewById(R.id.site_pattern_scan_back);
        site_pattern_focus_position = findViewById(R.id.site_pattern_focus_position);

        /**
         * 根据缓存恢复开关状态
         */
        if (preference.getBoolean("site_Transfer_status", false)) {
            // The listener is attached only after this restore, so setting the checked state here
            // neither writes the preference nor shows a toast.
            site_pattern_focus_position.setChecked(true);
            // Style and off text change together: s_true with "关" when on, s_false with "开" when
            // off. The listener below applies the same pairs.
            site_pattern_focus_position.setSwitchTextAppearance(this,R.style.s_true);
            site_pattern_focus_position.setTextOff("关");
        }
        else {
            site_pattern_focus_position.setChecked(false);
            site_pattern_focus_position.setSwitchTextAppearance(this,R.style.s_false);
            site_pattern_focus_position.setTextOff("开");
        }

        site_pattern_scan_back.setOnClickListener(this);
        /**
         * 转换模式切换监听
         */
        site_pattern_focus_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor = preference.edit();
                // The toast shows only when the new state differs from the stored one, which is
                // read with a default of true. So turning the switch off before the flag was ever
                // written shows no toast, but false is still stored.
                if (preference.getBoolean("site_Transfer_status",true) != isChecked){
                    Toast.makeText(SiteTransPatternActivity.this, "设置完成", Toast.LENGTH_SHORT).show();
                }

                if (isChecked) {
                    editor.putBoolean("site_Transfer_status",true);
                    site_pattern_focus_position.setSwitchTextAppearance(SiteTransPatternActivity.this,R.style.s_true);
                    site_pattern_focus_position.setTextOff("关");
                }else {
                    editor.putBoolean("site_Transfer_status",false);
                    site_pattern_focus_position.setSwitchTextAppearance(SiteTransPatternActivity.this,R.style.s_false);
                    site_pattern_focus_position.setTextOff("开");
                }
                // apply persists in the background; the next onCreate restores the switch from it.
                editor.apply();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.site_pattern_scan_back:
                onClickLicensePlcenseScanBtn(v);
                break;
            default:
                break;
        }
    }

    /**
     * 返回设置页面
     */
    private void onClickLicensePlcenseScanBtn(View v) {
        // Returns by opening SetUpActivity with the same info, which that page needs for its
        // user-type checks.
        Intent signIntent = new Intent(SiteTransPatternActivity.this, SetUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", gdMessageInfo);
        signIntent.putExtras(bundle);
        startActivity(signIntent);
    }
}
