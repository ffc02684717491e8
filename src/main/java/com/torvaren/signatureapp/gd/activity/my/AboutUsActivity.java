/*
 * Shows the app version and a back button that opens HomeActivity. The GdMessageInfo received in
 * the "messageInfo" extra is sent back under the same key with its tab type set to "4".
 */
package com.torvaren.signatureapp.gd.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.utils.UpdateAppUtil;

public class AboutUsActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView about_us_back;
    private TextView textview_appversion;
    /**
     * Null when the launching intent carried no extras; the back handler calls setTabType on it.
     */
    private GdMessageInfo gdMessageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_about_us);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gdMessageInfo = (GdMessageInfo) extras.getSerializable("messageInfo");
        }
        about_us_back = findViewById(R.id.about_us_back);
        textview_appversion = findViewById(R.id.textview_appversion);
        about_us_back.setOnClickListener(this);
        // The text is "Version " followed by whatever UpdateAppUtil.getVersion returns for the
        // application context.
        textview_appversion.setText("Version " + UpdateAppUtil.getVersion(getApplicationContext()));
    }

    @Override
    public void onClick(View view) {
        // Only about_us_back is registered with this listener, so any other id falls to the empty
        // default.
        switch (view.getId()) {
            case R.id.about_us_back:
                onClickAboutUsBackBtn(view);
                break;
            default:
                break;

        }
    }

    private void onClickAboutUsBackBtn(View view) {
        Intent mainIntent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // Mutates the received object itself, then serializes it into a fresh bundle for
        // HomeActivity.
        gdMessageInfo.setTabType("4");
        bundle.putSerializable("messageInfo", gdMessageInfo);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }
}
