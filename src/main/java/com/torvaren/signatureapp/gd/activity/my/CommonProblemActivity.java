/*
 * Shows a static page whose only control is a back button, which opens HomeActivity. The
 * GdMessageInfo from the "messageInfo" extra goes back under the same key with its tab type set to
 * "4".
 */
package com.torvaren.signatureapp.gd.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

public class CommonProblemActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView common_problem_back;
    /**
     * Set from the launch intent's extras in onCreate and left null if there were none.
     */
    private GdMessageInfo gdMessageInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_common_problem);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gdMessageInfo = (GdMessageInfo) extras.getSerializable("messageInfo");
        }
        common_problem_back = findViewById(R.id.common_problem_back);
        common_problem_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only common_problem_back has this activity as its click listener.
        switch (view.getId()) {
            case R.id.common_problem_back:
                onClickCommonProblemBackBtn(view);
                break;
            default:
                break;
        }
    }

    private void onClickCommonProblemBackBtn(View view) {
        Intent mainIntent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // The tab type is written onto the received object before it is serialized, so
        // HomeActivity reads "4".
        gdMessageInfo.setTabType("4");
        bundle.putSerializable("messageInfo", gdMessageInfo);
        mainIntent.putExtras(bundle);
        startActivity(mainIntent);
    }
}
