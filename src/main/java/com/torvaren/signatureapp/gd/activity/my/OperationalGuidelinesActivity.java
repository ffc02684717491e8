/*
 * Hosts a five-tab guide whose pages are fragments from the sz package, placed in
 * og_container_content. The fragments list is the state that every tab handler and
 * removeOthersFragment share. A handler appends its new fragment to the list, then
 * removeOthersFragment adds it in one transaction, removes the rest, and shrinks the list to that
 * single entry. onCreate seeds the list with any fragments restored into the container before
 * showing the login tab, so those are cleared too. The back button returns to HomeActivity only
 * when a GdMessageInfo was received.
 */
package com.torvaren.signatureapp.gd.activity.my;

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
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.my.fragment.ShipConsumptionFragment;
import com.torvaren.signatureapp.sz.activity.my.fragment.ShipEmissionFragment;
import com.torvaren.signatureapp.sz.activity.my.fragment.UserLoginFragment;
import com.torvaren.signatureapp.sz.activity.my.fragment.VehicleConsumptionFragment;
import com.torvaren.signatureapp.sz.activity.my.fragment.VehicleEmissionsFragment;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Five tabs share one container. A tab click creates a new fragment and shows it while removing
 * every other tracked fragment. Its label turns white and the other four turn myText_F0F0F0.
 */
