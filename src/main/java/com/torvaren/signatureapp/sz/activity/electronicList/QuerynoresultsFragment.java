/*
 * Shows a fixed no-results layout; attachToRoot is false because the fragment manager adds the
 * returned view to the container itself.
 */
package com.torvaren.signatureapp.sz.activity.electronicList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torvaren.signatureapp.R;

/**
 * 查询无结果页面
 */
public class QuerynoresultsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_query_noresults, container, false);
    }
}
