/*
 * Shows the personal information policy page in a WebView. Its back arrow reopens HomeActivity,
 * forwarding the received GdMessageInfo with tabType "4" so HomeActivity's routing selects the
 * personal tab.
 */
package com.torvaren.signatureapp.gd.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;

/**
 * 政策展示：浏览个人信息政策页面（Urls.policyBrowse），返回“我的”页面。
 */
public class PolicyShowActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView policy_show_back;
    private WebView policy_show_webview;
    private GdMessageInfo gdMessageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_policy_show);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gdMessageInfo = (GdMessageInfo) extras.getSerializable("messageInfo");
        }
        policy_show_back = findViewById(R.id.policy_show_back);
        policy_show_webview = findViewById(R.id.policy_show_webview);
        policy_show_back.setOnClickListener(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        policy_show_webview.setWebViewClient(new WebViewClient());
        policy_show_webview.loadUrl(Urls.policyBrowse);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.policy_show_back:
                // Starts a new HomeActivity rather than finishing this one; the system back key
                // keeps its default behavior since it is not overridden here.
                Intent mainIntent = new Intent(this, HomeActivity.class);
                Bundle bundle = new Bundle();
                // "4" is the tab type HomeActivity.showFragment maps to the personal tab.
                gdMessageInfo.setTabType("4");
                bundle.putSerializable("messageInfo", gdMessageInfo);
                mainIntent.putExtras(bundle);
                startActivity(mainIntent);
                break;
            default:
                break;
        }
    }
}
