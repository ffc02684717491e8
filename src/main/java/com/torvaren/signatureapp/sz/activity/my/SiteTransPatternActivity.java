/*
 * Shows one switch for the transport mode, stored as the boolean "site_Transfer_status" in the
 * "appSetting" preferences and read as false when unset. onCreate sets the switch and its style
 * from the stored value before the listener is attached, so that initial setChecked neither writes
 * nor toasts. The listener then saves each change, restyles the switch and toasts only when the
 * value actually differs from the stored one. The back icon opens SetUpActivity with the received
 * MessageInfo.
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.app.Activity;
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
import com.torvaren.signatureapp.sz.model.MessageInfo;

/**
 * 运输模式
 */
public class SiteTransPatternActivity extends AppCompatActivity implements View.OnClickListener {

    private MessageInfo messageInfo;
    private ImageView site_pattern_scan_back;
    private Switch site_pattern_focus_position;

    private static String configPath = "appSetting";
    private SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_trans_pattern);
        preference = getApplicationContext().getSharedPreferences(configPath, Activity.MODE_PRIVATE);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // messageInfo stays null when the intent has no extras and is passed on unchanged by
            // the back button.
            messageInfo = (MessageInfo)bundle.getSerializable("messageInfo");
        }

        site_pattern_scan_back = (ImageView) findViewById(R.id.site_pattern_scan_back);
        site_pattern_focus_position = (Switch) findViewById(R.id.site_pattern_focus_position);
        // 读取本地保存的运输模式开关状态
        boolean position_status = preference.getBoolean("site_Transfer_status", false);
        // On uses style s_true with off-text "关"; off uses s_false with "开". The listener applies
        // the same pairs.
        if (position_status) {
            site_pattern_focus_position.setChecked(true);
            site_pattern_focus_position.setSwitchTextAppearance(this, R.style.s_true);
            site_pattern_focus_position.setTextOff("关");
        } else {
            site_pattern_focus_position.setChecked(false);
            site_pattern_focus_position.setSwitchTextAppearance(this, R.style.s_false);
            site_pattern_focus_position.setTextOff("开");
        }

        site_pattern_scan_back.setOnClickListener(this);
        site_pattern_focus_position.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = preference.edit();
                // The stored value is read before the write below, so the toast appears only for a
                // real change.
                boolean flag = preference.getBoolean("site_Transfer_status", false);
                if (flag != b) {
                    Toast.makeText(SiteTransPatternActivity.this, "设置完成",
                            Toast.LENGTH_SHORT).show();
                }
                if (b) {
                    editor.putBoolean("site_Transfer_status", true);
                    site_pattern_focus_position.setSwitchTextAppearance(SiteTransPatternActivity.this, R.style.s_true);
                    site_pattern_focus_position.setTextOff("关");
                } else {
                    editor.putBoolean("site_Transfer_status", false);
                    site_pattern_focus_position.setSwitchTextAppearance(SiteTransPatternActivity.this, R.style.s_false);
                    site_pattern_focus_position.setTextOff("开");
                }
                // apply() persists asynchronously; the new state is visible to later reads through
                // the same preferences object immediately.
                editor.apply();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.site_pattern_scan_back: {
                onClickLicensePlcenseScanBtn(view);
                break;
            }
        }
    }

    /**
     * 绑定返回按钮的点击事件
     * @param view
     */
    private void onClickLicensePlcenseScanBtn(View view) {
        // Starts SetUpActivity with the same MessageInfo rather than finishing, leaving this
        // screen on the back stack.
        Intent intent = new Intent(SiteTransPatternActivity.this, SetUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
