/*
 * Runs the forgot-password and reset-password flows in three steps: fetch a picture captcha,
 * request an SMS code with it, then submit the new password. Each step starts a CommonThread on a
 * new thread; the handler's cases use the same request numbers (201 captcha, 202 SMS sent, 203
 * password reset) plus error codes. The captcha reply sets uuid, which the SMS request sends back,
 * so the captcha is loaded in onCreate and reloaded on tap. resetPasswordType chooses the title
 * and where the back arrow leads, while a successful reset always returns to login.
 */
package com.torvaren.signatureapp.gd.activity.my;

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

import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.PicCodeRes;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.util.MD5Utils;

/**
 * 省平台忘记密码/重置密码：图形验证码、短信验证码、新密码。
 * resetPasswordType：0 登录前忘记密码（含默认密码），1 密码超过90天，3 我的页面重置密码
 */
public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "GdResetPasswordActivity";

    private EditText resetpassword_phone_number; //用户输入手机号码
    private EditText resetpassword_pwd; //用户输入密码
    private EditText resetpassword_confirm_pwd;//用户输入验证密码
    private Button resetpassword_obtain_btn; //获取验证码按钮
    private Button resetpassword_confirm_btn; //确定按钮
    private ImageView reset_passwork_back; //返回按钮
    private TextView reset_passwork_title; //标题
    private EditText resetpassword_verification_code; //短信验证码
    private EditText resetpassword_pic_code_input; //图形验证码
    private ImageView resetpassword_pic_code; //图形验证码图片
    /**
     * Defaults to "0" but is overwritten from the extras whenever they exist. If the
     * "resetPasswordType" extra is absent it becomes null, which gives the reset title and the
     * login back target.
     */
    private String resetPasswordType = "0";
    private EditText resetpassword_username; //用户输入的用户名
    private GdMessageInfo messageInfo;
    /**
     * Username typed at login, passed as the "username" extra; takes precedence over the account
     * in messageInfo when filling the username field.
     */
    private String username; //登录输入的用户名
    /**
     * Identifies which picture captcha is on screen; set from each 201 reply and sent with the SMS
     * request, so reloading the picture replaces it.
     */
    private String uuid = ""; //图形验证码标识

    /**
     * A 60-second cooldown ticking every second, showing "59S重新获取" and so on; started only when
     * the SMS request succeeds (202) and cancelled on the listed error codes.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling again on every tick keeps the button off for the whole countdown.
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
        setContentView(R.layout.gd_activity_reset_password);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            messageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
            resetPasswordType = bundle.getString("resetPasswordType");
            username = bundle.getString("username");
        }

        reset_passwork_back = findViewById(R.id.reset_passwork_back);
        reset_passwork_title = findViewById(R.id.reset_passwork_title);
        resetpassword_phone_number = findViewById(R.id.resetpassword_phone_number);
        resetpassword_obtain_btn = findViewById(R.id.resetpassword_obtain_btn);
        resetpassword_confirm_btn = findViewById(R.id.resetpassword_confirm_btn);
        resetpassword_verification_code = findViewById(R.id.resetpassword_verification_code);
        resetpassword_pic_code_input = findViewById(R.id.resetpassword_pic_code_input);
        resetpassword_pic_code = findViewById(R.id.resetpassword_pic_code);
        resetpassword_pwd = findViewById(R.id.resetpassword_pwd);
        resetpassword_confirm_pwd = findViewById(R.id.resetpassword_confirm_pwd);
        resetpassword_username = findViewById(R.id.resetpassword_username);

        reset_passwork_back.setOnClickListener(this);
        resetpassword_obtain_btn.setOnClickListener(this);
        resetpassword_confirm_btn.setOnClickListener(this);
        resetpassword_pic_code.setOnClickListener(this);

        if ("0".equals(resetPasswordType)) { //登录前忘记密码
            reset_passwork_title.setText("忘记密码");
        } else {
            reset_passwork_title.setText("重置密码");
        }
        // A non-empty login username wins; otherwise the account from messageInfo is used, and
        // with neither the field stays empty.
        if (!StringUtils.isEmpty(username)) {
            resetpassword_username.setText(username);
        } else if (messageInfo != null) {
            resetpassword_username.setText(messageInfo.getAccount());
        }
        // Loads the first captcha so uuid is set before the user can request an SMS code.
        getPicCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_passwork_back:
                onClickResetPassworkBackBtn();
                break;
            case R.id.resetpassword_pic_code: //换一张图形验证码
                getPicCode();
                break;
            case R.id.resetpassword_obtain_btn: //获取验证码
                onClickObtainBtn();
                break;
            case R.id.resetpassword_confirm_btn: //确定
                onClickConfirmBtn();
                break;
        }
    }

    private void getPicCode() {
        // Sends no request body; the reply is handled by case 201.
        new Thread(new CommonThread(handler, this, (JsonObject) null, Urls.CODE, 201).GetPicCode).start();
    }

    /**
     * Checks run in on-screen order and stop at the first failure with a toast. The phone check
     * only rejects more than 11 characters, so shorter numbers pass.
     */
    private void onClickObtainBtn() {
        if (StringUtils.isEmpty(resetpassword_username.getText().toString())) {
            toast("请输入用户名！");
            return;
        }
        if (StringUtils.isEmpty(resetpassword_phone_number.getText().toString())) {
            toast("请输入手机号码！");
            return;
        }
        if (resetpassword_phone_number.getText().toString().length() > 11) {
            toast("手机号码长度超过11位！");
            return;
        }
        if (StringUtils.isEmpty(resetpassword_pic_code_input.getText().toString())) {
            toast("请输入图形验证码！");
            return;
        }
        // Disabled before the request so it can't be sent twice; the countdown or an error case
        // re-enables it.
        resetpassword_obtain_btn.setEnabled(false);
        JsonObject json = new JsonObject();
        json.addProperty("account", resetpassword_username.getText().toString());
        json.addProperty("phoneNumber", resetpassword_phone_number.getText().toString());
        json.addProperty("code", resetpassword_pic_code_input.getText().toString());
        // Sends the uuid of the captcha last shown, which the typed code refers to.
        json.addProperty("uuid", uuid);
        new Thread(new CommonThread(handler, this, json, Urls.SEND_CODE, 202).postRunnable).start();
    }

    private void onClickConfirmBtn() {
        if (StringUtils.isEmpty(resetpassword_username.getText().toString())) {
            toast("请输入用户名！");
            return;
        }
        if (StringUtils.isEmpty(resetpassword_phone_number.getText().toString())) {
            toast("请输入手机号码！");
            return;
        }
        if (StringUtils.isEmpty(resetpassword_verification_code.getText().toString())) {
            toast("请输入验证码！");
            return;
        }
        if (StringUtils.isEmpty(resetpassword_pwd.getText().toString())) {
            toast("请输入密码！");
            return;
        }
        if (StringUtils.isEmpty(resetpassword_confirm_pwd.getText().toString())) {
            toast("请输入确认密码！");
            return;
        }
        // Requires 8 to 16 characters with at least one uppercase letter, one lowercase letter,
        // one digit and one character outside A–Z, a–z and 0–9. For example, "Abcdef1!" passes,
        // while "abcdef1!" fails for lack of an uppercase letter.
        if (!resetpassword_pwd.getText().toString().matches("^(?:(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9])).{8,16}$")) {
            toast("设置密码格式有误！");
            return;
        }
        if (!resetpassword_pwd.getText().toString().equals(resetpassword_confirm_pwd.getText().toString())) {
            toast("密码与确认密码输入不一致！");
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("account", resetpassword_username.getText().toString());
        json.addProperty("phoneNumber", resetpassword_phone_number.getText().toString());
        json.addProperty("smsCode", resetpassword_verification_code.getText().toString());
        // Only the MD5Utils digest of the new password is put in the request, not the typed text.
        json.addProperty("password", MD5Utils.digest(resetpassword_pwd.getText().toString()));
        new Thread(new CommonThread(handler, this, json, Urls.RESET_PASSWORD, 203).resetPassWordRunnable).start();
    }

    private void onClickResetPassworkBackBtn() {
        // Only type "3" with a messageInfo goes back to HomeActivity on the personal tab ("4");
        // every other case, including types "0" and "1", returns to login.
        if ("3".equals(resetPasswordType) && messageInfo != null) { //我的页面重置密码
            Intent home = new Intent(ResetPasswordActivity.this, HomeActivity.class);
            Bundle bundle = new Bundle();
            messageInfo.setTabType("4");
            bundle.putSerializable("messageInfo", messageInfo);
            home.putExtras(bundle);
            startActivity(home);
        } else { //登录前忘记密码
            startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update the views the worker threads report on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 201: //图形验证码
                    // uuid and the image are updated together, so the uuid sent later matches the
                    // picture shown.
                    PicCodeRes picCodeRes = (PicCodeRes) msg.obj;
                    uuid = picCodeRes.getUuid();
                    resetpassword_pic_code.setImageBitmap(StringUtils.base64ToBitmap(picCodeRes.getImg()));
                    break;
                case 202: //短信验证码已发送
                    timer.start();
                    toast("验证码已发送");
                    break;
                case 203: //修改密码成功
                    toast("密码修改成功，请重新登录");
                    // Starts LoginActivity without finishing this activity.
                    startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
                    break;
                default: //401 无网络，404/409 请求失败，500 系统异常
                    // Only these four codes cancel the countdown and restore the button; any other
                    // unmatched code just shows msg.obj as a toast.
                    if (msg.what == 401 || msg.what == 404 || msg.what == 409 || msg.what == 500) {
                        timer.cancel();
                        resetpassword_obtain_btn.setEnabled(true);
                        resetpassword_obtain_btn.setText("获取验证码");
                    }
                    toast(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    private void toast(String msg) {
        Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
