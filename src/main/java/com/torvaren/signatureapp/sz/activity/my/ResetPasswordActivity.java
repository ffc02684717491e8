/*
 * Screen for resetting a login password by SMS code. The user asks for a code for a phone number
 * and username, then submits the code with a new password, which is checked locally and sent as an
 * MD5 digest. Both requests go through okHttpRequestService, whose background callbacks touch no
 * views; they post a message code to the handler, which runs on the main thread and updates the
 * button, starts the countdown, shows toasts or opens the login screen. The session field carries
 * the cookie from each response into the next request, and resetPasswordType, read from the
 * launching intent, picks the title and the back-button target.
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.util.Config;
import com.torvaren.signatureapp.sz.util.MD5Utils;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG= "ResetPasswordActivity";

    private EditText resetpassword_phone_number; //用户输入手机号码
    private EditText resetpassword_pwd; //用户输入密码
    private EditText resetpassword_confirm_pwd;//用户输入验证密码
    private Button resetpassword_obtain_btn; //获取验证码按钮
    private Button   resetpassword_confirm_btn; //确定按钮
    private ImageView reset_passwork_back; //返回按钮
    private TextView reset_passwork_title; //标题
    private EditText resetpassword_verification_code; //用户验证码
    private String resetPasswordType = "0"; //登录前忘记密码为0，设置页面忘记密码为1
    private EditText resetpassword_username; //用户输入的用户名
    private MessageInfo messageInfo;
    private String username; //登录输入的用户名


    /**
     * Sixty-second countdown with one-second ticks that keeps the obtain button disabled while it
     * runs; the label is the remaining milliseconds divided by 1000, so 45300 ms shows "45S重新获取".
     * It is started or cancelled only by the handler's 201 case.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resetpassword_obtain_btn.setEnabled(false);
            resetpassword_obtain_btn.setText(millisUntilFinished / 1000 + "S重新获取");
        }

        @Override
        public void onFinish() {
            resetpassword_obtain_btn.setEnabled(true);
            resetpassword_obtain_btn.setText("重新获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
            // getString returns null when the key is absent, and that replaces the default "0"; a
            // null type then takes the else branches here and in onClickResetPassworkBackBtn.
            resetPasswordType = bundle.getString("resetPasswordType");
            username = bundle.getString("username");
        }

        reset_passwork_back = (ImageView) findViewById(R.id.reset_passwork_back);
        reset_passwork_title = (TextView) findViewById(R.id.reset_passwork_title);
        resetpassword_phone_number = (EditText) findViewById(R.id.resetpassword_phone_number);
        resetpassword_obtain_btn = (Button) findViewById(R.id.resetpassword_obtain_btn);
        resetpassword_confirm_btn = (Button) findViewById(R.id.resetpassword_confirm_btn);
        resetpassword_verification_code = (EditText) findViewById(R.id.resetpassword_verification_code);
        resetpassword_pwd = (EditText) findViewById(R.id.resetpassword_pwd);
        resetpassword_confirm_pwd = (EditText) findViewById(R.id.resetpassword_confirm_pwd);
        resetpassword_username = (EditText) findViewById(R.id.resetpassword_username);


        reset_passwork_back.setOnClickListener(this);
        resetpassword_obtain_btn.setOnClickListener(this);
        resetpassword_confirm_btn.setOnClickListener(this);


        // Type "0" prefills the username only when one was passed in, so the field stays editable
        // and empty otherwise.
        if("0".equals(resetPasswordType)){ //登录前忘记密码

            reset_passwork_title.setText("忘记密码");
            if(!StringUtils.isEmpty(username)){
                resetpassword_username.setText(username);
            }


        }else{ //设置页面忘记密码
            reset_passwork_title.setText("重置密码");
            resetpassword_username.setText(username);
        }



    }

    /**
     * Dispatches by view id; only the three views given this listener in onCreate reach here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset_passwork_back :
                onClickResetPassworkBackBtn();
                break;
            case R.id.resetpassword_obtain_btn : //获取验证码
                onClickObtainBtn(v);
                break;
            case R.id.resetpassword_confirm_btn : //确定
                onClickConfirmBtn(v);
                break;
        }
    }

    /**
     * The checks run in this order and each one returns early, so the user sees only the first
     * problem found.
     */
    private void  onClickConfirmBtn(View v){


        if(StringUtils.isEmpty(resetpassword_username.getText())){

            toast("请输入用户名！");
            return;
        }

        if(StringUtils.isEmpty(resetpassword_phone_number.getText())){

            toast("请输入手机号码！");
            return;
        }

        if(StringUtils.isEmpty(resetpassword_verification_code.getText())){

            toast("请输入验证码！");
            return;
        }

        if(StringUtils.isEmpty(resetpassword_pwd.getText())){

            toast("请输入密码！");
            return;
        }

        if(StringUtils.isEmpty(resetpassword_confirm_pwd.getText())){

            toast("请输入确认密码！");
            return;
        }



        // matches() must cover the whole string: 8 to 16 characters with at least one uppercase
        // letter, one lowercase letter, one digit and one character that is none of these.
        // "Abcdef1!" passes, while "abcdef1!" fails for lack of an uppercase letter.
        if(!resetpassword_pwd.getText().toString().matches("^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])).{8,16}$")) {
            toast("设置密码格式有误！");
            return;
        }

        if(!resetpassword_pwd.getText().toString().equals(resetpassword_confirm_pwd.getText().toString())){

            toast("密码与确认密码输入不一致！");
            return;
        }

        // Only the first field's digest is sent; the equality check above has already made the two
        // fields identical.
        String codeOne = MD5Utils.digest(resetpassword_pwd.getText().toString());
        MD5Utils.digest(resetpassword_confirm_pwd.getText().toString());



        String params = "{\"phoneNumber\":\""+resetpassword_phone_number.getText()+"\",\"code\":\""+resetpassword_verification_code.getText()+"\",\"password\":\""+codeOne+"\",\"username\":\""+resetpassword_username.getText()+"\"}";

        // Type 2 makes the response arrive in the handler as message 202.
        okHttpRequestService("/ebillUserInfo/resetLogin",params,2);




    }

    private void onClickObtainBtn(View v){



        if(StringUtils.isEmpty(resetpassword_phone_number.getText())){

            toast("请输入手机号码！");
            return;
        }

        // Only an upper bound is checked: a 12-character entry is rejected, while any shorter
        // non-empty entry is sent as it is.
        if(resetpassword_phone_number.getText().toString().length() > 11){

            toast("手机号码长度超过11位！");
            return;
        }

        // Disabled before the request so repeated taps send no second request; the handler
        // re-enables it on a failed reply or a network error, and the timer does so when it
        // finishes.
        resetpassword_obtain_btn.setEnabled(false);
        okHttpRequestService("/ebillUserInfo/getSmsCode","{\"phoneNumber\":\""+resetpassword_phone_number.getText().toString()+"\",\"username\":\""+resetpassword_username.getText().toString()+"\"}",1);

    }



    private void onClickResetPassworkBackBtn(){
        // Types "0", "1" and "2" all return to the login screen; any other value, null included,
        // opens HomeActivity with the passed messageInfo set to tab "4".
        if("0".equals(resetPasswordType) || "2".equals(resetPasswordType)){ //登录前忘记密码

            Intent home = new Intent(ResetPasswordActivity.this, LoginActivity.class);
            startActivity(home);

        }else if("1".equals(resetPasswordType)){ //设置页面忘记密码

            Intent home = new Intent(ResetPasswordActivity.this, LoginActivity.class);
            startActivity(home);


        }else{
            Intent home = new Intent(ResetPasswordActivity.this, HomeActivity.class);
            Bundle bundle = new Bundle();
            messageInfo.setTabType("4");
            bundle.putSerializable("messageInfo",messageInfo);
            home.putExtras(bundle);
            startActivity(home);
        }
    }

    /**
     * One client is shared by both requests. session starts as "test" and is sent as the cookie
     * header until a response supplies Set-Cookie.
     */
    private OkHttpClient client = new OkHttpClient();
    private String session = "test";
    boolean bFindPath=false;
    private void okHttpRequestService(String url, String Param,int type) {

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON,Param);

        // Config.path is the server base, so url is only the endpoint path, such as
        // "/ebillUserInfo/getSmsCode".
        Request request = new Request.Builder()
                .url(Config.path+url)
                .addHeader("cookie",session)
                .post(body)
                .build();

        // enqueue runs the call on an OkHttp worker thread, so both callbacks run off the main
        // thread and must go through sendMessage.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.e(TAG,e.toString());

                // The handler frees the button again: views are touched on the main thread only.
                sendMessage(404,"系统异常");



            }

            @Override
            public void onResponse(Call call, Response response) throws FileNotFoundException {

                try{

                    // string() reads the whole body and can be called only once per response.
                    String result = response.body().string();

                    Log.d(TAG,response.code()+"---"+result);

                    // Each response replaces the stored cookie; when no Set-Cookie header comes
                    // back, the value falls back to "test" rather than staying null.
                    session = response.headers().get("Set-Cookie");

                    if(session == null){
                        session = "test";
                    }

                    // The HTTP status is only logged; whatever the status, the body is passed on
                    // and parsed as JSON in the handler. Type 1 maps to 201 and every other type
                    // to 202.
                    if(type == 1){
                        sendMessage(201,result);
                    }else{
                        sendMessage(202,result);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG,e.getStackTrace());
                }
            }
        });
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what){
                case 201 : //获取验证码
                    String messageInfo = (String) msg.obj;

                    try {

                        JSONObject jsonObject = new JSONObject(messageInfo);

                        com.torvaren.signatureapp.sz.log.Log.d(TAG,"============返回验证码=============="+jsonObject);

                        // A true "success" starts the countdown, which keeps the button disabled;
                        // otherwise any running countdown is cancelled and the button is restored
                        // to its first label.
                        if(Boolean.valueOf(jsonObject.getBoolean("success"))){
                            timer.start();
                        }else{
                            timer.cancel();
                            resetpassword_obtain_btn.setEnabled(true);
                            resetpassword_obtain_btn.setText("获取验证码");
                        }

                        // The server's "showMsg" text is shown in both outcomes.
                        toast(jsonObject.get("showMsg").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        com.torvaren.signatureapp.sz.log.Log.e(TAG,e.getStackTrace());
                    }
                    break;
                case 202: //提交修改密码
                    String messageInfo202 = (String) msg.obj;

                    try {

                        JSONObject jsonObject = new JSONObject(messageInfo202);

                        com.torvaren.signatureapp.sz.log.Log.d(TAG,"============修改密码确认返回值=============="+jsonObject);

                        // On success the login screen is opened; on failure the user stays here
                        // and sees the server's message.
                        if(Boolean.valueOf(jsonObject.getBoolean("success"))){
                            Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }else{
                            toast(jsonObject.get("showMsg").toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        com.torvaren.signatureapp.sz.log.Log.e(TAG,e.getStackTrace());
                    }
                    break;
                // Shows the string carried by the message as it is.
                case 401:
                    String token = (String) msg.obj;
                    toast(token);
                    break;

                case 404://系统异常
                    String result = (String) msg.obj;
                    toast(result);
                    // Re-enabled on any network failure, including one from the confirm request,
                    // so a new code can be requested.
                    resetpassword_obtain_btn.setEnabled(true);
                    break;


            }
        }
    };


    /**
     * Wraps a code and a payload into a Message for the handler, which is how the network
     * callbacks hand results to the main thread.
     */
    private void sendMessage(int type,Object info){

        Message msg = new Message();
        msg.what = type;
        msg.obj = info;
        handler.sendMessage(msg);

    }

    /**
     * Every caller in this class runs on the main thread, either in a click path or in the
     * handler.
     */
    private void toast(String msg){
        Toast.makeText(ResetPasswordActivity.this,msg,Toast.LENGTH_SHORT).show();
    }
}
