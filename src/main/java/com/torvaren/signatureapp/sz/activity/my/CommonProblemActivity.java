/*
 * Shows the common problems screen; its back icon returns to HomeActivity with the received
 * MessageInfo, after setting its tab type to "4".
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.model.MessageInfo;

/**
 * @use 常见问题
 * */

public class CommonProblemActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled from the intent's "messageInfo" extra only when the intent has extras, and sent back
     * to HomeActivity by the back icon.
     */
    private MessageInfo messageInfo;
    private ImageView common_problem_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_problem);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null ){
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }
        common_problem_back = (ImageView) findViewById(R.id.common_problem_back);
        common_problem_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_problem_back:
                onClickCommonProblemBackBtn(view);
                break;
        }
    }

    private void onClickCommonProblemBackBtn(View view) {
        Intent intent = new Intent(CommonProblemActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        // The received object itself is changed here, so the home screen gets the same MessageInfo
        // with only its tab type replaced.
        messageInfo.setTabType("4");
        bundle.putSerializable("messageInfo",messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
