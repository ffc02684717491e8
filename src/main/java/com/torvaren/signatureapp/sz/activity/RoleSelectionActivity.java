/*
 * Lets the user pick one of two roles and forwards the MessageInfo received as the serializable
 * extra "messageInfo" to HomeActivity, or returns to LoginActivity. Each role button sets a role
 * code and tab type "1" on that same object before passing it on. Back presses follow a
 * double-press rule: the first shows a toast and arms a flag for two seconds, and a second press
 * inside that window opens the home screen.
 */
package com.torvaren.signatureapp.sz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.model.MessageInfo;

import java.util.Timer;
import java.util.TimerTask;

public class RoleSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the armed state is shared by every instance of this activity; the Timer thread
     * writes it as well as the UI thread.
     */
    private static boolean mBackKeyPressed = false; //记录是否有首次按键
    private TextView role_dumprruck;
    private TextView role_ship;
    private ImageView role_back;
    private MessageInfo messageInfo;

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
        // Without extras messageInfo keeps its null default.
        if(bundle!=null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }

    }

    @Override
    public void onClick(View v) {
        // Ids other than the three registered views fall through and do nothing.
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
        // No finish() here, so this screen stays on the back stack beneath the login screen.
        Intent intent = new Intent(RoleSelectionActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void onClickDumprruckBtn(View v) {
        // The two role buttons differ only in this code, D01 here and D02 for the other.
        messageInfo.setDumprruckOrShip("D01");
        Intent intent = new Intent(RoleSelectionActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        messageInfo.setTabType("1");
        bundle.putSerializable("messageInfo",messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickShipBtn(View v) {
        messageInfo.setDumprruckOrShip("D02");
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
            // Each first press starts a new Timer whose task clears the flag after 2000 ms; a
            // second press at 1.5 s exits, one at 2.5 s toasts again.
            new Timer().schedule(new TimerTask(){

                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);       //延时两秒，如果超出则擦错第一次按键记录
        } else {    //退出程序
            // Starting the launcher sends the app to the background rather than finishing this
            // activity.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);

        }
    }
}
