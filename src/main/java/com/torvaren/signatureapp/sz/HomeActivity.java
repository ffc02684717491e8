/*
 * Hosts the main screen, a bottom RadioGroup of tabs whose fragments are added once into one
 * container and are then shown or hidden, never replaced. The launching intent carries a
 * MessageInfo. Its tab type picks the first tab, and its consume-or-discharge value can swap the
 * photo tab to a TrafficPoliceFragment and hide the ledger tab. While the photo-sign tab is active
 * (photoSignFragmentType 1), the activity binds LocationServer, and MyReceiver forwards that
 * service's location broadcasts to PhotoSignFragment. The tab listener, showFragment, the service
 * connection and the receiver all share the fragment fields, the fragments list and
 * photoSignFragmentType.
 */
package com.torvaren.signatureapp.sz;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.fragment.DataStatFragment;
import com.torvaren.signatureapp.sz.fragment.ElectronicListFragment;
import com.torvaren.signatureapp.sz.fragment.MyFragment;
import com.torvaren.signatureapp.sz.fragment.PhotoSignFragment;
import com.torvaren.signatureapp.sz.fragment.TrafficPoliceFragment;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.service.LocationServer;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.sz.util.DESUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity {

    private RadioGroup contentRadioGroup;//主页切换RadioGroup
    private RadioButton content_rb_photosign;
    private RadioButton content_rb_electroniclist;
    private RadioButton content_rb_my;
    private FragmentManager fragmentManager;


    private ElectronicListFragment electronicListFragment; //电子台账列表
    private PhotoSignFragment photoSignFragment; //拍照签收
    private TrafficPoliceFragment trafficPoliceFragment; //交警
    private MyFragment myFragment; //个人

    private DataStatFragment dataStatFragment; //数据统计

    /**
     * Holds every fragment added to the container or restored by the FragmentManager.
     * hideOthersFragment walks this list to hide all but one, so a new fragment is appended here
     * before that call.
     */
    private List<Fragment> fragments;

    private Object service;//等待获取的service

    private FragmentTransaction transition;

    /**
     * Static, so it is shared by every HomeActivity instance and outlives recreation; it is set on
     * the first back press and cleared by a timer 2000 ms later.
     */
    private static boolean mBackKeyPressed=false;//记录是否有首次按键


    private TextView GPSPlace;//位置
    private MessageInfo messageInfo;// 路由传递过来的参数
    /**
     * Is 1 only while the non-33 photo-sign tab is selected, otherwise 0. MyReceiver ignores
     * broadcasts unless it is 1, and LocationServer.getActivityMessage receives it.
     */
    private Integer photoSignFragmentType = 0; //拍照签收页面类型（默认启动 : 1）


    /**
     * Set by keyChainServiceConnection when a bind completes and cleared on disconnect, so it is
     * null until then and each use checks it first.
     */
    private LocationServer locationServer; // 提供定位的服务

    private MyReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        content_rb_photosign = findViewById(R.id.content_rb_photosign);
        content_rb_electroniclist = findViewById(R.id.content_rb_electroniclist);
        content_rb_my = findViewById(R.id.content_rb_my);

        // initView reads messageInfo without a null check, so the activity must be started with a
        // messageInfo extra.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
            photoSignFragmentType = bundle.getInt("startQuickThread", 0);
            if(locationServer!=null){
                locationServer.getActivityMessage(photoSignFragmentType);
            }
        }
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Receives the location results that MyReceiver hands to PhotoSignFragment, from this app
        // alone where Android can say so. It is unregistered in onDestroy.
        filter.addAction("com.torvaren.signatureapp.service.LocationServer");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver,filter);
        }


        // The tabs are built before the login check. If DESUtil.IsToday reports false,
        // LoginActivity is started on top and this activity is not finished here.
        initView();
        if (!DESUtil.IsToday(this.getApplicationContext())){
            Toast.makeText(this, "登录已过期", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void initView() {

        contentRadioGroup = findViewById(R.id.content_rg);
        fragmentManager = this.getSupportFragmentManager();
        fragments = new ArrayList<>();
        // After recreation the FragmentManager already holds the earlier fragments. Adopting them
        // into the fields and the list stops a second copy from being added and lets
        // hideOthersFragment hide them.
        for (Fragment restored : fragmentManager.getFragments()) { // 恢复重建后已存在的fragment
            if (restored instanceof TrafficPoliceFragment) {
                trafficPoliceFragment = (TrafficPoliceFragment) restored;
                fragments.add(restored);
            } else if (restored instanceof PhotoSignFragment) {
                photoSignFragment = (PhotoSignFragment) restored;
                fragments.add(restored);
            } else if (restored instanceof ElectronicListFragment) {
                electronicListFragment = (ElectronicListFragment) restored;
                fragments.add(restored);
            } else if (restored instanceof MyFragment) {
                myFragment = (MyFragment) restored;
                fragments.add(restored);
            }
        }
        // For CONSUMEORDISCHARGE_33 the ledger tab disappears and the photo tab is relabelled, and
        // that tab then leads to TrafficPoliceFragment rather than PhotoSignFragment.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {
            content_rb_electroniclist.setVisibility(View.GONE);
            content_rb_photosign.setText("拍照识别");
        }
        // Reset before routing, so only the photo-sign branch of showFragment sets it to 1.
        photoSignFragmentType = 0;
        showFragment(messageInfo.getTabType(), messageInfo); //路由跳转

        //底部tab切换
        contentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Reset on every tab change so the receiver stops forwarding locations once the
                // user leaves the photo tab; only the non-33 photo branch below sets it back to 1.
                photoSignFragmentType = 0;
                switch (i){
                    case R.id.content_rb_photosign: //点击的是拍照签收
                        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {
                            // Each tab creates its fragment on first selection and adds it with
                            // isAdd true; later selections only toggle visibility.
                            if (trafficPoliceFragment == null) {
                                trafficPoliceFragment = TrafficPoliceFragment.newInstance(messageInfo);
                                fragments.add(trafficPoliceFragment);
                                hideOthersFragment(trafficPoliceFragment, true);
                            } else {
                                hideOthersFragment(trafficPoliceFragment, false);
                            }
                        } else { //普通页面
                            photoSignFragmentType = 1;
                            if (photoSignFragment == null) {
                                photoSignFragment = PhotoSignFragment.newInstance(messageInfo);
                                fragments.add(photoSignFragment);
                                hideOthersFragment(photoSignFragment, true);
                            } else {
                                hideOthersFragment(photoSignFragment, false);
                            }
                            // 通过服务, 定位获取信息; a home opened on another tab binds the service now
                            if(locationServer!=null) {
                                locationServer.getActivityMessage(photoSignFragmentType);
                            } else {
                                Intent service = new Intent(HomeActivity.this, LocationServer.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("messageInfo", messageInfo);
                                service.putExtra("messageInfoBundle", bundle);
                                bindService(service,keyChainServiceConnection,Context.BIND_AUTO_CREATE);
                            }
                        }
                        break;
                    case R.id.content_rb_electroniclist: //点击的是电子台账
                        if (electronicListFragment == null) {
                            electronicListFragment = ElectronicListFragment.newInstance(messageInfo);
                            fragments.add(electronicListFragment);
                            hideOthersFragment(electronicListFragment, true);
                        } else {
                            hideOthersFragment(electronicListFragment, false);
                        }
                        break;
                    case R.id.content_rb_my: //个人信息
                        if (myFragment == null) {
                            myFragment = MyFragment.newInstance(messageInfo);
                            fragments.add(myFragment);
                            hideOthersFragment(myFragment, true);
                        } else {
                            hideOthersFragment(myFragment, false);
                        }
                        break;
                }
                System.out.println("-------test");
            }
        });
    }

    /**
     * Stores the LocationServer from its binder and immediately sends the current
     * photoSignFragmentType, so the service learns the tab state current when the bind completes.
     */
    ServiceConnection keyChainServiceConnection = new ServiceConnection() {

        volatile boolean mConnectedAtLeastOnce = false;

        @Override public void onServiceConnected(ComponentName name, IBinder
                service) {
            Log.d("ss","绑定回调");
            System.out.println("绑定服务====="+service);
            // The cast holds only if LocationServer's onBind returns its MyBinder; any other
            // binder type throws ClassCastException.
            LocationServer.MyBinder myBinder = (LocationServer.MyBinder) service;//获得中间人对象
            locationServer = myBinder.getService();// 获得定位service
            System.out.println("locationServer====="+String.valueOf(locationServer));
            locationServer.getActivityMessage(photoSignFragmentType);
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            locationServer = null;
        }
    };


    /**
     * @method 将消息推送到另orderInfo另外一个 Fragment
     *  @param tabType 当前fragment的类型
     *  @param messageInfo orderInfo 对象，某些页面需要显示
     * */
    public void showFragment(String tabType,MessageInfo messageInfo) {
        // 判断type
        if("1".equals(tabType)) { // 拍照签收
            // tabType "1" opens the photo tab, "2" the ledger and "4" the personal tab. Any other
            // value, null included, shows nothing and leaves the radio selection unchanged.
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)) {
                // During initView the listener is not yet set, so check() only updates the radio
                // state. On a later call check() can run the listener first, which creates the
                // fragment, so isNew is then false.
                contentRadioGroup.check(R.id.content_rb_photosign);
                boolean isNew = trafficPoliceFragment == null;
                if (isNew) {
                    trafficPoliceFragment = TrafficPoliceFragment.newInstance(messageInfo);
                    fragments.add(trafficPoliceFragment);
                }
                hideOthersFragment(trafficPoliceFragment, isNew);
            } else {
                contentRadioGroup.check(R.id.content_rb_photosign);
                boolean isNew = photoSignFragment == null;
                if (isNew) {
                    photoSignFragment = PhotoSignFragment.newInstance(messageInfo);
                    fragments.add(photoSignFragment);
                }
                hideOthersFragment(photoSignFragment, isNew);

                //拍照签收页面需要启用定位服务
                Intent service = new Intent(this, LocationServer.class); //创建开启服务的Intent
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInfo", this.messageInfo);
                service.putExtra("messageInfoBundle", bundle);
                // Set before binding so that onServiceConnected passes 1 to the service.
                photoSignFragmentType = 1; //拍照签收类型
                // 绑定服务
                bindService(service,keyChainServiceConnection,Context.BIND_AUTO_CREATE);
            }
        }else if("2".equals(tabType)) { // 电子台账
            contentRadioGroup.check(R.id.content_rb_electroniclist);
            boolean isNew = electronicListFragment == null;
            if (isNew) {
                electronicListFragment = ElectronicListFragment.newInstance(messageInfo);
                fragments.add(electronicListFragment);
            }
            hideOthersFragment(electronicListFragment, isNew);
        } else if ("4".equals(tabType)) { // 个人信息
            contentRadioGroup.check(R.id.content_rb_my);
            boolean isNew = myFragment == null;
            if (isNew) {
                myFragment = MyFragment.newInstance(messageInfo);
                fragments.add(myFragment);
            }
            hideOthersFragment(myFragment, isNew);
        }
    }

    /**
     * 切换页面
     */
    private void hideOthersFragment(Fragment showFragment, boolean isAdd) {//控制Fragmeng的显示与隐藏
        // Each call builds a new transaction, and the fragment is added only when isAdd is true,
        // because adding a fragment the manager already holds throws IllegalStateException.
        transition = fragmentManager.beginTransaction();
        if (isAdd) {
            transition.add(R.id.home_container_content,showFragment);
        }

        // Hides every other known fragment so that only showFragment is visible in the shared
        // container.
        for (Fragment fragment : fragments) {
            if (showFragment.equals(fragment)) {
                transition.show(fragment);
            } else {
                transition.hide(fragment);
            }
        }
        // commitAllowingStateLoss lets a tab switch run even after onSaveInstanceState, where
        // commit would throw; the change may then be missing after a restore.
        transition.commitAllowingStateLoss();
    }

    //监听back键
    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms the flag. A second press within 2000 ms sends the
        // user to the home screen, leaving this activity in the background rather than finishing
        // it.
        if(!mBackKeyPressed) {//若没有按过按键,包括按下back键或Home键
            Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
            mBackKeyPressed=true;
            // Each first press creates a new Timer, whose thread clears the flag after 2000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed=false;//2s内没按过back就将按键标识置为false
                }
            }, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, which always runs.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Forwards location broadcasts only while the photo tab is active and PhotoSignFragment
     * exists, passing the values through a static method rather than the fragment instance.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(photoSignFragmentType == 1) {
                System.out.println("========接受广播activity");
                // The broadcast must carry extras. A missing flag reads as false and missing
                // strings as null.
                Bundle bundle = intent.getExtras();
                String detailAddress = bundle.getString("detailAddress");
                Boolean flag = bundle.getBoolean("flag");
                String longitudeAndLatitude = bundle.getString("longitudeAndLatitude");

                if(photoSignFragment != null) {
                    PhotoSignFragment.getHomeParam(flag, detailAddress, longitudeAndLatitude);
                }
            }
        }
    }

}
