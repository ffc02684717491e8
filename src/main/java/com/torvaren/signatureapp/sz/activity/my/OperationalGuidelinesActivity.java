/*
 * Shows five guide pages in og_container_content, one fragment at a time, switched by five text
 * tabs. A tab click creates a fresh fragment and appends it to fragments, then calls
 * removeOthersFragment. That method adds the fragment, shows it and removes every other listed
 * fragment in one transaction, and leaves the list holding only that fragment. The clicked tab
 * turns white, and the other four take myText_F0F0F0. The back icon goes to HomeActivity only when
 * a MessageInfo extra was received.
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.my.fragment.ShipConsumptionFragment;
import com.torvaren.signatureapp.sz.activity.my.fragment.ShipEmissionFragment;
import com.torvaren.signatureapp.sz.activity.my.fragment.UserLoginFragment;
import com.torvaren.signatureapp.sz.activity.my.fragment.VehicleConsumptionFragment;
import com.torvaren.signatureapp.sz.activity.my.fragment.VehicleEmissionsFragment;
import com.torvaren.signatureapp.sz.model.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @use 操作指导
 * */

public class OperationalGuidelinesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Null when the intent has no extras. In that case the back icon does nothing.
     */
    private MessageInfo messageInfo;
    private ImageView operational_guidelines_back;
    private TextView og_user_login, og_vehicle_emission, og_vehicle_consumption, og_ship_consumption, og_ship_emission;
    private FragmentManager fragmentManager;
    /**
     * Replaced by a new transaction on each removeOthersFragment call and used only inside it.
     */
    private FragmentTransaction transition;
    /**
     * The fragments in the container, restored ones included; removeOthersFragment shows one entry
     * and removes all the rest.
     */
    private List<Fragment> fragments;
    /**
     * Each of these five fields holds the latest instance made for its tab. A new click replaces
     * it, and the old instance is removed from the container through the fragments list.
     */
    private UserLoginFragment userLoginFragment;
    private ShipConsumptionFragment shipConsumptionFragment;
    private ShipEmissionFragment shipEmissionFragment;
    private VehicleConsumptionFragment vehicleConsumptionFragment;
    private VehicleEmissionsFragment vehicleEmissionsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operational_guidelines);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null ){
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }

        fragmentManager = getSupportFragmentManager();

        // Kept as a separate ArrayList so this activity can add and clear entries itself. Any
        // fragments the manager already holds, such as restored ones, are in the list and get
        // removed by the first removeOthersFragment call.
        fragments = new ArrayList<>(fragmentManager.getFragments());

        og_user_login = (TextView)findViewById(R.id.og_user_login);
        og_user_login.setOnClickListener(this);
        og_vehicle_emission = (TextView)findViewById(R.id.og_vehicle_emission);
        og_vehicle_emission.setOnClickListener(this);
        og_vehicle_consumption = (TextView)findViewById(R.id.og_vehicle_consumption);
        og_vehicle_consumption.setOnClickListener(this);
        og_ship_emission = (TextView)findViewById(R.id.og_ship_emission);
        og_ship_emission.setOnClickListener(this);
        og_ship_consumption = (TextView)findViewById(R.id.og_ship_consumption);
        og_ship_consumption.setOnClickListener(this);
        operational_guidelines_back = (ImageView)findViewById(R.id.operational_guidelines_back);
        operational_guidelines_back.setOnClickListener(this);


        //首次显示用户登录
        userLoginFragment = UserLoginFragment.newInstance();
        // The login page is shown first. Only its tab is coloured here, and the other four tabs
        // keep whatever background the layout gives them.
        fragments.add(userLoginFragment);
        removeOthersFragment(userLoginFragment,true);
        og_user_login.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.og_user_login:
                onClickOgUserLoginBtn(view);
                break;

            case R.id.og_ship_consumption:
                onClickOgShipConsumptionBtn(view);
                break;

            case R.id.og_ship_emission:
                onClickOgShipEmissionBtn(view);
                break;
            case R.id.og_vehicle_consumption:
                onClickOgVehicleConsumptionBtn(view);
                break;

            case R.id.og_vehicle_emission:
                onClickOgVehicleEmissionBtn(view);
                break;

            case R.id.operational_guidelines_back:
                onClickOperationalGuidelinesBackBtn(view);
                break;
        }
    }

    private void onClickOgShipEmissionBtn(View view) {
        //船舶排放
        shipEmissionFragment = ShipEmissionFragment.newInstance();
        fragments.add(shipEmissionFragment);
        removeOthersFragment(shipEmissionFragment,true);
        og_ship_emission.setBackgroundColor(Color.WHITE);
        // The chosen tab is white and the other four are reset to myText_F0F0F0. Every handler
        // resets the four tabs it did not select.
        og_user_login.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));

    }

    private void onClickOgShipConsumptionBtn(View view) {
        //船舶油耗
        shipConsumptionFragment = ShipConsumptionFragment.newInstance();
        fragments.add(shipConsumptionFragment);
        removeOthersFragment(shipConsumptionFragment,true);
        og_ship_consumption.setBackgroundColor(Color.WHITE);
        og_user_login.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
    }

    private void onClickOgVehicleConsumptionBtn(View view) {
        //车辆油耗
        vehicleConsumptionFragment = VehicleConsumptionFragment.newInstance();
        fragments.add(vehicleConsumptionFragment);
        removeOthersFragment(vehicleConsumptionFragment,true);
        og_vehicle_consumption.setBackgroundColor(Color.WHITE);
        og_user_login.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
    }

    private void onClickOgVehicleEmissionBtn(View view) {
        //车辆排放
        vehicleEmissionsFragment = VehicleEmissionsFragment.newInstance();
        fragments.add(vehicleEmissionsFragment);
        removeOthersFragment(vehicleEmissionsFragment,true);
        og_vehicle_emission.setBackgroundColor(Color.WHITE);
        og_user_login.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
    }

    private void onClickOgUserLoginBtn(View view) {
        //用户登录
        userLoginFragment = UserLoginFragment.newInstance();
        fragments.add(userLoginFragment);
        removeOthersFragment(userLoginFragment,true);
        og_user_login.setBackgroundColor(Color.WHITE);
        og_vehicle_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
    }

    private void onClickOperationalGuidelinesBackBtn(View view) {
        // Without a received MessageInfo the click is ignored and the screen stays open.
        if (null != messageInfo ){
            Intent intent = new Intent(OperationalGuidelinesActivity.this, HomeActivity.class);
            Bundle bundle = new Bundle();
            messageInfo.setTabType("4");
            bundle.putSerializable("messageInfo",messageInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Makes fragment the only page in og_container_content. With flag true it is also added in
     * the same transaction, so it must not already be in the container.
     */
    private void removeOthersFragment(Fragment fragment,boolean flag) {

        // All the adds, shows and removes below go into this single transaction, so the switch is
        // applied as one step.
        transition = fragmentManager.beginTransaction();

        // Adding happens before the loop, so the loop's show call acts on a fragment that is
        // already part of this transaction.
        if (flag){
            transition.add(R.id.og_container_content, fragment);
        }

        for (Fragment f:fragments) {

            // 判断是否为需要显示的fragment
            if (fragment.equals(f)) {
                // 显示
                transition.show(f);
            } else {
                // 移除
                transition.remove(f);
            }
        }
        // After this the list holds exactly the fragment being shown, which is the one the next
        // call will remove.
        fragments.clear();
        fragments.add(fragment);
        // Unlike commit(), commitAllowingStateLoss does not throw if the activity's state has
        // already been saved, but then this change can be lost when the state is restored.
        transition.commitAllowingStateLoss();
    }
}
