/*
 * Shows the ship consumption guide by filling the shared guide layout's text view with fixed
 * steps.
 */
package com.torvaren.signatureapp.sz.activity.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvaren.signatureapp.R;

/**
 * 操作指南：船舶消纳
 */
public class ShipConsumptionFragment extends Fragment {

    /**
     * Takes no arguments, so it matches the public no-argument constructor used when the system
     * recreates the fragment.
     */
    public static ShipConsumptionFragment newInstance() {
        return new ShipConsumptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operational_guide, container, false);
        ((TextView) view.findViewById(R.id.og_guide_content)).setText("船舶消纳\n1. 在拍照签收页拍摄船名。\n2. 核对联单信息并拍照。\n3. 点击签认完成消纳。");
        return view;
    }
}
