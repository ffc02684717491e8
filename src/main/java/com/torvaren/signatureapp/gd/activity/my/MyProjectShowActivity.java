/*
 * Displays the current project's name, administrative area and address, taken from the GdUserInfo
 * inside the GdMessageInfo passed in the "messageInfo" extra. The back button sends that same
 * object to HomeActivity with its tab type set to "4".
 */
package com.torvaren.signatureapp.gd.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

public class MyProjectShowActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MyProjectShowActivity";
    private ImageView my_project_back;
    private TextView text_project_name, text_administrative_region, text_project_address;
    private String projectName, administrativeRegion, projectAddress;
    /**
     * Read in onCreate and dereferenced right away to fill the three text views, so onCreate needs
     * the extra to be present.
     */
    private GdMessageInfo gdMessageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_my_project_show);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gdMessageInfo = (GdMessageInfo) extras.getSerializable("messageInfo");
        }
        my_project_back = findViewById(R.id.my_project_back);
        text_project_name = findViewById(R.id.text_project_name);
        text_administrative_region = findViewById(R.id.text_administrative_region);
        text_project_address = findViewById(R.id.text_project_address);
        my_project_back.setOnClickListener(this);
        // Each field comes from getGdUserInfo() on the received object: getProjName, getArea and
        // getProjAddr.
        text_project_name.setText(gdMessageInfo.getGdUserInfo().getProjName());
        text_administrative_region.setText(gdMessageInfo.getGdUserInfo().getArea());
        text_project_address.setText(gdMessageInfo.getGdUserInfo().getProjAddr());
    }

    @Override
    public void onClick(View v) {
        // Only my_project_back is registered with this listener.
        switch (v.getId()) {
            case R.id.my_project_back:
                onClickMyProjectBackBtn();
                break;

            default:
                break;
        }

    }

    private void onClickMyProjectBackBtn() {
        Intent mainIntent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // The tab type is set on the received object before it is serialized into the new bundle.
        gdMessageInfo.setTabType("4");
        bundle.putSerializable("messageInfo", gdMessageInfo);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }

    /**
     * Shows a short toast with this activity as its context.
     */
    private void toast(String contentWord) {
        Toast.makeText(MyProjectShowActivity.this, contentWord, Toast.LENGTH_SHORT).show();
    }
}
