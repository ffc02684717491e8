/*
 * Shows the project name, administrative region and project address read from the MessageInfo
 * extra, then returns to HomeActivity with that MessageInfo. The back icon sets the object's tab
 * type before sending it.
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.model.MessageInfo;

/**
 * @use 项目介绍
 * */
public class MyProjectShowActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MyProjectShowActivity";
    private ImageView my_project_back;
    private TextView text_project_name, text_administrative_region, text_project_address;
    private String projectName, administrativeRegion, projectAddress;
    /**
     * Filled from the intent's "messageInfo" extra. onCreate reads three fields from it, so the
     * screen expects this extra to be supplied.
     */
    private MessageInfo messageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project_show);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null ){
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }
        my_project_back = (ImageView) findViewById(R.id.my_project_back);
        text_project_name = (TextView) findViewById(R.id.text_project_name);
        text_administrative_region = (TextView) findViewById(R.id.text_administrative_region);
        text_project_address = (TextView) findViewById(R.id.text_project_address);
        my_project_back.setOnClickListener(this);

        // getEgnrName, getPrjInfoCounty and getEgnrAddress fill the three text views once, here.
        // Nothing updates them later while the screen is open.
        text_project_name.setText(messageInfo.getEgnrName());
        text_administrative_region.setText(messageInfo.getPrjInfoCounty());
        text_project_address.setText(messageInfo.getEgnrAddress());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_project_back:
                onClickMyProjectBackBtn();
                break;
        }
    }


    private void onClickMyProjectBackBtn() {
        Intent intent = new Intent(MyProjectShowActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // The received object is changed in place, then handed back to a new HomeActivity. This
        // activity is not finished.
        messageInfo.setTabType("4");
        bundle.putSerializable("messageInfo",messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void toast(String s){
        Toast.makeText(MyProjectShowActivity.this,s,Toast.LENGTH_SHORT).show();
    }
}
