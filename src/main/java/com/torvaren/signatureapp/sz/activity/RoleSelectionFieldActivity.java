/*
 * Offers two role choices for a field user: one goes straight to HomeActivity with code F02, the
 * other first sends the field number to EbillFieldThread's checkFieldProject on a worker thread
 * and proceeds with code F01 only when the reply's code is 200. The handler expects
 * FIELD_PROJECT_CHECK_SUCCESS carrying the reply JSON string or FIELD_PROJECT_CHECK_FAIL carrying
 * a message to toast, and both close the loading dialog first. MessageInfo comes from the
 * launching intent and is changed before forwarding. Back presses use the same two-second
 * double-press rule as RoleSelectionActivity.
 */
package com.torvaren.signatureapp.sz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.thread.EbillFieldThread;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleSelectionFieldActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Message what codes the handler switches on; any other code is ignored.
     */
    private static final int FIELD_PROJECT_CHECK_SUCCESS = 0x226;
    private static final int FIELD_PROJECT_CHECK_FAIL = 0x227;
    private static boolean mBackKeyPressed = false; //记录是否有首次按键
    private TextView role_site;
    private TextView role_field;
    private ImageView role_field_back;
    private MessageInfo messageInfo;
    private LoadingDialog dialogShow;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so toasts and startActivity in handleMessage run on the UI thread even though
     * the check runs elsewhere.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FIELD_PROJECT_CHECK_SUCCESS:
                    // Dismissed before parsing so the dialog closes even when the reply fails to
                    // parse.
                    clearLoading();
                    String msgSuccess = (String) msg.obj;
                    // 跳转到首页
                    try {
                        JSONObject jsonObject = new JSONObject(msgSuccess);
                        // A missing "code" makes get throw JSONException, which is only printed:
                        // no navigation and no toast. Example: {"code":200} opens HomeActivity,
                        // {"code":500} shows the long toast.
                        Integer code = (Integer) jsonObject.get("code");
                        if (code.equals(200)) {
                            messageInfo.setDumprruckOrShip("F01");
                            Intent intent = new Intent(RoleSelectionFieldActivity.this, HomeActivity.class);
                            Bundle bundle = new Bundle();
                            messageInfo.setTabType("1");
                            bundle.putSerializable("messageInfo",messageInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            Toast.makeText(getApplicationContext(),"本综合利用企业未办理排放备案，排放端功能无法使用",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case FIELD_PROJECT_CHECK_FAIL:
                    //异常
                    clearLoading();
                    String msgFail = (String) msg.obj;

                    Toast.makeText(getApplicationContext(),msgFail,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_field_selection);

        role_site = (TextView) findViewById(R.id.role_field_site);
        role_field = (TextView) findViewById(R.id.role_field_field);
        role_field_back = (ImageView) findViewById(R.id.role_field_back);
        role_site.setOnClickListener(this);
        role_field.setOnClickListener(this);
        role_field_back.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // The role codes below are written into this same object before it is forwarded.
        messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.role_field_back:
                onClickRoleBackBtn(v);
                break;

            case R.id.role_field_site:
                onClickSiteBtn(v);
                break;

            case R.id.role_field_field:
                onClickFieldBtn(v);
                break;
        }
    }

    /**
     * The dialog is created once and reused; each show restarts its rotation.
     */
    public void showLoading(){
        if(dialogShow == null){
            dialogShow = new LoadingDialog(this);

        }
        dialogShow.show();
    }

    /**
     * Does nothing if showLoading has never run.
     */
    public void clearLoading(){
        if(dialogShow != null){
            dialogShow.dismiss();
        }
    }


    private void onClickSiteBtn(View v) {
        // Built by concatenation: a field number A12 gives {"fieldNo":"A12"}.
        String rel = "{\"fieldNo\":\"" + messageInfo.getFieldNo() + "\"}";
        showLoading();
        EbillFieldThread ebillThread = new EbillFieldThread(handler, getApplicationContext(),rel,"F01");
        // Runs the checkFieldProject task on a new thread; its outcome comes back only through the
        // handler.
        new Thread(ebillThread.checkFieldProject).start();


    }

    private void onClickRoleBackBtn(View v) {
        Intent intent = new Intent(RoleSelectionFieldActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private void onClickFieldBtn(View v) {
        // This role skips the server check and sets F02 directly.
        messageInfo.setDumprruckOrShip("F02");
        Intent intent = new Intent(RoleSelectionFieldActivity.this, HomeActivity.class);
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
            // A fresh Timer per first press clears the flag after 2000 ms, closing the window for
            // the exiting second press.
            new Timer().schedule(new TimerTask(){

                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);       //延时两秒，如果超出则擦错第一次按键记录
        } else {    //退出程序
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }
}
