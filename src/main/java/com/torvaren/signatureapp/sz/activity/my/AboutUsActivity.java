/*
 * Shows the about screen with the app version from UpdateAppUtil. The back icon returns to
 * HomeActivity and carries back the MessageInfo extra this activity was opened with. Before that
 * object is sent on, its tab type is set.
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.gd.utils.UpdateAppUtil;

/**
 * @use 关于我们
 */

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView about_us_back;
    /**
     * Read from the launching intent's "messageInfo" extra in onCreate. It stays null if the
     * intent had no extras.
     */
    private MessageInfo messageInfo;
    private TextView textview_appversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null ){
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }
        about_us_back = (ImageView)findViewById(R.id.about_us_back);
        textview_appversion = (TextView)findViewById(R.id.textview_appversion);
        about_us_back.setOnClickListener(this);
        // The application context is passed to getVersion, and the result is prefixed with
        // "Version ".
        textview_appversion.setText("Version "+UpdateAppUtil.getVersion(getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_us_back:
                onClickAboutUsBackBtn(view);
                break;
        }
    }

    private void onClickAboutUsBackBtn(View view) {
        Intent intent = new Intent(AboutUsActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // This is the same object received in onCreate, not a copy. Its tab type is overwritten
        // before the object is sent back to the home screen.
        messageInfo.setTabType("4");
        bundle.putSerializable("messageInfo",messageInfo);
        intent.putExtras(bundle);
        // A new HomeActivity is started and finish() is not called, so this screen stays in the
        // back stack behind it.
        startActivity(intent);
    }
}
