/*
 * Hosts the three bottom tabs of the home screen in one container. Each tab's fragment is created
 * on first use and is afterwards only shown or hidden. The GdMessageInfo from the launching intent
 * does three things: its tabType picks the first tab, its user type decides whether the electronic
 * list tab is offered, and it is passed to every fragment created. Both the initial routing and
 * the RadioGroup listener go through hideOthersFragment, which works over the shared fragments
 * list, so that list must hold every fragment ever added. Leaving with back takes two presses
 * within two seconds.
 */
package com.torvaren.signatureapp.gd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.fragment.ElectronicListFragment;
import com.torvaren.signatureapp.gd.fragment.GdPhotoSignFragment;
import com.torvaren.signatureapp.gd.fragment.MyFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 省平台主页：底部三个tab（拍照签收、电子台账、我的），每个tab的fragment只创建一次，之后只显示或隐藏。
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Its checked button drives tab switches only after initView attaches the listener.
     */
    private RadioGroup contentRadioGroup;//主页切换RadioGroup
    private RadioButton content_rb_photosign;
    private RadioButton content_rb_electroniclist;
    private RadioButton content_rb_my;
    private FragmentManager fragmentManager;

    private ElectronicListFragment electronicListFragment; //电子台账列表
    private GdPhotoSignFragment photoSignFragment; //拍照签收
    private MyFragment myFragment; //个人

    /**
     * Every tab fragment added to the container, in the order added; hideOthersFragment hides all
     * but one of them, so a fragment left out of this list would stay visible over the others.
     */
    private List<Fragment> fragments;

    /**
     * Static, so it is shared by all HomeActivity instances; set by the first back press and
     * cleared by a Timer thread two seconds later.
     */
    private static boolean mBackKeyPressed=false;//记录是否有首次按键

    /**
     * Read from the "messageInfo" extra; initView reads its user type and tab type straight away.
     */
    private GdMessageInfo gdMessageInfo;// 路由传递过来的参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        content_rb_photosign = findViewById(R.id.content_rb_photosign);
        content_rb_electroniclist = findViewById(R.id.content_rb_electroniclist);
        content_rb_my = findViewById(R.id.content_rb_my);

        // Callers such as RoleSelectionActivity and PolicyShowActivity put the GdMessageInfo under
        // the "messageInfo" key.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
        }
        initView();
    }

    private void initView() {
        contentRadioGroup = findViewById(R.id.content_rg);
        fragmentManager = this.getSupportFragmentManager();
        fragments = new ArrayList<>();
        // After the activity is recreated, the FragmentManager has already re-added the tab
        // fragments. Adopting them here keeps the fields and the list pointing at those instances,
        // so the null checks below don't add a second copy of a tab.
        for (Fragment restored : fragmentManager.getFragments()) { // 恢复重建后已存在的fragment
            if (restored instanceof GdPhotoSignFragment) {
                photoSignFragment = (GdPhotoSignFragment) restored;
                fragments.add(restored);
            } else if (restored instanceof ElectronicListFragment) {
                electronicListFragment = (ElectronicListFragment) restored;
                fragments.add(restored);
            } else if (restored instanceof MyFragment) {
                myFragment = (MyFragment) restored;
                fragments.add(restored);
            }
        }
        // Police users get no electronic list tab, and the photo tab is relabelled for recognition
        // instead of sign-off.
        if (ParamConstants.POLICE.equals(gdMessageInfo.getUserType())) {
            content_rb_electroniclist.setVisibility(View.GONE);
            content_rb_photosign.setText("拍照识别");
        }
        // Runs before the listener is attached, so the check() inside showFragment does not also
        // run the listener's branch for the same tab.
        showFragment(gdMessageInfo.getTabType(), gdMessageInfo); //路由跳转

        //底部tab切换
        contentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.content_rb_photosign: //点击的是拍照签收
                        if (photoSignFragment == null) {
                            photoSignFragment = GdPhotoSignFragment.newInstance(gdMessageInfo);
                            fragments.add(photoSignFragment);
                            hideOthersFragment(photoSignFragment, true);
                        } else {
                            hideOthersFragment(photoSignFragment, false);
                        }
                        break;
                    case R.id.content_rb_electroniclist: //点击的是电子台账
                        if (electronicListFragment == null) {
                            electronicListFragment = ElectronicListFragment.newInstance(gdMessageInfo);
                            fragments.add(electronicListFragment);
                            hideOthersFragment(electronicListFragment, true);
                        } else {
                            hideOthersFragment(electronicListFragment, false);
                        }
                        break;
                    case R.id.content_rb_my: //个人信息
                        if (myFragment == null) {
                            myFragment = MyFragment.newInstance(gdMessageInfo);
                            fragments.add(myFragment);
                            hideOthersFragment(myFragment, true);
                        } else {
                            hideOthersFragment(myFragment, false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * @method 路由到对应的tab
     *  @param tabType 当前fragment的类型
     *  @param gdMessageInfo 页面参数
     * */
    public void showFragment(String tabType, GdMessageInfo gdMessageInfo) {
        // tabType "1" is photo sign-off, "2" the electronic list and "4" the personal tab; any
        // other value selects nothing and shows no fragment. For example, PolicyShowActivity sets
        // "4" to come back to the personal tab.
        if("1".equals(tabType)) { // 拍照签收
            // Once the listener is attached and this button was not already checked, check() runs
            // the listener first, which creates and shows the fragment; isNew below is then false
            // and the fragment is simply shown again.
            contentRadioGroup.check(R.id.content_rb_photosign);
            // Computed before creation so it doubles as the isAdd flag: the first route to tab "1"
            // adds the fragment, while a later one only shows it.
            boolean isNew = photoSignFragment == null;
            if (isNew) {
                photoSignFragment = GdPhotoSignFragment.newInstance(gdMessageInfo);
                fragments.add(photoSignFragment);
            }
            hideOthersFragment(photoSignFragment, isNew);
        } else if("2".equals(tabType)) { // 电子台账
            contentRadioGroup.check(R.id.content_rb_electroniclist);
            boolean isNew = electronicListFragment == null;
            if (isNew) {
                electronicListFragment = ElectronicListFragment.newInstance(gdMessageInfo);
                fragments.add(electronicListFragment);
            }
            hideOthersFragment(electronicListFragment, isNew);
        } else if ("4".equals(tabType)) { // 个人信息
            contentRadioGroup.check(R.id.content_rb_my);
            boolean isNew = myFragment == null;
            if (isNew) {
                myFragment = MyFragment.newInstance(gdMessageInfo);
                fragments.add(myFragment);
            }
            hideOthersFragment(myFragment, isNew);
        }
    }

    /**
     * 切换页面
     */
    private void hideOthersFragment(Fragment showFragment, boolean isAdd) {
        // One transaction both adds the new fragment (when isAdd) and sets the visibility of every
        // tracked fragment, so the switch is applied as a single change.
        FragmentTransaction transition = fragmentManager.beginTransaction();
        if (isAdd) {
            // The caller must already have appended showFragment to fragments, or the loop below
            // would never show it.
            transition.add(R.id.home_container_content, showFragment);
        }
        for (Fragment fragment : fragments) {
            if (showFragment.equals(fragment)) {
                transition.show(fragment);
            } else {
                transition.hide(fragment);
            }
        }
        // Unlike commit(), this does not throw when called after the activity's state has been
        // saved; the change may then be lost on restore.
        transition.commitAllowingStateLoss();
    }

    //监听back键
    @Override
    public void onBackPressed() {
        // The first press only arms the two-second window; a second press while it is armed moves
        // to the home screen instead of finishing the activity.
        if(!mBackKeyPressed) {
            Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show();
            mBackKeyPressed=true;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mBackKeyPressed=false;//2s内没按过back就将按键标识置为false
                }
            }, 2000);
        } else {
            // Launching the home screen leaves this activity and its fragments alive in the back
            // stack.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }
}
