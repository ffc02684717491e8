/*
 * Runs the sign-in screen. It checks the user against two backends in turn, then opens the home or
 * role screen that fits the user's role. The login button starts LoginPostRun on a worker thread.
 * It posts the username and the MD5 digest of the password to Urls.LOGIN and reports the outcome
 * to the main-thread handler as a message code. Some outcomes (flag 1, code 301, and some 404 or
 * 500 texts) start SZLoginPostRun against Urls.SZ_LOGIN. Its JSON reply fills messageInfo. Other
 * successes store a token and fetch user info through CommonThread, and case 101 turns that into
 * gdMessageInfo. The static username and pwd fields, the default SharedPreferences and the two
 * message objects are state shared by the UI listeners, the worker threads and the handler. Helper
 * code also downloads an APK with a progress dialog, offers to install it, and handles a
 * double-press of Back to leave.
 */
package com.torvaren.signatureapp.sz;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.activity.RoleSelectionActivity;
import com.torvaren.signatureapp.gd.activity.my.ResetPasswordActivity;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.GdUserInfo;
import com.torvaren.signatureapp.gd.entity.LoginResult;
import com.torvaren.signatureapp.gd.entity.PlanFiledOrOutEngerVo;
import com.torvaren.signatureapp.gd.entity.ResultInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.Config;
import com.torvaren.signatureapp.gd.utils.Constants;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.HttpRequestUtils;
import com.torvaren.signatureapp.sz.util.MD5Utils;
import com.torvaren.signatureapp.gd.utils.OkGoHttpUtil;
import com.torvaren.signatureapp.gd.utils.SpUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.LoginBody;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.sz.model.userinfo.EbillUserInfo;
import com.torvaren.signatureapp.sz.model.userinfo.SourceDataResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements View.OnClickListener so that onClick below can route the login, forgot-password and
 * cancel views through one switch on the view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private Button login_btn;
    private RelativeLayout login_cancel;
    /**
     * These two views are static so that the static usernameDelListener can reach them. They
     * always point at the views of the most recently created instance, and the worker Runnables
     * read their text off the main thread.
     */
    static private EditText username;
    static private EditText pwd;
    private CheckBox rememberPassword;
    private TextView forgetPassword;
    private TextView username_tips;
    private TextView pwd_tips;
    /**
     * True while the password is masked. The touch listener flips it, and pwdTextWatcher reads it
     * to choose the matching right-hand icon, so the two must change together.
     */
    private Boolean visible = true;
    /**
     * Keys in the default SharedPreferences. The account is always restored on start. The
     * password, stored as typed, is restored only when the rememberPwd flag is true.
     */
    final String REMEMBER_PWD_PREF = "rememberPwd";
    final String ACCOUNT_PREF = "account";
    final String PASSWORD_PREF = "password";
    private SharedPreferences preference = null;
    /**
     * Goes to ResetPasswordActivity as an extra. It is "0" when the user asks for a reset and "1"
     * when the second login reports pwdStatus "1".
     */
    private String resetPasswordType = "0";
    /**
     * Read from the launching intent's extras. Only "1" shows the cancel button. A null from a
     * missing key keeps the button hidden, because the check uses "1".equals.
     */
    private String loginType = "0";
    private ProgressDialog progressDialog;
    /**
     * Created once per onCreate and filled step by step by the handler. Fields set by one login
     * attempt stay set for the next attempt unless a later branch overwrites them.
     */
    private MessageInfo messageInfo;
    private GdMessageInfo gdMessageInfo;
    /**
     * Created on first use by showLoading and reused by every later show and dismiss.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The download progress dialog is built ahead of time so the download callbacks always
        // have an instance to update or cancel.
        progressDialog = progress();
        // Asks for runtime permissions before the rest of the screen is set up. The outcome is
        // only reported through onRequestPermissionsResult.
        getJurisdiction();
        //初始化日志类
        new Log(getApplicationContext());
        // Both log helpers get the application context before the first Log.d call below writes
        // anything.
        new GdLog(getApplicationContext());
        Log.d("d", "==========程序启动================");

        // Extras are present only when a caller passed them. Otherwise loginType keeps its default
        // "0".
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            loginType = bundle.getString("loginType");
        }

        messageInfo = new MessageInfo();
        gdMessageInfo = new GdMessageInfo();

        login_btn = (Button) findViewById(R.id.login_btn);
        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        login_cancel = (RelativeLayout) findViewById(R.id.login_cancel);
        username = (EditText) findViewById(R.id.username);
        pwd = (EditText) findViewById(R.id.pwd);

        login_btn.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);

        // The watcher keeps the login button enabled only while both fields are non-empty. The
        // touch listener clears the field when its right-hand icon is tapped.
        username.addTextChangedListener(userNameTextWatcher);
        username.setOnTouchListener(usernameDelListener);

        pwd.addTextChangedListener(pwdTextWatcher);
        // The password touch listener toggles masking through the right-hand icon, and the watcher
        // redraws that icon whenever the text changes.
        pwd.setOnTouchListener(pwdVisibleListener);

        rememberPassword = findViewById(R.id.rememberPassword);

        // 监听CompoundButton的状态
        rememberPassword.setOnCheckedChangeListener(new RememberPasswordListener());
        preference = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        // The account is restored whatever the flag says. The password and the ticked checkbox
        // come back only when the last successful login had "remember" ticked.
        boolean isRemember = preference.getBoolean(REMEMBER_PWD_PREF, false);
        username.setText(preference.getString(ACCOUNT_PREF, ""));
        if (isRemember) {
            pwd.setText(preference.getString(PASSWORD_PREF, ""));
            rememberPassword.setChecked(true);
        }

        // Only callers that pass loginType "1" get a visible cancel button. It finishes this
        // activity and returns to the caller.
        if ("1".equals(loginType)) {
            this.login_cancel.setVisibility(View.VISIBLE);
            this.login_cancel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Forgot-password sets the reset type back to "0" first, because the handler may have left
        // it at "1" after a forced reset.
        switch (view.getId()) {
            case R.id.login_btn:
                onClickLoginButton(view);
                break;
            case R.id.forgetPassword:
                resetPasswordType = "0";
                onClickforgetPasswordBtn();
                break;
            case R.id.login_cancel:
                onClickLoginCancelBtn(view);
                break;
            default:
                break;
        }
    }

    private void onClickLoginCancelBtn(View view) {
        this.finish();
    }

    /**
     * A password equal to the fixed value checked here never reaches the server. The user goes
     * straight to the reset screen with the current resetPasswordType. Any other password starts
     * the network login on a new thread and shows the loading dialog.
     */
    private void onClickLoginButton(View view) {

        if ("Jsdw2018".equals(pwd.getText().toString())) {
            Log.d("d", "==========默认密码强制修改================");
            onClickforgetPasswordBtn();
        } else {
            new Thread(LoginPostRun).start();
            showLoading();
        }
    }

    //6.0权限问题
    private void getJurisdiction() {
        // Runtime checks apply only from API 23. If any one of the four checked permissions is
        // denied, the whole set is requested again with request code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED
                    || ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                        100);
            }
        }
    }

    //请求结束
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first grant result is examined, which is WRITE_EXTERNAL_STORAGE in the order
        // requested. A denial there shows a toast; other denials pass silently, and nothing is
        // requested again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        toast("权限申请失败");
                        return;
                    }
                }
        }
    }

    /**
     * Passes the reset type and whatever username is typed now, so the reset screen can start with
     * that account.
     */
    private void onClickforgetPasswordBtn() {
        Intent intent = (new Intent(getApplicationContext(), ResetPasswordActivity.class));
        Bundle bundle = new Bundle();
        bundle.putString("resetPasswordType", resetPasswordType);
        bundle.putString("username", username.getText().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Posts to the UI thread so both the worker Runnables and the handler can call it directly.
     */
    private void toast(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on its own thread, started once per login click. Looper.prepare is called on that fresh
     * thread each time. Quitting the looper before loop() makes loop() return at once, so the
     * thread ends after one pass.
     */
    Runnable LoginPostRun = new Runnable() {
        public void run() {
            try {
                Looper.prepare();
                Log.i(TAG, "开始登陆");

                // With no network, the loading dialog is dismissed and a toast is shown. No
                // message is sent, so no fallback login starts.
                Boolean isOpenNetwork = HttpRequestUtils.isOpenNetwork(getApplicationContext());
                if (isOpenNetwork) {
                    LoginBody loginBody = new LoginBody();
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    loginBody.setUsername(username.getText().toString());
                    loginBody.setAccount(username.getText().toString());
                    loginBody.setMode(1);
                    // The same text fills both username and account. Only the MD5Utils digest of
                    // the typed password is sent.
                    loginBody.setPassword(MD5Utils.digest(pwd.getText().toString()));
                    String param = gson.toJson(loginBody);
                    HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
                    String result = httpRequestUtils.requestPostLogin(Urls.LOGIN, param);
                    ResultInfo<LoginResult> info = new ResultInfo<LoginResult>();
                    // The TypeToken keeps the generic argument, so Gson builds data as a
                    // LoginResult instead of a generic map.
                    Type type = new TypeToken<ResultInfo<LoginResult>>() {
                    }.getType();
                    // The reply is parsed before the failure checks below. A body that is not a
                    // JSON object makes fromJson throw, and the catch turns that into code 301.
                    info = gson.fromJson(result, type);
                    // An empty reply, the system-error text, or a reply containing "Bad Gateway"
                    // is retried once with the same URL and body. If the second reply fails the
                    // same way, it becomes code 301, which the handler answers with the second
                    // login.
                    if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway") || result.isEmpty()) {
                        result = httpRequestUtils.requestPostLogin(Urls.LOGIN, param);
                        info = gson.fromJson(result, type);
                        if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")) {
                            sendMessage(301, "省平台连不到");
                        } else {
                            // Codes map to handler messages. 500 sends only the message text. 200
                            // dismisses the loading dialog, shows a toast and sends the
                            // LoginResult as code 99. Any other code sends the whole raw reply as
                            // 404.
                            if (info.getCode() == 500) {
                                sendMessage(500, info.getMsg());
                            } else if (info.getCode() == 200) {
                                clearLoading();
                                toast(StringUtils.isEmpty(info.getMsg()) ? "登录成功" : info.getMsg());
                                //登陆成功
                                sendMessage(99, info.getData());
                            } else {
                                sendMessage(404, result);
                            }
                        }
                    } else {
                        // Same mapping as the retry branch, applied to a first reply that passed
                        // the failure checks.
                        if (info.getCode() == 500) {
                            sendMessage(500, info.getMsg());
                        } else if (info.getCode() == 200) {
                            //登陆成功
                            clearLoading();
                            toast(StringUtils.isEmpty(info.getMsg()) ? "登录成功" : info.getMsg());
                            sendMessage(99, info.getData());
                        } else {
                            sendMessage(404, result);
                        }
                    }
                } else {
                    //无网络连接
                    clearLoading();
                    toast("无网络连接");
                }

                // Quit is queued before loop(), so loop() sees a quitting queue and returns at
                // once.
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                clearLoading();
                sendMessage(301, "省平台连不到");
                Log.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * Builds the same login body as LoginPostRun but posts it to Urls.SZ_LOGIN. The raw reply is
     * passed on unparsed as code 1, and the handler reads it with fastjson.
     */
    Runnable SZLoginPostRun = new Runnable() {
        public void run() {
            try {
                Looper.prepare();
                Log.i(TAG, "开始登陆");
                Boolean isOpenNetwork = HttpRequestUtils.isOpenNetwork(getApplicationContext());
                if (isOpenNetwork) {
                    LoginBody loginBody = new LoginBody();
                    Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                    loginBody.setUsername(username.getText().toString());
                    loginBody.setAccount(username.getText().toString());
                    loginBody.setMode(1);
                    loginBody.setPassword(MD5Utils.digest(pwd.getText().toString()));
                    String param = gson.toJson(loginBody);
                    HttpRequestUtils httpRequestUtils = new HttpRequestUtils();
                    String result = httpRequestUtils.requestPostLogin(Urls.SZ_LOGIN, param);
                    if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway") || result.isEmpty()) {
                        // 切换到备用地址后重试
                        if (Config.path.equals(Config.path_bak)) {
                            Config.path = Config.path_bak2;
                        } else {
                            Config.path = Config.path_bak;
                        }
                        result = httpRequestUtils.requestPostLogin(Urls.SZ_LOGIN, param);
                        // A second failure ends here with a toast. No message is posted, so no
                        // further fallback runs.
                        if (result.isEmpty() || result.equals("系统异常") || result.contains("Bad Gateway")) {
                            clearLoading();
                            toast("网络异常");
                        } else {
                            sendMessage(1, result);
                        }
                    } else {
                        sendMessage(1, result);
                    }

                } else {
                    //无网络连接
                    clearLoading();
                    toast("无网络连接");
                }

                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions in this second login only dismiss the dialog and are logged. The user
                // stays on the login screen with no toast.
                clearLoading();
                Log.e(TAG, e.getStackTrace());
            }
        }
    };

    /**
     * All three overloads wrap a code and a payload for the handler in the same way. The compiler
     * picks one from the argument's static type: String replies use this one, and a LoginResult
     * such as info.getData() uses the Object one.
     */
    private void sendMessage(int i, String result) {
        Message message = new Message();
        message.what = i;
        message.obj = result;

        handler.sendMessage(message);
    }

    private void sendMessage(int i, ResultInfo result) {
        Message message = new Message();
        message.what = i;
        message.obj = result;

        handler.sendMessage(message);
    }

    private void sendMessage(int i, Object result) {
        Message message = new Message();
        message.what = i;
        message.obj = result;

        handler.sendMessage(message);
    }

    /**
     * Created with no Looper argument while the activity is being built on the main thread, so
     * handleMessage runs there. That makes the UI changes and startActivity calls in every case
     * possible here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An editor is made for every message, but only cases 1 and 99 write to it and apply
            // it. The stored credentials therefore change only after a successful reply.
            SharedPreferences.Editor editor = preference.edit();
            switch (msg.what) {
                case 1:
                    // Case 1 carries the raw second-login reply. When "success" is false, the
                    // server's showMsg text is shown and nothing else happens.
                    String result = (String) msg.obj;
                    clearLoading();
                    JSONObject jsonObject = JSON.parseObject(result);
                    if (!(Boolean) jsonObject.get("success")) {
                        toast(jsonObject.get("showMsg").toString());
                    } else {

                        // The account is saved on every success. The typed password and the flag
                        // are saved only when the checkbox is ticked; otherwise the stored
                        // password is blanked so the next start leaves the field empty.
                        editor.putString(ACCOUNT_PREF, username.getText().toString());
                        if (rememberPassword.isChecked()) {
                            editor.putBoolean(REMEMBER_PWD_PREF, true);
                            editor.putString(PASSWORD_PREF, pwd.getText().toString());
                        } else {
                            editor.putBoolean(REMEMBER_PWD_PREF, false);
                            editor.putString(PASSWORD_PREF, "");
                        }
                        editor.apply();
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                        // The data member is turned back into a JSON string so Gson, with the same
                        // date format, can build a SourceDataResult from it. Nothing is routed
                        // when data is empty.
                        String data = jsonObject.get("data").toString();
                        Log.i(TAG, "登陆完成");
                        Log.d("d", "==========登录================");
                        if (!StringUtils.isEmpty(data)) {
                            SourceDataResult sourceDataResult = gson.fromJson(data, SourceDataResult.class);
                            //密码状态为1：密码超过90天未修改
                            if (!StringUtils.isEmpty(sourceDataResult.getPwdStatus()) && "1".equals(sourceDataResult.getPwdStatus())) {
                                Log.d("d", "==========密码超过90天未修改================");
                                toast("密码超过90天未修改，请修改密码！");
                                resetPasswordType = "1";
                                onClickforgetPasswordBtn();
                            } else {
                                EbillUserInfo userInfo = sourceDataResult.getUserInfo();
                                try {
                                    //保存登录时间
                                    SpUtils.put(getApplicationContext(), "loginTime", new Date(System.currentTimeMillis()));
                                    //保存识别秘钥
                                    SpUtils.putString(getApplicationContext(), "key", userInfo.getAppPwd());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // These user fields are copied for every user type before the
                                // type-specific branches add their own fields.
                                messageInfo.setSignFence(userInfo.getSignFence());
                                messageInfo.setUserId(userInfo.getUserId());
                                messageInfo.setUserName(userInfo.getUserName());
                                messageInfo.setAppAccount(userInfo.getAppAccount());
                                messageInfo.setUserStatus(String.valueOf(userInfo.getStatus()));
                                //根据登陆账号类型，进入相应角色界面
                                //登录用户为   消纳方   2的
                                if (userInfo.getUserType().equals(Constants.CONSUMEORDISCHARGE_2)) {
                                    EbillDisposalField disposalField = sourceDataResult.getDisposalField();
                                    if (disposalField != null) {
                                        //如果当前消纳点是海运码头
                                        messageInfo.setConsumeOrDischarge(Constants.CONSUMEORDISCHARGE_4);
                                        messageInfo.setEgnrName(disposalField.getFieldName());
                                        messageInfo.setFieldId(disposalField.getFieldId());
                                        messageInfo.setFieldNo(disposalField.getFieldNo());
                                        messageInfo.setDisposalUnit(sourceDataResult.getDisposalUnit());
                                        messageInfo.setDisposalUnitAddress(disposalField.getAddress());
                                        messageInfo.setSignFenceName(sourceDataResult.getUserAreaName());
                                        messageInfo.setDumprruckOrShip("F01");
                                        // HomeActivity here is not imported, so it is the class in
                                        // this package. The gd home screen is opened only by
                                        // goGdHomeActivity.
                                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("messageInfo", messageInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        //消纳点不是海运码头
                                        messageInfo.setConsumeOrDischarge(Constants.CONSUMEORDISCHARGE_2);
                                        messageInfo.setEgnrName(sourceDataResult.getPrjInfoEngName());
                                        messageInfo.setCstrUnit(sourceDataResult.getPrjconstructionUnit());
                                        messageInfo.setEgnrAddress(sourceDataResult.getPrjInfoAddress());
                                        messageInfo.setSignFenceName(sourceDataResult.getUserAreaName());

                                        messageInfo.setPrjInfoSiteAuditStatus(sourceDataResult.getPrjInfoSiteAuditStatus());

                                        messageInfo.setProjectId(sourceDataResult.getPrjInfoId());
                                        messageInfo.setPrjInfoCounty(sourceDataResult.getPrjInfoCounty());

                                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("messageInfo", messageInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                    //海运码头  12
                                } else if (userInfo.getUserType().equals(Constants.CONSUMEORDISCHARGE_12)) {
                                    // Type 12 reads the disposal field's name, id, number and
                                    // address directly, so it depends on the reply including a
                                    // disposal field.
                                    messageInfo.setConsumeOrDischarge(Constants.CONSUMEORDISCHARGE_12);
                                    EbillDisposalField disposalField = sourceDataResult.getDisposalField();
                                    messageInfo.setEgnrName(disposalField.getFieldName());
                                    messageInfo.setDisposalUnit(sourceDataResult.getDisposalUnit());
                                    messageInfo.setDisposalUnitAddress(disposalField.getAddress());
                                    messageInfo.setSignFenceName(sourceDataResult.getUserAreaName());

                                    messageInfo.setFieldId(disposalField.getFieldId());
                                    messageInfo.setFieldNo(disposalField.getFieldNo());

                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("messageInfo", messageInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else if (userInfo.getUserType().equals(Constants.CONSUMEORDISCHARGE_4)) {

                                    EbillDisposalField disposalField = sourceDataResult.getDisposalField();
                                    messageInfo.setConsumeOrDischarge(Constants.CONSUMEORDISCHARGE_4);
                                    messageInfo.setEgnrName(disposalField.getFieldName());
                                    messageInfo.setFieldId(disposalField.getFieldId());
                                    messageInfo.setFieldNo(disposalField.getFieldNo());
                                    messageInfo.setDisposalUnit(sourceDataResult.getDisposalUnit());
                                    messageInfo.setDisposalUnitAddress(disposalField.getAddress());
                                    messageInfo.setSignFenceName(sourceDataResult.getUserAreaName());

                                    //如果当前消纳点是海运码头
                                    if (disposalField.getFieldType() == 2) {
                                        Intent intent = new Intent(LoginActivity.this, com.torvaren.signatureapp.sz.activity.RoleSelectionActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("messageInfo", messageInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else if (disposalField.getFieldType() == 4) {
                                        //如果当前消纳点是驳船转运港
                                        messageInfo.setDumprruckOrShip("F02");
                                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                        Bundle bundle = new Bundle();
                                        messageInfo.setTabType("1");
                                        bundle.putSerializable("messageInfo", messageInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    } else {
                                        //如果当前消纳点是单位工程
                                        messageInfo.setDumprruckOrShip("D01");
                                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("messageInfo", messageInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                } else if (userInfo.getUserType().equals(Constants.CONSUMEORDISCHARGE_33)) {
                                    messageInfo.setConsumeOrDischarge(Constants.CONSUMEORDISCHARGE_33);
                                    messageInfo.setEgnrName(sourceDataResult.getPrjInfoEngName());
                                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("messageInfo", messageInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    break;
                // Case 99 follows a successful first login. The credentials are saved as in case
                // 1. The LoginResult is then round-tripped through fastjson into a fresh
                // LoginResult, and its flag decides the next step.
                case 99:
                    clearLoading();
                    editor.putString(ACCOUNT_PREF, username.getText().toString());
                    if (rememberPassword.isChecked()) {
                        editor.putBoolean(REMEMBER_PWD_PREF, true);
                        editor.putString(PASSWORD_PREF, pwd.getText().toString());
                    } else {
                        editor.putBoolean(REMEMBER_PWD_PREF, false);
                        editor.putString(PASSWORD_PREF, "");
                    }
                    editor.apply();

                    LoginResult loginResult = JSON.parseObject(JSONObject.toJSONString(msg.obj), LoginResult.class);
                    // Flag 1 sends the user on to the second login and shows the loading dialog
                    // again. A null flag or any other value takes the token path.
                    if (loginResult.getFlag() != null && loginResult.getFlag() == 1) {
                        //去市平台拿运输信息
                        new Thread(SZLoginPostRun).start();
                        showLoading();
                        Log.d("s", "============市平台");
                    } else {
                        //获取点治理token
                        JsonObject tokenObject = new JsonObject();
                        tokenObject.addProperty("access-token", loginResult.getAccess_token());
                        tokenObject.addProperty("account", username.getText().toString());
                        //将点治理token放入GlobalVariable中全局变量
                        SpUtils.putString(MapApplication.getMapAppContext(), "access-token", loginResult.getAccess_token());
                        SpUtils.putString(MapApplication.getMapAppContext(), "account", username.getText().toString());

                        GlobalVariable.account = username.getText().toString();
                        GlobalVariable.token = "Bearer " + loginResult.getAccess_token();
                        // After the new token is set, the OkGoHttpUtil singleton is cleared, but
                        // only when getInstance returns one.
                        if (OkGoHttpUtil.getInstance() != null) {
                            OkGoHttpUtil.clear();
                        }
                        //用点治理token获取   用户信息（点治理）
                        CommonThread commonThread = new CommonThread(handler, getApplicationContext(), tokenObject, Urls.GET_USER_INFO, Integer.valueOf(101));
                        new Thread(commonThread.postRunnable).start();
                    }
                    break;
                // Case 101 converts the payload to GdUserInfo through a fastjson round-trip. The
                // account fills both account and userId, and disposalNo fills both fieldNo and
                // fieldId.
                case 101:
                    try {
                        GdUserInfo userInfo = new GdUserInfo();
                        userInfo = JSON.parseObject(JSONObject.toJSONString(msg.obj), GdUserInfo.class);
                        System.out.println("获取用户信息成功------" + userInfo.toString());
                        gdMessageInfo.setGdUserInfo(userInfo);
                        gdMessageInfo.setUserType(userInfo.getUserType());
                        gdMessageInfo.setAccount(userInfo.getAccount());
                        gdMessageInfo.setUserId(userInfo.getAccount());
                        gdMessageInfo.setFieldNo(userInfo.getDisposalNo());
                        gdMessageInfo.setFieldId(userInfo.getDisposalNo());
                        gdMessageInfo.setProjectId(userInfo.getProjNo());


                        gdMessageInfo.setTabType("1");
                        // 将工程审批权限和运输点审批权限转为列表
                        Map<String, Object> map = new HashMap<>();
                        List<PlanFiledOrOutEngerVo> planXNFiledList = new ArrayList<>();
                        List<PlanFiledOrOutEngerVo> outEngerList = new ArrayList<>();
                        // Each map entry becomes one PlanFiledOrOutEngerVo with the key as the
                        // number and the value as the name. For example, {"D1":"Site A"} gives one
                        // entry with planDisFieldNo D1. A null map leaves its list empty, and the
                        // order follows the map's iteration order.
                        Map<String, String> disposalMap = gdMessageInfo.getGdUserInfo().getDisposalMap();
                        if (disposalMap != null) {
                            for (Map.Entry<String, String> entry : disposalMap.entrySet()) {
                                PlanFiledOrOutEngerVo planFiledOrOutEngerVo = new PlanFiledOrOutEngerVo();
                                planFiledOrOutEngerVo.setPlanDisFieldNo(entry.getKey());
                                planFiledOrOutEngerVo.setPlanDisFieldName(entry.getValue());
                                planXNFiledList.add(planFiledOrOutEngerVo);
                            }
                        }

                        Map<String, String> engineeringMap = gdMessageInfo.getGdUserInfo().getEngineeringMap();
                        if (engineeringMap != null) {
                            for (Map.Entry<String, String> entry : engineeringMap.entrySet()) {
                                PlanFiledOrOutEngerVo planFiledOrOutEngerVo = new PlanFiledOrOutEngerVo();
                                planFiledOrOutEngerVo.setOutEgnrNo(entry.getKey());
                                planFiledOrOutEngerVo.setOutEgnrName(entry.getValue());
                                outEngerList.add(planFiledOrOutEngerVo);
                            }
                        }
                        gdMessageInfo.getGdUserInfo().setPlanXNFiledList(planXNFiledList);
                        gdMessageInfo.getGdUserInfo().setOutEngerList(outEngerList);

                        //判断当前用户类型
                        if (userInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)) {
                            //如果用户是消纳码头操作多个任务(多个转运港操作多个任务)
                            if (userInfo.getDisposalType() == 2) {
                                Intent intent = new Intent(LoginActivity.this, RoleSelectionActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("messageInfo", gdMessageInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if (userInfo.getDisposalType() == 4) {
                                //如果用户是多个转运港操作单个任务(只放行到当前转运港操作)
                                gdMessageInfo.setOperationType("F02");
                                goGdHomeActivity();
                            } else {
                                //如果用户是多个单位工程操作单个任务(只放行到当前单位工程操作)
                                gdMessageInfo.setOperationType("D01");
                                goGdHomeActivity();
                            }
                        } else {
                            // 其他用户登录(走普通流程)
                            goGdHomeActivity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                // Code 200 is accepted, but nothing is done with it.
                case 200:
                    String result1 = (String) msg.obj;
                    break;
                // Code 401 shows its payload text as a toast after dismissing the loading dialog.
                case 401:
                    clearLoading();
                    String result2 = (String) msg.obj;
                    toast(result2);
                    break;
                case 404:
                    clearLoading();
                    String result3 = (String) msg.obj;
                    // The text decides the fallback. A message that says the account does not
                    // exist, and does not say the password is wrong, starts the second login. For
                    // example, "用户不存在" falls back, while a text that also contains "密码错误" is only
                    // shown as a toast.
                    if (result3.indexOf("不存在") != -1 && result3.indexOf("密码错误") == -1) {
                        new Thread(SZLoginPostRun).start();
                        showLoading();
                    } else {
                        toast(result3);
                    }

                    break;
                case 500:
                    clearLoading();
                    String result4 = (String) msg.obj;
                    // Same rule as case 404, applied to the message text that LoginPostRun sends
                    // with code 500.
                    if (result4.indexOf("不存在") != -1 && result4.indexOf("密码错误") == -1) {
                        new Thread(SZLoginPostRun).start();
                        showLoading();
                    } else {
                        toast(result4);
                    }
                    break;
                // Code 301 comes from an unreachable first platform or any exception in
                // LoginPostRun, and it always falls back to the second login. The same loading
                // dialog is dismissed and shown again.
                case 301:
                    clearLoading();
                    new Thread(SZLoginPostRun).start();
                    showLoading();
                    break;
            }
        }
    };

    //清除EditText右侧的X按钮
    static private View.OnTouchListener usernameDelListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable drawable = username.getCompoundDrawables()[2];
            if (drawable == null) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // The tap counts as hitting the icon when x passes width minus right padding minus
            // icon width. For example, with a width of 600, padding of 20 and an icon of 40, an
            // ACTION_UP at x greater than 540 clears the text. Returning false lets the EditText
            // still take focus and place the cursor.
            if (event.getX() > username.getWidth()
                    - username.getPaddingRight()
                    - drawable.getIntrinsicWidth()) {
                username.setText("");
            }
            return false;
        }
    };

    //显示隐藏密码
    private View.OnTouchListener pwdVisibleListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Drawable drawable = pwd.getCompoundDrawables()[2];
            if (drawable == null) {
                return false;
            }
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            // The hit area uses username's width and right padding together with the width of
            // pwd's own icon.
            if (event.getX() > username.getWidth()
                    - username.getPaddingRight()
                    - drawable.getIntrinsicWidth()) {
                // Masked becomes visible with the "kj" icon and a visible-password input type.
                // Visible becomes masked with the "bkj" icon and a text-password input type.
                // pwdTextWatcher uses the same icon for each state.
                if (visible) {
                    visible = false;
                    Drawable d = getResources().getDrawable(R.mipmap.login_pwd_kj);
                    pwd.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    visible = true;
                    Drawable d = getResources().getDrawable(R.mipmap.login_pwd_bkj);
                    pwd.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
                    pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
            return false;
        }
    };

    private TextWatcher userNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");
            // This local Drawable named username hides the static field, so the view is reached as
            // LoginActivity.username.
            Drawable username = getResources().getDrawable(R.mipmap.login_username_icon);
            // A non-empty username shows the clear icon. The button is enabled, with the "kd"
            // background, only when pwd is also non-empty. Any other state disables it and shows
            // the plain background.
            if (s.length() > 0) {
                Drawable close = getResources().getDrawable(R.mipmap.login_username_close);
                LoginActivity.username.setCompoundDrawablesWithIntrinsicBounds(username, null, close, null);
                if (pwd.getText().length() > 0) {
                    login_btn.setClickable(true);
                    login_btn.setEnabled(true);
                    login_btn.setBackgroundResource(R.drawable.login_btn_kd);
                    login_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseWhite));
                } else {
                    login_btn.setClickable(false);
                    login_btn.setEnabled(false);
                    login_btn.setBackgroundResource(R.drawable.login_btn);
                    login_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseWhite));
                }
            } else {
                LoginActivity.username.setCompoundDrawablesWithIntrinsicBounds(username, null, null, null);
                login_btn.setClickable(false);
                login_btn.setEnabled(false);
                login_btn.setBackgroundResource(R.drawable.login_btn);
                login_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseWhite));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

        }
    };

    private TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG", "onTextChanged--------------->");
            // The left icon is always the password icon. The right-hand icon is added only while
            // there is text, so an empty field leaves pwdVisibleListener nothing to hit.
            Drawable username = getResources().getDrawable(R.mipmap.login_pwd_icon);
            if (s.length() > 0) {
                // Uses the same rule as the username watcher: the button is enabled only when both
                // fields hold text.
                if (LoginActivity.username.getText().length() > 0) {
                    login_btn.setClickable(true);
                    login_btn.setEnabled(true);
                    login_btn.setBackgroundResource(R.drawable.login_btn_kd);
                    login_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseWhite));
                } else {
                    login_btn.setClickable(false);
                    login_btn.setEnabled(false);
                    login_btn.setBackgroundResource(R.drawable.login_btn);
                    login_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseWhite));
                }
                // Keeps the right-hand icon in step with the current masking state, so that typing
                // does not reset the icon set by pwdVisibleListener.
                if (visible) {
                    Drawable open = getResources().getDrawable(R.mipmap.login_pwd_bkj);
                    pwd.setCompoundDrawablesWithIntrinsicBounds(username, null, open, null);
                } else {
                    Drawable close = getResources().getDrawable(R.mipmap.login_pwd_kj);
                    pwd.setCompoundDrawablesWithIntrinsicBounds(username, null, close, null);
                }
            } else {
                pwd.setCompoundDrawablesWithIntrinsicBounds(username, null, null, null);
                login_btn.setClickable(false);
                login_btn.setEnabled(false);
                login_btn.setBackgroundResource(R.drawable.login_btn);
                login_btn.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.baseWhite));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG", "afterTextChanged--------------->");

        }
    };

    /**
     * Builds a horizontal, non-cancelable dialog with a 0 to 100 range and a custom title view.
     * The download callbacks set its progress and cancel it.
     */
    private ProgressDialog progress() {
        final TextView textView = new TextView(LoginActivity.this);
        textView.setText("正在更新");    // 提示内容
        textView.setPadding(0, 40, 0, 0);  // 提示框位置
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#5d9eff"));  // 字体颜色
        textView.setTextSize(23); // 字体大小
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_color));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCustomTitle(textView);
        progressDialog.setProgress(0);
        return progressDialog;
    }

    /**
     * OkHttp runs these callbacks on a background thread. Every dialog or toast change is
     * therefore posted with runOnUiThread, while the file work stays on the callback thread.
     */
    private void download() {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(Config.path + "/ebillVehicleImage/updown").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG-失败", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        Toast.makeText(getApplicationContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws FileNotFoundException {
                Log.d("TAG-下载成功", response.code() + "---" + response.body().toString());
                // The APK always goes to a fixed name under the app's local file path. The apk
                // folder is created first if needed, because FileOutputStream cannot create
                // missing directories.
                final File file = new File(FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/apk/dzld.apk");

                if (!new File(FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/apk").exists()) {
                    new File(FilePathUtils.getlocalFileUrl(getApplicationContext()) + "/apk").mkdirs();
                }

                localStorage(response, file);
            }
        });
    }

    /**
     * Copies the response body to the file in 2048-byte chunks on the calling thread, posting a
     * progress update to the UI after each chunk.
     */
    private void localStorage(Response response, File file) throws FileNotFoundException {
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);

        byte[] buf = new byte[2048];
        int len = 0;
        try {
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                Log.d("TAG每次写入到文件大小", "onResponse: " + len);
                Log.d("TAG保存到文件进度：", file.length() + "/" + response.body().contentLength());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percentage is the bytes written times 100 divided by the content
                        // length. For example, 512000 of 2048000 gives 25. file.length() is a
                        // long, so the multiplication does not overflow int before the division.
                        progressDialog.setProgress((int) ((file.length() * 100) / response.body().contentLength()));
                        // Once the file size equals the content length and the dialog is still
                        // showing, the dialog is reset and closed. The user then gets a choice
                        // between cancel and install, and only position 1, install, starts the
                        // installer.
                        if (file.length() == response.body().contentLength()) {
                            if (progressDialog.isShowing()) {
                                progressDialog.setProgress(0);
                                progressDialog.cancel();
                                new AlertView("下载完成", "是否立即安装?", null, null, new String[]{"取消", "安装"}, LoginActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 1) {
                                            installingAPK(file);
                                        }
                                    }
                                })
                                        .show();
                            }
                        }
                    }
                });
            }

            fos.flush();
            //下载完成
            fos.close();
            is.close();

        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress(0);
                    progressDialog.cancel();
                    Toast.makeText(getApplicationContext(), "下载失败！", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
            Log.e(TAG, e.getStackTrace());
        }
    }

    private void installingAPK(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24 the file must be shared through the FileProvider authority with read
        // permission granted on the URI. Older versions pass a plain file URI with
        // FLAG_ACTIVITY_NEW_TASK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //  判断版本大于等于7.0
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 对目标应用临时授权该Uri所代表的文件
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.torvaren.signatureapp.fileprovider", new File(file.getPath()));// 此处的 fileProvider 需要和清单文件中的 authorities 保持一致
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Opens the gd home screen with gdMessageInfo as "messageInfo", with tab "1" set just before
     * the start.
     */
    public void goGdHomeActivity() {
        Intent intent = new Intent(LoginActivity.this, com.torvaren.signatureapp.gd.activity.HomeActivity.class);
        Bundle bundle = new Bundle();
        gdMessageInfo.setTabType("1");//设置刚进来展示工地
        bundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Static, so the state is shared by all instances. A second Back within 2000 ms sends the user
     * to the launcher without finishing this activity. For example, presses at 0 s and 1.5 s go
     * home, while a second press at 2.5 s shows the toast again.
     */
    private static boolean mBackKeyPressed = false;//记录是否有首次按键

    @Override
    public void onBackPressed() {

        if (!mBackKeyPressed) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mBackKeyPressed = true;
            new Timer().schedule(new TimerTask() {//延时两秒，如果超出则清除第一次按键记录
                @Override
                public void run() {
                    mBackKeyPressed = false;
                }
            }, 2000);
        } else {//回到桌面
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

        }
    }

    /**
     * Takes no action when the box is ticked or cleared. Cases 1 and 99 read the checkbox state
     * only after a successful login.
     */
    private class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.rememberPassword:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only one LoadingDialog is ever created, so repeated calls from login retries show the same
     * instance again.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    /**
     * Does nothing before showLoading has created the dialog.
     */
    public void clearLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