public class OperationalGuidelinesActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView og_user_login, og_vehicle_emission, og_vehicle_consumption, og_ship_emission, og_ship_consumption;
    private ImageView operational_guidelines_back;
    private GdMessageInfo gdMessageInfo;

    /**
     * Each of these five fields holds the latest instance made for its tab and is replaced on
     * every click of that tab.
     */
    private UserLoginFragment userLoginFragment;
    private VehicleEmissionsFragment vehicleEmissionsFragment;
    private VehicleConsumptionFragment vehicleConsumptionFragment;
    private ShipEmissionFragment shipEmissionFragment;
    private ShipConsumptionFragment shipConsumptionFragment;
    private FragmentManager fragmentManager;
    /**
     * Reused field; each removeOthersFragment call begins a new transaction and commits it before
     * returning.
     */
    private FragmentTransaction transition;
    /**
     * After each removeOthersFragment call, this holds exactly one fragment: the one currently
     * shown.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_operational_guidelines);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gdMessageInfo = (GdMessageInfo) extras.getSerializable("messageInfo");
        }
        fragmentManager = getSupportFragmentManager();
        // Holds the fragments in og_container_content so removeOthersFragment can remove all but
        // the shown one, including any restored after recreation.
        fragments = new ArrayList<>();
        for (Fragment restored : fragmentManager.getFragments()) {
            // Fragments held in any other container, or in none (id 0), are left out of the list.
            if (restored.getId() == R.id.og_container_content) {
                fragments.add(restored);
            }
        }
        og_user_login = findViewById(R.id.og_user_login);
        og_user_login.setOnClickListener(this);
        og_vehicle_emission = findViewById(R.id.og_vehicle_emission);
        og_vehicle_emission.setOnClickListener(this);
        og_vehicle_consumption = findViewById(R.id.og_vehicle_consumption);
        og_vehicle_consumption.setOnClickListener(this);
        og_ship_emission = findViewById(R.id.og_ship_emission);
        og_ship_emission.setOnClickListener(this);
        og_ship_consumption = findViewById(R.id.og_ship_consumption);
        og_ship_consumption.setOnClickListener(this);
        operational_guidelines_back = findViewById(R.id.operational_guidelines_back);
        operational_guidelines_back.setOnClickListener(this);
        // The login tab is shown first on every creation; only its label is recoloured here, and
        // the other four are not touched.
        userLoginFragment = UserLoginFragment.newInstance();
        // It must be in the list before removeOthersFragment runs, so that the loop matches it and
        // calls show rather than remove.
        fragments.add(userLoginFragment);
        removeOthersFragment(userLoginFragment, true);
        og_user_login.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        // The five tab labels and the back image are the only views registered with this listener
        // in onCreate.
        switch (v.getId()) {
            case R.id.og_user_login:
                onClickOgUserLoginBtn(v);
                break;
            case R.id.og_vehicle_emission:
                onClickOgVehicleEmissionBtn(v);
                break;
            case R.id.og_vehicle_consumption:
                onClickOgVehicleConsumptionBtn(v);
                break;
            case R.id.operational_guidelines_back:
                onClickOperationalGuidelinesBackBtn(v);
                break;
            case R.id.og_ship_emission:
                onClickOgShipEmissionBtn(v);
                break;
            case R.id.og_ship_consumption:
                onClickOgShipConsumptionBtn(v);
                break;
            default:
                break;

        }
    }

    private void onClickOgShipEmissionBtn(View v) {
        // A new instance is made on every click. Earlier instances of this tab are removed from
        // the container and from fragments.
        shipEmissionFragment = ShipEmissionFragment.newInstance();
        fragments.add(shipEmissionFragment);
        removeOthersFragment(shipEmissionFragment, true);
        og_ship_emission.setBackgroundColor(Color.WHITE);
        og_user_login.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));


    }

    /**
     * Same steps as the ship emission handler, with the ship consumption fragment and label.
     */
    private void onClickOgShipConsumptionBtn(View v) {
        shipConsumptionFragment = ShipConsumptionFragment.newInstance();
        fragments.add(shipConsumptionFragment);
        removeOthersFragment(shipConsumptionFragment, true);
        og_ship_consumption.setBackgroundColor(Color.WHITE);
        og_user_login.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
    }

    /**
     * Same steps again, for the vehicle consumption fragment and label.
     */
    private void onClickOgVehicleConsumptionBtn(View v) {
        vehicleConsumptionFragment = VehicleConsumptionFragment.newInstance();
        fragments.add(vehicleConsumptionFragment);
        removeOthersFragment(vehicleConsumptionFragment, true);
        og_vehicle_consumption.setBackgroundColor(Color.WHITE);
        og_user_login.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
    }

    /**
     * Same steps again, for the vehicle emissions fragment and label.
     */
    private void onClickOgVehicleEmissionBtn(View v) {
        vehicleEmissionsFragment = VehicleEmissionsFragment.newInstance();
        fragments.add(vehicleEmissionsFragment);
        removeOthersFragment(vehicleEmissionsFragment, true);
        og_vehicle_emission.setBackgroundColor(Color.WHITE);
        og_user_login.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));

    }

    /**
     * Clicking the login tab while it is already shown still replaces it with a new instance.
     */
    private void onClickOgUserLoginBtn(View v) {
        userLoginFragment = UserLoginFragment.newInstance();
        fragments.add(userLoginFragment);
        removeOthersFragment(userLoginFragment, true);
        og_user_login.setBackgroundColor(Color.WHITE);
        og_vehicle_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_vehicle_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_consumption.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
        og_ship_emission.setBackgroundColor(ContextCompat.getColor(this, R.color.myText_F0F0F0));
    }

    private void onClickOperationalGuidelinesBackBtn(View v) {
        // With no GdMessageInfo received, the back button does nothing and the activity stays
        // open.
        if (gdMessageInfo != null) {
            Intent mainIntent = new Intent(this, HomeActivity.class);
            Bundle bundle = new Bundle();
            // The received object is given tab type "4" before being serialized for HomeActivity.
            gdMessageInfo.setTabType("4");
            bundle.putSerializable("messageInfo", gdMessageInfo);
            mainIntent.putExtras(bundle);
            startActivity(mainIntent);
        }
    }


    /**
     * 只保留一个显示
     *
     * @param toFragment 除外的Fragment
     * @param add       是否addFragment
     */
    // 传入需要显示的Fragment
    private void removeOthersFragment(Fragment toFragment, boolean add) {
        // Example: fragments is [login], and clicking vehicle emissions makes it [login,
        // vehicleEmissions]. This transaction adds vehicleEmissions, shows it and removes login,
        // and the list becomes [vehicleEmissions].
        transition = fragmentManager.beginTransaction();
        // Every caller here passes true, so the new fragment is always added to
        // og_container_content.
        if (add) {
            transition.add(R.id.og_container_content, toFragment);
        }
        for (Fragment otherFragment : fragments) {
            // Fragment.equals is identity, so only this exact instance is shown. Older instances
            // of the same tab are removed.
            if (toFragment.equals(otherFragment)) {
                transition.show(otherFragment);
            } else {
                transition.remove(otherFragment);
            }
        }
        // Clearing and re-adding keeps the list down to the single shown fragment, which the next
        // call will remove.
        fragments.clear();
        fragments.add(toFragment);
        // commitAllowingStateLoss commits even after the activity state has been saved, so this
        // change may be lost if the activity is later restored from that saved state.
        transition.commitAllowingStateLoss();
    }

}
