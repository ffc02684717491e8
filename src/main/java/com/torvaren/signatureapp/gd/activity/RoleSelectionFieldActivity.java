/*
 * Lets the user choose between two roles and opens HomeActivity with the shared GdMessageInfo
 * marked for that role. The site button first runs a background project check on a new thread; its
 * result returns as a Message to the handler, which either forwards the info as operation type F01
 * or shows a toast. The field button forwards the info as F02 with no check. Both paths set tab
 * type "1" before passing the info on, and a double back press within two seconds sends the user
 * to the home screen.
 */
package com.torvaren.signatureapp.gd.activity;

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
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.thread.EbillFieldThread;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleSelectionFieldActivity extends AppCompatActivity implements View.OnClickListener {


    private TextView role_site;

    private TextView role_field;

    private ImageView role_field_back;

    private LoadingDialog dialogShow;

    /**
     * Read from the launching intent in onCreate, then changed and forwarded to HomeActivity on
     * each role choice.
     */
    private GdMessageInfo messageInfo;


    //排放项目信息
    private static final int FIELD_PROJECT_CHECK_SUCCESS = 550;
    /**
     * The handler switches on these two what values: success carries the response JSON text and
     * failure carries a message to show.
     */
    private static final int FIELD_PROJECT_CHECK_FAIL = 551;


    /**
     * Static, so the armed state is shared by every instance; a timer clears it 2000 ms after it
     * is set.
     */
    private static boolean mBackKeyPressed;

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity (the
     * main thread), which lets its cases touch views and show toasts.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case FIELD_PROJECT_CHECK_SUCCESS:{
                    // The loading dialog is dismissed first in both cases so it never stays open
                    // after a reply.
                    clearLoading();
                    String obj = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        Integer code = (Integer)jsonObject.get("code");
                        // Only code 200 opens HomeActivity as F01; any other code shows a toast
                        // saying the enterprise has no emission filing, so the emission side can't
                        // be used.
                        if(code.equals(200)){
                            messageInfo.setOperationType("F01");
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

                }break;
                case FIELD_PROJECT_CHECK_FAIL:{
                    clearLoading();
                    String errorResponse = (String)msg.obj;
                    Toast.makeText(getApplicationContext(),errorResponse,Toast.LENGTH_SHORT).show();
                }break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_role_field_selection);

        role_site = findViewById(R.id.role_field_site);
        role_field = findViewById(R.id.role_field_field);
        role_field_back = findViewById(R.id.role_field_back);

        //添加事件
        role_site.setOnClickListener(this);
        role_field.setOnClickListener(this);
        role_field_back.setOnClickListener(this);
        // The launching intent must carry a "messageInfo" extra; without extras, getExtras()
        // returns null and this line throws.
        messageInfo = (GdMessageInfo) this.getIntent().getExtras().getSerializable("messageInfo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.role_field_site:{//排放端
                onClickSiteBtn(v);
            }break;
            case R.id.role_field_field:{//消纳端
                onClickFieldBtn(v);
            }break;
            case R.id.role_field_back:{
                onClickRoleBackBtn(v);
            }break;
        }

    }

    /**
     * @fn showLoading()
     * @brief 显示加载框
     */
    public void showLoading() {
        // Created once and reused, so repeated clicks show the same dialog.
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(RoleSelectionFieldActivity.this);
        }
        dialogShow.show();
    }

    /**
     * @fn clearLoading()
     * @brief 清理
     */
    public void clearLoading() {
        if(dialogShow!=null){
            dialogShow.dismiss();
        }
    }

    //排放端监测
    private void onClickSiteBtn(View view){
        // Builds the body by concatenation, e.g. fieldNo A12 gives {"fieldNo":"A12"}.
        String requestJson = "{\"fieldNo\":\"" + messageInfo.getFieldNo()  + "\"}";
        showLoading();
        EbillFieldThread ef = new EbillFieldThread(handler,getApplicationContext(),requestJson,"F01");
        // Runs the check off the main thread; its outcome comes back only through the handler
        // passed in.
        new Thread(ef.checkFieldProject).start();
    }

    //角色用户选择页面->登录页面
    private void onClickRoleBackBtn(View view){
        Intent intent = new Intent(RoleSelectionFieldActivity.this, LoginActivity.class);
        // This activity is not finished, so it stays on the back stack under the login screen.
        startActivity(intent);
    }

    //消纳端
    private void onClickFieldBtn(View view){
        // This role skips the server check and goes straight to HomeActivity.
        messageInfo.setOperationType("F02");
        Intent intent = new Intent(RoleSelectionFieldActivity.this, HomeActivity.class);

        Bundle bundle = new Bundle();
        messageInfo.setTabType("1");
        bundle.putSerializable("messageInfo",messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if(!mBackKeyPressed){
            Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
            mBackKeyPressed=true;
            // The first press arms the flag, and the timer disarms it after 2000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed=false;

                }
            },2000);

        }else{
            // A second press inside the window opens the launcher instead of finishing the
            // activity.
            Intent intent=new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }


}
