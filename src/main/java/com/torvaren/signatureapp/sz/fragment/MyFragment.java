/*
 * Shows the signed-in user's account page from the MessageInfo passed to newInstance, filling the
 * role label, status icon, account and fence name, and hiding or disabling rows by the user's
 * ConsumeOrDischarge value. Every row click goes through onClick to a helper, and most helpers
 * open another activity with the same MessageInfo in the extras. Version checks run
 * TrackThread.GetAppNewVersionThread on a new thread, which reports back through the handler; the
 * handler then either updates the version label or offers an update. Accepting the update shows
 * the progress dialog, downloads the APK with OkHttp, streams it to a file while posting progress
 * to the UI thread, and then offers to install it.
 */
package com.torvaren.signatureapp.sz.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.LoginActivity;
import com.torvaren.signatureapp.sz.activity.RoleSelectionFieldActivity;
import com.torvaren.signatureapp.sz.activity.my.AboutUsActivity;
import com.torvaren.signatureapp.sz.activity.my.CommonProblemActivity;
import com.torvaren.signatureapp.sz.activity.my.MyProjectShowActivity;
import com.torvaren.signatureapp.sz.activity.my.OperationalGuidelinesActivity;
import com.torvaren.signatureapp.sz.activity.my.ResetPasswordActivity;
import com.torvaren.signatureapp.sz.activity.my.SetUpActivity;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.thread.TrackThread;
import com.torvaren.signatureapp.sz.util.Config;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.UpdateAppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Registers itself as the listener for all ten rows, so a single onClick switch dispatches by view
 * id.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MyFragment";
    // 退出登录
    private RelativeLayout loginout;
    // 切换账号
    private RelativeLayout switch_account;
    // 切换角色
    private RelativeLayout switch_role;
    // 当前版本
    private RelativeLayout current_version;
    private RelativeLayout layout_about_us;// 关于我们
    private RelativeLayout layout_common_problem;// 常见问题
    private RelativeLayout layout_resetpassword;// 重置密码
    private RelativeLayout layout_my_headport;// 我的头像
    private RelativeLayout layout_operational_guidelines;// 新手操作指南
    private RelativeLayout layout_set_up;// 编辑信息
    /**
     * 我的界面 标记控制，当前用户是消纳还是排放
     */
    private TextView tag_terminal;// 消纳端
    /**
     * 用户账号，区县，认证情况
     */
    private TextView my_username;
    private TextView my_weilan;
    private ImageView user_status;// 账号状态
    // app 当前最版本
    private TextView app_version;
    /**
     * Static handle to the instance most recently created by newInstance. onHiddenChanged
     * refreshes only while it is non-null, and nothing here clears it.
     */
    public static MyFragment fragment = null;

    /**
     * Read from the arguments in onCreateView. The visibility rules, initview and most click
     * helpers dereference it, so the "messageInfo" argument must be set before the view is
     * created.
     */
    private MessageInfo messageInfo;
    private View view;// fragmentView
    /**
     * One dialog per view creation, reused by every download: normalUpdate shows it, and the
     * download callbacks set its progress and cancel it.
     */
    private ProgressDialog progressDialog;

    /**
     * Puts the profile into the arguments Bundle under "messageInfo", the same key onCreateView
     * reads back. Android keeps arguments across re-creation, which plain fields would lose.
     */
    public static MyFragment newInstance(MessageInfo messageInfo) {
        fragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "MyFragment");
        // 获取fragment布局文件
        view = inflater.inflate(R.layout.activity_my, container, false);
        // With no arguments, messageInfo stays null, and the ConsumeOrDischarge checks just below
        // would then fail.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // 获取Activity传进来的参数
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }
        // Built here rather than at field time because the dialog needs a Context, which exists
        // only once the fragment is attached.
        progressDialog = progress();
        loginout = (RelativeLayout) view.findViewById(R.id.loginout);
        switch_account = (RelativeLayout) view.findViewById(R.id.switch_account);
        switch_role = (RelativeLayout) view.findViewById(R.id.switch_role);
        current_version = (RelativeLayout) view.findViewById(R.id.current_version);
        layout_about_us = (RelativeLayout) view.findViewById(R.id.layout_about_us);
        layout_resetpassword = (RelativeLayout) view.findViewById(R.id.layout_resetpassword);
        layout_my_headport = (RelativeLayout) view.findViewById(R.id.layout_my_headport);
        layout_common_problem = (RelativeLayout) view.findViewById(R.id.layout_common_problem);
        layout_operational_guidelines = (RelativeLayout) view.findViewById(R.id.layout_operational_guidelines);
        layout_set_up = (RelativeLayout) view.findViewById(R.id.layout_set_up);

        tag_terminal = (TextView) view.findViewById(R.id.tag_terminal);
        my_username = (TextView) view.findViewById(R.id.my_username);
        my_weilan = (TextView) view.findViewById(R.id.my_weilan);
        user_status = (ImageView) view.findViewById(R.id.user_status);
        // app 当前版本
        app_version = (TextView) view.findViewById(R.id.app_version);

        // 为控件绑定点击事件
        loginout.setOnClickListener(this);
        switch_account.setOnClickListener(this);
        switch_role.setOnClickListener(this);
        current_version.setOnClickListener(this);
        layout_about_us.setOnClickListener(this);
        layout_resetpassword.setOnClickListener(this);
        layout_my_headport.setOnClickListener(this);
        layout_common_problem.setOnClickListener(this);
        layout_operational_guidelines.setOnClickListener(this);
        layout_set_up.setOnClickListener(this);

        // 设置不显示多用登录
        switch_role.setVisibility(View.GONE);
        // Users with the CONSUMEORDISCHARGE_12 value never see the edit-info row. The switch-role
        // row above is hidden for everyone, so onClickSwitchRoleBtn is reachable only if that row
        // is made visible again.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
            layout_set_up.setVisibility(View.GONE);
        }
        // Runs last because it writes into the views looked up above.
        initview(view);
        return view;
    }

    // 初始化数据
    private void initview(View view) {

        // 消纳排放 1 为消纳端 2 为排放端
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                tag_terminal.setText("排放端");
                // Only this branch enables the head-portrait row. Every other role path disables
                // it, so MyProjectShowActivity opens only for CONSUMEORDISCHARGE_2 users.
                layout_my_headport.setEnabled(true);
            } else {
                layout_my_headport.setEnabled(false);
            }
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {
            tag_terminal.setText("监管端");
            layout_my_headport.setEnabled(false);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)) {// 多身份
            // For multi-identity users the label depends on DumprruckOrShip: "D02" or "F01"
            // selects the same label as the CONSUMEORDISCHARGE_2 case, and any other value selects
            // the default label.
            if (messageInfo.getDumprruckOrShip().equals("D02") || messageInfo.getDumprruckOrShip().equals("F01")) {
                tag_terminal.setText("排放端");
                layout_my_headport.setEnabled(false);
            } else {
                tag_terminal.setText("消纳端");
                layout_my_headport.setEnabled(false);
            }
        } else {
            tag_terminal.setText("消纳端");
            layout_my_headport.setEnabled(false);
        }


        // The constant is on the left, so a null status gives false and shows the disabled icon
        // instead of throwing.
        if ("0".equals(messageInfo.getUserStatus())) {//0正常
            user_status.setImageResource(R.drawable.my_icon_enable);//标记当前用户状态
        } else {
            user_status.setImageResource(R.drawable.my_icon_disable);//标记当前用户状态
        }
        my_username.setText(messageInfo.getAppAccount());//设置用户账号

        // Supervisors show EgnrName in the fence line. Every other role shows SignFenceName.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {//设置围栏名称，监管端是egnrname
            my_weilan.setText(messageInfo.getEgnrName());
        } else {
            my_weilan.setText(messageInfo.getSignFenceName());//设置围栏名称
        }
        TrackThread trackThread;
        // Each initview call starts another worker thread. The "0" passed here, unlike the "1"
        // passed from the version row, is the only difference between the two checks made in this
        // file, and the result comes back as a Message to handler.
        trackThread = new TrackThread(handler, getContext(), "0");
        Thread t1 = new Thread(trackThread.GetAppNewVersionThread);
        t1.start();
    }

    /**
     * Built during fragment construction on the main thread, so it is bound to the main looper and
     * handleMessage may touch views directly. msg.obj is expected to be the response JSON string
     * for 200 and 201, and a ready message for 404 and 401.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Result that can lead to an update prompt: a newer server version opens
                // normalUpdate, and anything else ends in a toast. A parse failure is only logged.
                case 200:
                    String data = ((String) msg.obj);
                    try {
                        JSONObject json1 = new JSONObject(data);
                        String versionName = json1.getString("data");
                        Log.e("服务器版本名称versionName", versionName);
                        if (!StringUtils.isEmpty(versionName) && versionName.indexOf("V") != -1) {
                            // Takes the text between the first "V" and the last dot, so
                            // "app_V1.2.3.apk" yields "1.2.3" for comparison with the installed
                            // version name.
                            String Version1 = versionName.substring(versionName.indexOf("V") + 1, versionName.lastIndexOf("."));
                            String Version2 = UpdateAppUtil.getVersion(getContext());
                            if (UpdateAppUtil.isNewer(Version1, Version2)) {
                                normalUpdate();
                            } else {
                                toast("已是最新版本无需更新");
                            }
                        } else {
                            toast("已是最新版本无需更新");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                // Result that only refreshes the version label. It never opens a dialog.
                case 201:
                    String data1 = ((String) msg.obj);
                    try {
                        JSONObject json1 = new JSONObject(data1);
                        // Checks the serialized JSON text for "data". The text starts with "{", so
                        // a match is always past index 0 and the check works as a plain contains.
                        if (json1.toString().indexOf("data") > 0) {
                            String versionName = json1.getString("data");
                            Log.d("MyFragment服务器版本名称versionName", versionName);

                            // 本地当前最新版本
                            String localVersionName = UpdateAppUtil.getVersion(getContext());
                            Log.d("MyFragment本地版本名称localVersionName", localVersionName);
                            if (!StringUtils.isEmpty(versionName) && versionName.indexOf("V") != -1) {
                                // 截取 服务器版本号
                                String versionNumber = versionName.substring(versionName.indexOf("V") + 1, versionName.lastIndexOf("."));
                                // 比较本地版本号, 逐段按数字比较
                                if (UpdateAppUtil.isNewer(versionNumber, localVersionName)) {
                                    // 标识 有新版本
                                    Drawable upArrow = getResources().getDrawable(R.drawable.icon_new_version);
                                    // Places the new-version icon to the left of the text at its
                                    // intrinsic size. The other branches set only text, so an icon
                                    // set earlier stays on the view.
                                    app_version.setCompoundDrawablesWithIntrinsicBounds(upArrow, null, null, null);
                                    app_version.setText("检测到新版本V" + versionNumber);
                                } else {
                                    // 当前版本是本地最新版本
                                    app_version.setText(StringUtils.isEmpty(localVersionName) ? "V1.0.0" : "V" + localVersionName);
                                }
                            } else {
                                // 当前版本是本地最新版本
                                // 当前版本
                                app_version.setText(StringUtils.isEmpty(localVersionName) ? "V1.0.0" : "V" + localVersionName);
                            }
                        } else {
                            // With no data field, the label is built from the local version
                            // without the "V1.0.0" fallback used above.
                            String localVersionName = UpdateAppUtil.getVersion(getContext());
                            app_version.setText("V" + localVersionName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                // For 404 and 401 the message object is shown as the toast text, so the worker
                // must post a String there.
                case 404:
                    String error = (String) msg.obj;
                    toast(error);
                    break;
                case 401:
                    String erro2r = (String) msg.obj;
                    toast(erro2r);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 判断fragment 是否显示
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-runs initview each time the fragment is shown again. This refreshes labels from
        // messageInfo and starts a new background version check.
        if (fragment != null) {
            if (hidden == false) {
                initview(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.loginout:// 退出登录
                onClickLoginoutBtn(v);
                break;
            case R.id.switch_account:// 切换账号
                onClickSwitchAccountBtn(v);
                break;
            case R.id.switch_role:// 切换角色
                onClickSwitchRoleBtn(v);
                break;
            case R.id.current_version:// 当前版本
                onClickCurrentVersionBtn(v);
                break;
            case R.id.layout_about_us:// 关于我们
                onClickAboutUsBtn(v);
                break;
            case R.id.layout_resetpassword:// 重置密码
                onClickResetPasswordBtn(v);
                break;
            case R.id.layout_my_headport:// 我的项目头像
                onClickMyHeadportBtn(v);
                break;
            case R.id.layout_common_problem:// 常见问题
                onClickCommonProblemBtn(v);
                break;
            case R.id.layout_operational_guidelines:// 新手操作指南
                onClickOperationalGuidelinesBtn(v);
                break;
            case R.id.layout_set_up:// 编辑信息
                onClickSetUpBtn(v);
                break;
        }
    }

    /**
     * The other navigation helpers repeat this pattern: a fresh Intent, a Bundle carrying
     * messageInfo, then startActivity from the fragment's context.
     */
    private void onClickSetUpBtn(View v) {
        Intent intent = new Intent(getContext(), SetUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickOperationalGuidelinesBtn(View v) {
        Intent intent = new Intent(getContext(), OperationalGuidelinesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickCommonProblemBtn(View v) {
        Intent intent = new Intent(getContext(), CommonProblemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickResetPasswordBtn(View v) {
        Intent intent = new Intent(getContext(), ResetPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        // Adds the fixed string "3" under resetPasswordType next to the profile.
        bundle.putString("resetPasswordType", "3");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickMyHeadportBtn(View v) {
        Intent intent = new Intent(getContext(), MyProjectShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickAboutUsBtn(View v) {
        Intent intent = new Intent(getContext(), AboutUsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickCurrentVersionBtn(View v) {
        TrackThread trackThread;
        // Same worker as in initview but created with "1", started on each tap of the version row.
        trackThread = new TrackThread(handler, getContext(), "1");
        Thread t1 = new Thread(trackThread.GetAppNewVersionThread);
        t1.start();
    }

    private void onClickSwitchAccountBtn(View v) {
        // Passes loginType "1" so LoginActivity can tell a switch-account entry from the plain
        // entry used by logout, which passes no extras.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("loginType", "1");//切换账号
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onClickSwitchRoleBtn(View v) {
        // Opens the role picker only for multi-identity users whose DumprruckOrShip is "F01" or
        // "F02". Any other user's tap does nothing.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)) {
            if (messageInfo.getDumprruckOrShip().equals("F01") || messageInfo.getDumprruckOrShip().equals("F02")) {
                Intent intent = new Intent(getContext(), RoleSelectionFieldActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInfo", messageInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    private void onClickLoginoutBtn(View v) {
        // Starts LoginActivity with no extras. Nothing else is done with the session or this
        // screen here.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    // 弹出框点击更新
    private void normalUpdate() {
        // Buttons are listed in order, so position 1 is the second entry, the confirm button.
        // Position 0 only closes the alert.
        new AlertView("通知", "发现新版是否更新?", null, null,
                new String[]{"取消", "立即更新"},
                getContext(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 1) {
                    progressDialog.show();
                    download();
                }
            }
        }).show();
    }

    // 进度条
    private ProgressDialog progress() {
        // A custom title view replaces the default dialog title, so its padding, colour and size
        // come from this TextView.
        TextView title = new TextView(getContext());
        title.setText("正在更新");
        title.setPadding(0, 40, 0, 0);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#5d9eff"));
        title.setTextSize(23);
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.dialog_color));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置样式
        // A maximum of 100 matches the percentage computed in localStorage.
        progressDialog.setMax(100);
        // Back-press cannot dismiss it, so only the download callbacks close it, on failure, on
        // error or on completion.
        progressDialog.setCancelable(false);// 设置不可以取消
        progressDialog.setCustomTitle(title);//设置标题
        progressDialog.setProgress(0);// 设置进度条的初始进度为0
        return progressDialog;
    }

    // 下载实现
    private void download() {
        // The file path is taken from the application, which outlives this screen.
        final Context context = getContext().getApplicationContext();
        // A new client per download. enqueue runs the request asynchronously, and both callbacks
        // run on an OkHttp worker thread, not the UI thread.
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().url(Config.path + "/ebillVehicleImage/updown").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG-失败", e.toString());
                // UI work from the worker thread goes through runOnUiThread, which drops it if the
                // activity is gone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        Toast.makeText(getContext(), "网络请求失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws FileNotFoundException {
                Log.d("TAG-下载成功", response.code() + "---" + response.body().toString());
                // Always the same file name, so each download overwrites the previous APK in that
                // folder.
                final File file = new File(FilePathUtils.getlocalFileUrl(context) + "/apk/dzld.apk");
                // The folder must exist before localStorage opens the stream, because
                // FileOutputStream throws FileNotFoundException on a missing parent directory.
                if (!new File(FilePathUtils.getlocalFileUrl(context) + "/apk").exists()) {
                    new File(FilePathUtils.getlocalFileUrl(context) + "/apk").mkdirs();
                }
                // Copies the body on this worker thread, so the response is read here rather than
                // on the UI thread.
                localStorage(response, file);

            }
        });
    }

    // 保存APK到本地
    private void localStorage(final Response response, final File file) throws FileNotFoundException {
        // Blocks the calling thread until the body is read. A FileNotFoundException from opening
        // the file is thrown before the try and propagates to onResponse.
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        int len = 0;
        // Reads up to 2048 bytes per pass and posts one UI runnable per chunk, so a 4 MB file
        // queues about 2000 updates.
        byte[] buf = new byte[2048];
        try {
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                Log.d("TAG每次写入到文件大小", "onResponse: " + len);
                Log.d("TAG保存到文件进度：", file.length() + "/" + response.body().contentLength());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // file.length() is read when the runnable runs, not when the chunk was
                        // written. For example, 1,048,576 of 4,194,304 bytes gives 104,857,600 /
                        // 4,194,304 = 25.
                        progressDialog.setProgress((int) ((file.length() * 100) / response.body().contentLength()));
                        if (file.length() == response.body().contentLength()) {
                            // Several queued runnables can see the full length once the write
                            // finishes. Only the first still finds the dialog showing, cancels it,
                            // and opens the install prompt, so the prompt appears once.
                            if (progressDialog.isShowing()) {
                                progressDialog.setProgress(0);
                                progressDialog.cancel();
                                new AlertView("下载完成", "是否立即安装?", null, null,
                                        new String[]{"取消", "安装"},
                                        getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        if (position == 1) {
                                            installingAPK(file);
                                        }
                                    }
                                }).show();
                            }
                        }
                    }
                });
            }
            // Reached only after read returns -1, which marks the end of the body.
            fos.flush();
            fos.close();
            is.close();
        } catch (Exception e) {
            // Any exception during the copy resets and closes the dialog and shows a failure toast
            // through the same activity-checked UI path.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress(0);// 设置进度条的初始进度为0
                    progressDialog.cancel();
                    Toast.makeText(getContext(), "下载失败！", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
            Log.e("MyFragment", e.getStackTrace());
        }
    }

    // 安装apk
    private void installingAPK(File file) {
        //实现自动安装apk
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match a FileProvider declared in the manifest, and the
            // file's folder must be among that provider's configured paths, or getUriForFile
            // throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(getContext(), "com.torvaren.signatureapp.fileprovider", new File(file.getPath()));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 a raw file URI is used, with FLAG_ACTIVITY_NEW_TASK instead of a
            // permission grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * Runs r on the UI thread while this fragment still has its activity; a download that outlives
     * the screen (rotation, back) goes on writing without it.
     */
    private void runOnUiThread(Runnable r) {
        // Null once the fragment is detached; the runnable is then dropped, and progress and
        // result dialogs for that download are never shown.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }
}
