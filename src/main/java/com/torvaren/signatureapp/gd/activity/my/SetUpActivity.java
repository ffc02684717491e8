/*
 * Builds the settings menu from the GdMessageInfo passed in under the "messageInfo" extra. Its
 * user type and operation type decide which entries are visible and which get a click listener.
 * onClick sends each tapped row to a handler that opens the matching page and hands it the same
 * GdMessageInfo under the same key, so the sub pages rely on that object arriving intact. The back
 * action returns to HomeActivity after setting the tab type on that object.
 */
package com.torvaren.signatureapp.gd.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

/**
 * 设置页面
 */
public class SetUpActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView set_up_back;
    private RelativeLayout layout_car_scan;
    private RelativeLayout layout_site_default_value;
    private RelativeLayout layout_site_trans_pattern;

    /**
     * Set only from the launching intent's extras. Every visibility check and every outgoing
     * intent reads it, so it must be present before the checks below run.
     */
    private GdMessageInfo gdMessageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_set_up);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
        }

        set_up_back = findViewById(R.id.set_up_back);
        layout_car_scan = findViewById(R.id.layout_car_scan);
        layout_site_default_value = findViewById(R.id.layout_site_default_value);
        layout_site_trans_pattern = findViewById(R.id.layout_site_trans_pattern);

        // The default-value row gets its listener only in the branches below that leave it
        // visible, so a hidden row never has one.
        set_up_back.setOnClickListener(this);
        layout_car_scan.setOnClickListener(this);
        layout_site_trans_pattern.setOnClickListener(this);

        /**
         * SHIP_XN 人员去掉车牌管理和默认消纳场设置功能
         */
        if(gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)){
            layout_car_scan.setVisibility(View.GONE);
            layout_site_default_value.setVisibility(View.GONE);
        }
        else if(gdMessageInfo.getUserType().equals(ParamConstants.POLICE)){
            /**
             * 公安人员去掉默认消纳场设置功能
             */
            layout_site_default_value.setVisibility(View.GONE);
        }
        else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)){
            /**
             * 操作类型 D01、F02 不允许配置计划消纳场
             * */
            if(gdMessageInfo.getOperationType().equals("D01") || gdMessageInfo.getOperationType().equals("F02")){
                layout_site_default_value.setVisibility(View.GONE);
            }else{
                // For VE_XN_SHIP_PF, any operation type other than D01 and F02 (for example D02 or
                // F01) keeps the default-value row and makes it clickable.
                layout_site_default_value.setOnClickListener(this);
            }
        }
        else{
            // Any user type not matched above keeps the default-value row clickable.
            layout_site_default_value.setOnClickListener(this);
        }

        /**
         * 操作类型 D02 去掉车牌管理功能
         */
        if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)) {
            // This check runs apart from the chain above. So for VE_XN_SHIP_PF with D02 the
            // default-value row stays clickable while the car-scan row is hidden, and with D01 it
            // is the reverse.
            if (gdMessageInfo.getOperationType().equals("D02")) {
                layout_car_scan.setVisibility(View.GONE);
            }
        }

        /**
         * 所有人都隐藏转换模式入口
         */
        layout_site_trans_pattern.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the views given this listener in onCreate can reach here.
        switch (v.getId()) {
            case R.id.set_up_back:
                onClickSetUpBackBtn(v);
                break;
            case R.id.layout_car_scan:
                onClickCarScanBtn(v);
                break;
            case R.id.layout_site_default_value:
                onClickSiteDefaultValueBtn(v);
                break;
            case R.id.layout_site_trans_pattern:
                onClickSiteTransPatternBtn(v);
                break;
            default:
                break;
        }
    }

    /**
     * 前往工地码、运输码转换模式
     * @param v 对象
     */
    private void onClickSiteTransPatternBtn(View v) {
        // Each navigation handler builds a fresh Bundle and puts the shared GdMessageInfo under
        // "messageInfo", the key SiteTransPatternActivity and SiteDefaultVauleActivity read back
        // in their onCreate.
        Intent signIntent = new Intent(SetUpActivity.this, SiteTransPatternActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", gdMessageInfo);
        signIntent.putExtras(bundle);
        startActivity(signIntent);
    }

    /**
     * 消纳场配置值
     */
    private void onClickSiteDefaultValueBtn(View v) {
        Intent signIntent = new Intent(SetUpActivity.this, SiteDefaultVauleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", gdMessageInfo);
        signIntent.putExtras(bundle);
        startActivity(signIntent);
    }

    /**
     * 跳转到车辆扫描页面
     */
    private void onClickCarScanBtn(View v) {
        Intent signIntent = new Intent(SetUpActivity.this, LicensePlateScanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", gdMessageInfo);
        signIntent.putExtras(bundle);
        startActivity(signIntent);
    }

    /**
     * 返回首页
     */
    private void onClickSetUpBackBtn(View v) {
        Intent signIntent = new Intent(SetUpActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // The tab type is set on the shared object itself before it is packed, so HomeActivity
        // receives "4" as its tab type.
        gdMessageInfo.setTabType("4");
        bundle.putSerializable("messageInfo", gdMessageInfo);
        signIntent.putExtras(bundle);
        startActivity(signIntent);
    }
}
