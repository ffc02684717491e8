/*
 * Shows the vehicle-emission page of the operation guide. It inflates the same guide layout as the
 * other guide pages and sets fixed step text for recognising the plate, filling in the bill and
 * uploading it.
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
 * 操作指南：车辆排放
 */
public class VehicleEmissionsFragment extends Fragment {

    public static VehicleEmissionsFragment newInstance() {
        return new VehicleEmissionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The newlines in the string put each step on its own line inside the single TextView.
        View view = inflater.inflate(R.layout.fragment_operational_guide, container, false);
        ((TextView) view.findViewById(R.id.og_guide_content)).setText("车辆排放\n1. 在拍照签收页点击拍照，识别车牌。\n2. 确认车牌后填写联单信息并拍照。\n3. 点击签认上传联单。");
        return view;
    }
}
