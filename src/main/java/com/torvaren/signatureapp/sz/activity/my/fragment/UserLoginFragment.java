/*
 * Shows the user-login page of the operation guide. newInstance builds a fragment with no
 * arguments, and onCreateView inflates the shared guide layout and fills its one text view with
 * fixed login steps.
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
 * 操作指南：用户登录
 */
public class UserLoginFragment extends Fragment {

    public static UserLoginFragment newInstance() {
        return new UserLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_operational_guide, container, false);
        ((TextView) view.findViewById(R.id.og_guide_content)).setText("用户登录\n1. 输入用户名和密码，点击登录。\n2. 首次登录或密码超过90天需重置密码。\n3. 多角色用户登录后选择工作角色。");
        return view;
    }
}
