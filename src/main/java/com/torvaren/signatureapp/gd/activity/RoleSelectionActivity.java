/*
 * Lets a user with several disposal roles choose between the vehicle weighbridge and the ship
 * weighbridge before entering the home screen. The GdMessageInfo received under "messageInfo" is
 * updated with the chosen operation type and tab "1", then forwarded to HomeActivity under the
 * same key. The back arrow returns to the login screen, and the system back key needs two presses
 * within two seconds.
 */
package com.torvaren.signatureapp.gd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 省平台多角色处置场：选择车辆一磅房（D01）或船舶磅房（D02）后进入主页。
 */
public class RoleSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and separate from HomeActivity's flag; a Timer thread resets it two seconds after the
     * first press.
     */
    private static boolean mBackKeyPressed = false; //记录是否有首次按键
    private TextView role_dumprruck;
    private TextView role_ship;
    private ImageView role_back;
    /**
     * Assigned only when the intent has extras; both role buttons modify this same object before
     * forwarding it.
     */
    private GdMessageInfo messageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_selection);

        role_dumprruck = (TextView) findViewById(R.id.role_dumprruck);
        role_ship = (TextView) findViewById(R.id.role_ship);
        role_back = (ImageView) findViewById(R.id.role_back);
        role_dumprruck.setOnClickListener(this);
        role_ship.setOnClickListener(this);
        role_back.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            messageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, since all three views share this activity as their listener.
        switch (v.getId()) {
            case R.id.role_back:
                onClickBackBtn(v);
                break;

            case R.id.role_dumprruck:
                onClickDumprruckBtn(v);
                break;

            case R.id.role_ship:
                onClickShipBtn(v);
                break;
        }
    }

    private void onClickBackBtn(View v) {
        // Starts LoginActivity without finishing this activity.
        Intent intent = new Intent(RoleSelectionActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void onClickDumprruckBtn(View v) {
        // 车辆一磅房 D01，船舶磅房 D02
        messageInfo.setOperationType(ParamConstants.VE_XN_SIGN);
        Intent intent = new Intent(RoleSelectionActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType("1");
        bundle.putSerializable("messageInfo",messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickShipBtn(View v) {
        messageInfo.setOperationType(ParamConstants.SHIP_PF_SIGN);
        Intent intent = new Intent(RoleSelectionActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType("1");
        bundle.putSerializable("messageInfo",messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (!mBackKeyPressed) {     //判断是否尚未记录首次按键
            Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();    //弹出短暂提示
            mBackKeyPressed = true;
            // If the TimerTask fires before a second press, the next press shows the hint again.
            new Timer().schedule(new TimerTask(){

                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);       //延时两秒，如果超出则擦错第一次按键记录
        } else {    //退出程序
            // Sends the user to the home screen rather than finishing, so this activity stays in
            // the back stack.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);

        }
    }
}
