/*
 * Lets a supervising user scan a vehicle plate and pass the result to the plate-confirmation
 * screen. newInstance stores a MessageInfo in the arguments, and onCreateView reads it back and
 * shows its name. The scan button opens the plate-recognition camera with request code 101.
 * onActivityResult takes the recognised plate from the returned array and records it on
 * messageInfo. It then forwards it as a one-entry result list, together with the picture path and
 * the recognition value at index 4.
 */
package com.torvaren.signatureapp.sz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kernal.plateid.CoreSetup;
import com.kernal.plateid.activity.PlateidCameraActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignCarNoConfirmActivity;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.ResultListInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 交警（监管端）拍照识别：识别车牌后查看该车最新联单及轨迹，不做围栏判断。
 */
public class TrafficPoliceFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView and updated with the scan result before being
     * forwarded, so onActivityResult depends on onCreateView having run.
     */
    private MessageInfo messageInfo;

    public static TrafficPoliceFragment newInstance(MessageInfo messageInfo) {
        TrafficPoliceFragment fragment = new TrafficPoliceFragment();
        Bundle args = new Bundle();
        args.putSerializable("messageInfo", messageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_traffic_police, container, false);
        // getArguments returns this value only when the fragment was created through newInstance.
        messageInfo = (MessageInfo) getArguments().getSerializable("messageInfo");
        ((TextView) view.findViewById(R.id.traffic_police_name)).setText(messageInfo.getEgnrName());
        view.findViewById(R.id.traffic_police_scan_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.traffic_police_scan_btn) { //拍照识别车牌
            Intent intent = new Intent(getContext(), PlateidCameraActivity.class);
            CoreSetup setup = new CoreSetup();
            setup.takePicMode = false;
            intent.putExtra("coreSetup", setup);
            // Started from the fragment so the result comes back to this fragment's
            // onActivityResult with the same code, 101.
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent responseData) {
        super.onActivityResult(requestCode, responseCode, responseData);
        // Only the data and the request code are checked; responseCode is not, so any result that
        // carries data is processed.
        if (responseData != null && requestCode == 101) {
            // Index 0 is used as the plate number, and index 4 is logged and forwarded as
            // reliability, so the array must have at least five entries.
            String[] RecogResult = responseData.getStringArrayExtra("RecogResult");
            List<ResultListInfo> resultlist = new ArrayList<ResultListInfo>();
            ResultListInfo resultListInfo = new ResultListInfo();
            resultListInfo.setKey("车牌号码");
            resultListInfo.setValue(RecogResult[0]);
            resultlist.add(resultListInfo);
            Log.d("TrafficPoliceFragment识别结果车牌号可信度", RecogResult[4]);
            messageInfo.setScanResults(RecogResult[0]);
            Intent intent = new Intent(getContext(), PhotoSignCarNoConfirmActivity.class);
            // ArrayList is Serializable, and the cast selects the putExtra overload that takes a
            // Serializable.
            intent.putExtra("resultlist", (Serializable) resultlist);
            intent.putExtra("messageInfo", messageInfo);
            intent.putExtra("imagePath", responseData.getStringExtra("savePicturePath"));
            intent.putExtra("reliability", RecogResult[4]);
            startActivity(intent);
        }
    }
}
