/*
 * Settings menu whose rows are shown or hidden according to the consume-or-discharge and
 * dumprruck-or-ship values of the MessageInfo it receives. Tapping a visible row opens the
 * matching settings screen and passes the same MessageInfo along. The back button returns to
 * HomeActivity with tab type "4".
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.util.Constants;

public class SetUpActivity extends AppCompatActivity implements View.OnClickListener{

    private ImageView set_up_back;//返回按钮
    private RelativeLayout layout_car_scan; //车牌识别
    private RelativeLayout layout_site_default_value; //基站默认值
    private RelativeLayout layout_site_trans_pattern; //出口模式
    private MessageInfo messageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);

        // messageInfo is read from the extras and dereferenced below without a null check, so this
        // screen must be started with one.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }

        set_up_back = (ImageView) findViewById(R.id.set_up_back);
        layout_car_scan = (RelativeLayout) findViewById(R.id.layout_car_scan);
        layout_site_default_value = (RelativeLayout) findViewById(R.id.layout_site_default_value);
        layout_site_trans_pattern = (RelativeLayout) findViewById(R.id.layout_site_trans_pattern);


        // The default-value row is absent here on purpose: it gets its listener only in the final
        // else branch, the only branch that leaves it visible.
        set_up_back.setOnClickListener(this);
        layout_car_scan.setOnClickListener(this);
        layout_site_trans_pattern.setOnClickListener(this);

        // For example, CONSUMEORDISCHARGE_4 with "D02" skips the first three branches and falls to
        // the else branch, so the default-value row stays clickable, and the check below then
        // hides the car-scan row. CONSUMEORDISCHARGE_12 hides both car scan and default value.
        // CONSUMEORDISCHARGE_33, or _4 with "D01" or "F02", hides only default value.
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)){

            layout_car_scan.setVisibility(View.GONE);
            layout_site_default_value.setVisibility(View.GONE);


        }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)){

            layout_site_default_value.setVisibility(View.GONE);

        }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F02"))){


            layout_site_default_value.setVisibility(View.GONE);


        }else {


            layout_site_default_value.setOnClickListener(this);
        }

        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02")){
            layout_car_scan.setVisibility(View.GONE);
        }

        // The transfer-pattern row appears only for CONSUMEORDISCHARGE_2 and is hidden for every
        // other value.
        if(!messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
            layout_site_trans_pattern.setVisibility(View.GONE);
        }






    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
        }
    }

    private void onClickSiteTransPatternBtn(View v){
        Intent siteTransPattern = new Intent(SetUpActivity.this, SiteTransPatternActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo",messageInfo);
        siteTransPattern.putExtras(bundle);
        startActivity(siteTransPattern);
    }

    private void onClickSiteDefaultValueBtn(View v){
        Intent defaultValue = new Intent(SetUpActivity.this, SiteDefaultVauleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo",messageInfo);
        defaultValue.putExtras(bundle);
        startActivity(defaultValue);
    }

    private void onClickCarScanBtn(View v){
        Intent carScan = new Intent(SetUpActivity.this, LicensePlateScanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo",messageInfo);
        carScan.putExtras(bundle);
        startActivity(carScan);
    }



    /**
     * tabType is set to "4" on messageInfo before it is bundled, so HomeActivity receives that
     * value.
     */
    private void onClickSetUpBackBtn(View v){
        Intent home = new Intent(SetUpActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType("4");
        bundle.putSerializable("messageInfo",messageInfo);
        home.putExtras(bundle);
        startActivity(home);
    }
}
