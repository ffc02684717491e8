/*
 * The "My" profile screen: it shows the signed-in user's terminal type, account name, fence or
 * supervision-area name, enabled or disabled status and app version, and opens a screen for each
 * menu row. The user data arrives as a serialized GdMessageInfo in the arguments set by
 * newInstance, and onCreateView must read it before initview fills the views. Version checks hand
 * the handler and a code, 200 or 201, to a CommonThread worker, and the handler's cases of the
 * same numbers act on the reply. An accepted update downloads the APK with OkHttp, writes it to
 * app storage while driving a progress dialog, and installs it only if its signatures equal the
 * installed app's.
 */
package com.torvaren.signatureapp.gd.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.RoleSelectionFieldActivity;
import com.torvaren.signatureapp.gd.activity.my.AboutUsActivity;
import com.torvaren.signatureapp.gd.activity.my.CommonProblemActivity;
import com.torvaren.signatureapp.gd.activity.my.MyProjectShowActivity;
import com.torvaren.signatureapp.gd.activity.my.OperationalGuidelinesActivity;
import com.torvaren.signatureapp.gd.activity.my.PolicyShowActivity;
import com.torvaren.signatureapp.gd.activity.my.ResetPasswordActivity;
import com.torvaren.signatureapp.gd.activity.my.SetUpActivity;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.FilePathUtils;
import com.torvaren.signatureapp.gd.utils.SpUtils;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.UpdateAppUtil;
import com.torvaren.signatureapp.sz.LoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的界面
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "MyFragment";
    private View view;
    private RelativeLayout loginout, switch_account, switch_role, current_version, layout_about_us,
            layout_resetpassword, layout_my_headport, layout_common_problem, layout_operational_guidelines, layout_set_up,
            layout_policy_show;
    private TextView tag_terminal, my_username, my_weilan,app_version;
    private ImageView user_status;
    /**
     * Holds the instance most recently built by newInstance; onHiddenChanged only tests it for
     * null, while the view it refreshes is always this instance's own.
     */
    public static MyFragment fragment;
    /**
     * Read from the arguments in onCreateView and dereferenced without null checks by initview and
     * the click handlers, so the fragment must be created through newInstance with a non-null
     * message.
     */
    private GdMessageInfo gdMessageInfo;
    /**
     * Built once in onCreateView, shown by normalUpdate, then advanced and cancelled by the
     * download code from posted runnables.
     */
    private ProgressDialog progressDialog;




    /**
     * Stores the message under "messageInfo", the same key onCreateView reads, and also overwrites
     * the static fragment field.
     */
    public static MyFragment newInstance(GdMessageInfo messageInfo) {
        fragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GdLog.d(TAG, "MyFragment");
        view = inflater.inflate(R.layout.gd_activity_my, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
        }
        // progress() needs getContext() and getResources(), which are only usable once the
        // fragment is attached, so the dialog is built here and not in a field initializer.
        progressDialog = progress();
        loginout = view.findViewById(R.id.loginout);//退出登录
        switch_account = view.findViewById(R.id.switch_account);//切换账号
        switch_role = view.findViewById(R.id.switch_role);//切换角色
        current_version = view.findViewById(R.id.current_version);//当前版本
        layout_about_us = view.findViewById(R.id.layout_about_us);//关于我们
        layout_resetpassword = view.findViewById(R.id.layout_resetpassword);//重置密码
        layout_my_headport = view.findViewById(R.id.layout_my_headport);//我的项目
        layout_common_problem = view.findViewById(R.id.layout_common_problem);//常见问题
        layout_operational_guidelines = view.findViewById(R.id.layout_operational_guidelines);//操作指南
        layout_set_up =view.findViewById(R.id.layout_set_up);//设置
        layout_policy_show =view.findViewById(R.id.layout_policy_show); //政策展示

         tag_terminal = view.findViewById(R.id.tag_terminal); //消纳端
         my_username = view.findViewById(R.id.my_username);  //用户名
         my_weilan = view.findViewById(R.id.my_weilan);      //围栏名称
         user_status = view.findViewById(R.id.user_status);   //用户状态--启用/禁用
         app_version = view.findViewById(R.id.app_version);   //当前版本


        //退出登录
        loginout.setOnClickListener(this);
        //切换账号
        switch_account.setOnClickListener(this);
        //切换角色
        switch_role.setOnClickListener(this);
        //当前版本
        current_version.setOnClickListener(this);
        //关于我们
        layout_about_us.setOnClickListener(this);
        //重置密码
        layout_resetpassword.setOnClickListener(this);
        //我的项目
        layout_my_headport.setOnClickListener(this);
        //常见问题
        layout_common_problem.setOnClickListener(this);
        //操作指南
        layout_operational_guidelines.setOnClickListener(this);
        //设置
        layout_set_up.setOnClickListener(this);
        //政策展示
        layout_policy_show.setOnClickListener(this);

        //隐藏切换角色
        switch_role.setVisibility(View.GONE);

        //该用户类型不显示设置
        if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)){
            // Both the user-type checks here and in initview call equals on getUserType(), so a
            // null user type ends in a NullPointerException.
            layout_set_up.setVisibility(View.GONE);
        }

        // View filling lives in initview because onHiddenChanged runs it again each time the
        // fragment is shown, without a new onCreateView.
        initview(view);

        return view;
    }

    /**
     * Picks the terminal label and whether "My Projects" is enabled: VE_PF gets 排放端 and an enabled
     * row; POLICE gets 监管端; VE_XN_SHIP_PF with operation D02 or F01 gets 排放端; any other
     * combination gets 消纳端, and only VE_PF enables the row. For example, a POLICE user sees 监管端, a
     * disabled row and the EgnrName area below the name. A disabled row ignores taps, so
     * onClickMyHeadportBtn runs only for VE_PF users. The method ends by starting a version
     * request with code 201.
     */
    private void initview(View view) {
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
            if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
                //排放端
                tag_terminal.setText("排放端");
                layout_my_headport.setEnabled(true);
            } else {
                layout_my_headport.setEnabled(false);
            }

        } else if (gdMessageInfo.getUserType().equals(ParamConstants.POLICE)) {
            tag_terminal.setText("监管端");
            // Disabling the row is what keeps non-VE_PF users out of MyProjectShowActivity, since
            // onClick itself does not check the user type.
            layout_my_headport.setEnabled(false);
        } else if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) &&
                (gdMessageInfo.getOperationType().equals("D02") || gdMessageInfo.getOperationType().equals("F01"))) {
            //排放端
            tag_terminal.setText("排放端");
            layout_my_headport.setEnabled(false);
        } else {
            //消纳端
            tag_terminal.setText("消纳端");
            layout_my_headport.setEnabled(false);
        }

        //用户状态--启用为0，其他为禁用
        if (gdMessageInfo.getGdUserInfo().getUserStatus() == 0) {
            user_status.setImageResource(R.drawable.my_icon_enable);
        } else {
            user_status.setImageResource(R.drawable.my_icon_disable);

        }
        //用户名
        my_username.setText(gdMessageInfo.getGdUserInfo().getAccount());
        //围栏名称---监管端是监管区域
        if (gdMessageInfo.getUserType().equals(ParamConstants.POLICE)){
            // Police users see their supervision area here; every other user type sees a fence
            // name.
            my_weilan.setText(gdMessageInfo.getGdUserInfo().getEgnrName());//监管区域

        }else {
            my_weilan.setText(gdMessageInfo.getGdUserInfo().getFenceName()); //消纳围栏

        }

        //获取服务器最新版本号，用于显示当前版本
        CommonThread GetRoleInfoList = new CommonThread(handler, getContext(), new JsonObject(),
                Urls.APK_GET_VERSION, Integer.valueOf(201));
        // Code 201 sends the reply to the handler case that only relabels the version row, so this
        // silent check can run on every show without toasting or prompting.
        new Thread(GetRoleInfoList.GetAppNewVersionThread).start();


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With show/hide fragment transactions, onCreateView is not called again, so this is the
        // only place the user data and version label get refreshed when the screen becomes
        // visible.
        if (fragment != null && !hidden) {
            initview(view);
        }
    }



    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Each handled case casts msg.obj to String; codes other than 200,
     * 201, 401 and 404 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Manual check: the server text from just after the first "V" up to the last "."
                // has its dots removed, and the local version loses dots and "t" characters. With
                // a server name of the form V1.2.4.x and a local 1.2.3t, that gives 124 against
                // 123. Any difference, not only a larger server number, opens the update prompt.
                // An empty reply toasts "already latest", and a parse failure is caught and logged
                // with nothing shown.
                case 200:/*当前版本*/
                    try {
                      String versionName = (String) msg.obj;
                        GdLog.e("服务器版本名称versionName",versionName);
                      if (StringUtils.isEmpty(versionName)){
                          toast("已是最新版本无需更新");
                       }else {
                          int aInteger = Integer.parseInt(versionName.substring(versionName.indexOf("V") + 1, versionName.lastIndexOf(".")).
                              replace(".", ""));
                          String localVersion = UpdateAppUtil.getVersion(getContext()).replace(".", "").replace("t","");
                         int localInteger = Integer.parseInt(localVersion);
                          //有新版本更新
                          if (aInteger != localInteger) {
                              // Opens the confirm dialog; the download itself only starts if the
                              // user picks the second button.
                              normalUpdate();

                          } else {
                              toast("已是最新版本无需更新");
                          }
                      }


                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }

                    break;
                // Silent check: a reply without a "V" falls to the else branch and shows the local
                // version. The label shows "V" plus the local version name, or "V1.0.0" when that
                // name is empty.
                case 201://检测是否有新版本

                    try {
                        String versionName = (String) msg.obj;
                        GdLog.d("MyFragment服务器版本名称versionName", versionName);
                        //获取当前版本名称
                        String packageName = UpdateAppUtil.getVersion(getContext());
                        GdLog.d("MyFragment本地版本名称localVersionName", packageName);
                        if (!StringUtils.isEmpty(versionName)&&versionName.indexOf("V")!= -1 ){
                            // Both sides compare part by part as numbers, e.g. "1.0.10" is older
                            // than "1.1.0"; non-digits in a part are dropped, "1.0.3t" reads as 1.0.3.
                             //服务器版本大于本地版本
                             if (UpdateAppUtil.isNewer(versionName.substring(versionName.indexOf("V") + 1, versionName.lastIndexOf(".")), packageName)) {
                                 // The new-version icon goes to the left of the label at its
                                 // intrinsic size, together with the server version cut out the
                                 // same way as in case 200.
                                 Drawable nav_up = getResources().getDrawable(R.drawable.icon_new_version);
                                 app_version.setCompoundDrawablesWithIntrinsicBounds(nav_up,null,null,null);
                                 app_version.setText("检测到新版本V"+versionName.substring(versionName.indexOf("V") + 1, versionName.lastIndexOf(".")));
                             }else {
                                 //服务器版本小于或者等于本地版本
                                 app_version.setText(StringUtils.isEmpty(packageName)?"V1.0.0":"V"+packageName);
                             }

                       }  else{
                             app_version.setText(StringUtils.isEmpty(packageName)?"V1.0.0":"V"+packageName);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;
                case 401:/*错误提示*/
                    // Codes 401 and 404 carry a ready-made error text that is shown as-is in a
                    // short toast.
                    String error401 = (String) msg.obj;
                    toast(error401);
                    break;
                case 404:/*错误提示*/
                    String error404 = (String) msg.obj;
                    toast(error404);
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Dispatches by view id to one method per row. Each row registered in onCreateView has a
        // case here.
        switch (v.getId()) {
            case R.id.current_version:      // 当前版本
                onClickCurrentVersionBtn(v);
                break;
            case R.id.layout_about_us:      //关于我们
                onClickAboutUsBtn(v);
                break;
            case R.id.layout_my_headport:   //我的项目
                onClickMyHeadportBtn(v);
                break;
            case R.id.layout_common_problem:   //常见问题
                onClickCommonProblemBtn(v);
                break;
            case R.id.layout_operational_guidelines:   //操作指南
                onClickOperationalGuidelinesBtn(v);
                break;
            case R.id.layout_resetpassword:  //重置密码
                onClickResetPasswordBtn(v);
                break;
            case R.id.layout_set_up:  //设置
                onClickSetUpBtn(v);
                break;
            case R.id.switch_account:  //切换账号
                onClickSwitchAccountBtn(v);
                break;
            case R.id.switch_role:   //切换角色
                onClickSwitchRoleBtn(v);
                break;
            case R.id.loginout:      //退出登录
                onClickLoginoutBtn(v);
                break;
            case R.id.layout_policy_show://政策展示
                // No break follows, so control falls into default, which only breaks.
                onClickPolicyShow(v);
            default:
                break;
        }
    }

    /**
     * 当前版本
     *
     * @param v
     */
    private void onClickCurrentVersionBtn(View v) {
        // Same request as initview sends, but code 200 routes the reply to the branch that toasts
        // or offers the update.
        CommonThread GetRoleInfoList = new CommonThread(handler, getContext(), new JsonObject(),
                Urls.APK_GET_VERSION, Integer.valueOf(200));
        new Thread(GetRoleInfoList.GetAppNewVersionThread).start();
    }

    /**
     * 关于我们
     * @param v
     */
    private void onClickAboutUsBtn(View v) {
        Intent intent = new Intent(getContext(), AboutUsActivity.class);
        Bundle mBundle = new Bundle();
        // Every screen opened from this fragment receives the same GdMessageInfo under the
        // "messageInfo" key, so the target activities read it with that key.
        mBundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 重置密码
     *
     * @param v
     */
    private void onClickResetPasswordBtn(View v) {
        Intent intent = new Intent(getContext(), ResetPasswordActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("messageInfo", gdMessageInfo);
        // The reset-password screen gets the type value "3" alongside the user data.
        mBundle.putString("resetPasswordType", "3");
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 我的项目
     *
     * @param v
     */
    private void onClickMyHeadportBtn(View v) {
        Intent intent = new Intent(getContext(), MyProjectShowActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 常见问题
     *
     * @param v
     */
    private void onClickCommonProblemBtn(View v) {
        Intent intent = new Intent(getContext(), CommonProblemActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 操作指南
     *
     * @param v
     */
    private void onClickOperationalGuidelinesBtn(View v) {
        Intent intent = new Intent(getContext(), OperationalGuidelinesActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }



    /**
     * 设置
     *
     * @param v
     */
    private void onClickSetUpBtn(View v) {
        Intent intent = new Intent(getContext(), SetUpActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 退出登录
     *
     * @param v
     */
    private void onClickLoginoutBtn(View v) {
        // Starts the login screen without extras. Unlike onClickSwitchAccountBtn, it removes no
        // stored values.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 切换账号
     *
     * @param v
     */
    private void onClickSwitchAccountBtn(View v) {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        Bundle mBundle = new Bundle();
        // loginType "1" tells LoginActivity the user is switching accounts.
        mBundle.putString("loginType", "1");
        intent.putExtras(mBundle);

        //切换账户清除Sp
        SpUtils.remove(getContext(), "account");
        // The saved account and access token are removed before the login screen starts, so that
        // screen does not find them in shared preferences.
        SpUtils.remove(getContext(), "access-token");
        startActivity(intent);

    }

    /**
     * 切换角色
     *
     * @param v
     */
    private void onClickSwitchRoleBtn(View v) {
        // Only VE_XN_SHIP_PF users with operation F01 or F02 reach role selection; for anyone else
        // the tap does nothing. The row is also hidden in onCreateView, so this runs only if that
        // visibility is changed.
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) &&
                (gdMessageInfo.getOperationType().equals("F01") || gdMessageInfo.getOperationType().equals("F02"))) {
            Intent intent = new Intent(getContext(), RoleSelectionFieldActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("messageInfo", gdMessageInfo);
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }



    /**
     * 政策展示
     * @param v
     */
    private void onClickPolicyShow(View v) {
        Intent intent = new Intent(getContext(), PolicyShowActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Toast弹出
     *
     * @param error
     */
    private void toast(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }



    /**
     * 版本更新提示
     */

    private void normalUpdate(){
        // Button index 0 is cancel and 1 is update. The progress dialog is shown before download()
        // starts because localStorage opens the install prompt only while the dialog is showing.
        new com.bigkoo.alertview.AlertView("通知","发现新版是否更新?",null,null,new String[]{"取消","立即更新"},
                getContext(), com.bigkoo.alertview.AlertView.Style.Alert,new com.bigkoo.alertview.OnItemClickListener(){
            @Override
            public void onItemClick(Object o, int position) {
                //0 是取消  1 是 立即更新

                if (position==1){
                    progressDialog.show();
                    download();
                }
            }

        }).show();
    }

    /**
     * A horizontal bar from 0 to 100 percent. It is not cancelable, so the user cannot dismiss it
     * mid-download; it closes only through the completion or failure paths.
     */
    private ProgressDialog progress(){
        //设置自定义标题，内容居中显示
        TextView titleTV = new TextView(getContext());
        titleTV.setText("正在更新");
        titleTV.setPadding(0,40,0,0);//位置大小
        titleTV.setGravity(Gravity.CENTER);//居中
        titleTV.setTextColor(Color.parseColor("#5d9eff"));//字体颜色
        titleTV.setTextSize(23);
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        Drawable drawable = getResources().getDrawable(R.drawable.dialog_color);
        progressDialog.setProgressDrawable(drawable);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCustomTitle(titleTV);
        progressDialog.setProgress(0);
        return progressDialog;
    }

    /**
     * 文件下载
     */
    private void download(){
        // enqueue delivers callbacks on an OkHttp background thread, so every dialog and toast
        // change below is posted to the UI thread.
        // The file path is taken from the application, which outlives this screen.
        final Context context = getContext().getApplicationContext();
        // A new client is built for every download. The fixed APK_DOWLOAD address is fetched with
        // a plain GET.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(Urls.APK_DOWLOAD).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport-level failures arrive here; a response with an HTTP error status
                // still goes to onResponse.
                GdLog.e("TAG-失败",e.toString());
                //网络请求失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        Toast.makeText(getContext(),"网络请求失败！",Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws FileNotFoundException {
                GdLog.d("TAG-下载成功",response.code()+"---"+response.body().toString());
                // The download always goes to apk/dzld.apk under the FilePathUtils directory.
                // FileOutputStream truncates an existing file, so each download replaces the last
                // one.
                File file = new File(FilePathUtils.getlocalFileUrl(context) + "/apk/dzld.apk");

                // The directory has to exist before localStorage opens the output stream;
                // otherwise the constructor throws FileNotFoundException.
                if (!new File(FilePathUtils.getlocalFileUrl(context) + "/apk").exists()) {
                    new File(FilePathUtils.getlocalFileUrl(context) + "/apk").mkdirs();

                }

               // Runs on the OkHttp callback thread, so the blocking copy loop stays off the UI
               // thread.
               localStorage(response,file);

            }
        });
    }

    /**
     * 本地存储
     * @param response
     * @param file
     * @throws FileNotFoundException
     */
    private void localStorage(final Response response, final File file) throws FileNotFoundException {
        // Copies the response body into the file in 2 KB chunks. Because FileOutputStream writes
        // straight to disk, file.length() grows chunk by chunk, and each chunk posts a UI update
        // that reads that length. The percent is length times 100 over the content length:
        // 2,500,000 of 10,000,000 bytes gives 25.
        InputStream is = response.body().byteStream();

        FileOutputStream fos = new FileOutputStream(file);
        //缓冲区
        byte[] buffer = new byte[1024 * 2];
        int len;
        try {
            while ((len=is.read(buffer))!=-1){
                //把buffer里面的内容读取到file中
                fos.write(buffer,0,len);
                GdLog.d("TAG每次写入到文件大小", "onResponse: " + len);
                GdLog.d("TAG保存到文件进度：", file.length() + "/" + response.body().contentLength());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //设置进度
                        progressDialog.setProgress((int) (file.length() * 100 / response.body().contentLength()));
                        //下载完毕
                        if (file.length() == response.body().contentLength() ){
                            if (progressDialog.isShowing()){
                                progressDialog.setProgress(0);
                                progressDialog.cancel();
                                new AlertView("下载完成", "是否立即安装?", null, null, new String[]{"取消", "安装"},
                                        getContext(), AlertView.Style.Alert, new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        //0 是取消  1 是 安装
                                        if (position == 1) {
                                            // Installation happens only if the user picks "安装"
                                            // (index 1), and installingAPK still checks the
                                            // signature first.
                                            installingAPK(file);
                                        }
                                    }
                                }).show();
                            }
                        }
                    }
                });
            }
            // The streams are closed only after the whole body has been read; the install prompt
            // comes from the posted runnables, not from here.
            fos.flush();
            fos.close();
            is.close();

        } catch (Exception e) {

            // Any read or write exception during the copy resets and hides the dialog and shows a
            // download-failed toast on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //下载失败
                    progressDialog.setProgress(0);
                    progressDialog.cancel();
                    Toast.makeText(getContext(),"下载失败！",Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
            GdLog.e(TAG, e.getStackTrace());
        }

    }

    /**
     * 安装apk
     * @param file
     */
    private void installingAPK(File file) {
        // An APK whose signatures do not match the running app's is deleted and never handed to
        // the installer.
        if (!hasSameSignature(file)) {
            file.delete();
            Toast.makeText(getContext(), "安装包校验失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //判断Android版本是否大于等于7.0 如果是的话添加一个标志位
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 Provider主机地址和配置文件中保持一致,参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(getContext(),
                    "com.torvaren.signatureapp.fileprovider", new File(file.getPath()));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Below API 24 a plain file URI is allowed; FLAG_ACTIVITY_NEW_TASK replaces the read
            // grant as the only flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    /**
     * 校验安装包签名与当前应用一致
     * @param file
     */
    private boolean hasSameSignature(File file) {
        // Reads the signature arrays of the downloaded archive and of the installed package and
        // compares them with Arrays.equals. That requires the same count in the same order, and
        // Signature.equals compares the certificate bytes. An unparsable archive, missing or empty
        // archive signatures, missing installed signatures, or any exception all return false.
        try {
            PackageManager pm = getContext().getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            GdLog.e(TAG, e.getStackTrace());
            return false;
        }
    }







    /**
     * Runs r on the UI thread while this fragment still has its activity; a download that outlives
     * the screen (rotation, back) goes on writing without it.
     */
    private void runOnUiThread(Runnable r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }
}
