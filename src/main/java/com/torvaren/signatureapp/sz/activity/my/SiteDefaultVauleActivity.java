/*
 * Shows an expandable list of default-value choices and stores each pick in the shared
 * "appSetting" preferences, keyed by its group name. onCreate chooses one of three cases from the
 * MessageInfo's consume/discharge value and truck-or-ship code. It builds a waste-type group for
 * two of them, appends an empty placeholder disposal-site group, and posts a case-specific JSON
 * request. The OkHttp callback runs off the main thread, so it forwards the body through
 * sendMessage to the handler. On the main thread the handler parses the result and swaps the
 * placeholder for a disposal-site group built from the returned fields. Child clicks write the
 * picked child name under its group name and redraw that group.
 */
package com.torvaren.signatureapp.sz.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.ExpandableAdapter;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.ExpandableMode;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.DumpDataResult;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.sz.util.Config;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 常用字段的默认值设置
 */
public class SiteDefaultVauleActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SiteDefaultVauleActivity";

    private MessageInfo messageInfo;
    private ImageView site_default_scan_back;

    /**
     * SiteTransPatternActivity opens a preferences file under the same name, so both screens read
     * and write one store.
     */
    private static String configPath = "appSetting";
    private SharedPreferences preference;

    private ExpandableAdapter mExpandableAdapter;
    private ExpandableListView mExpandableListView;

    private RadioButton site_child_item;

    /**
     * Filled only by the handler from the server's "data" object; it stays null until a response
     * has been parsed.
     */
    private List<EbillDisposalField> ebillDisposalFieldList;
    /**
     * Group order matters: when a waste-type group exists it is index 0, and the disposal-site
     * group is always last, because the handler replaces that group by index.
     */
    private List<ExpandableMode> mExpandableModeList;

    /**
     * Children of the waste-type group in the CONSUMEORDISCHARGE_2 case; dumpTypeArrayField
     * supplies them in the "F01" case.
     */
    private String[] dumpTypeArray = {"工程渣土", "工程泥浆", "施工废弃物", "拆除废弃物", "装修废弃物"};
    private String[] dumpTypeArrayField = {"砖瓦、陶瓷等惰性建筑废弃物", "泥砂分离后的余泥尾料"};

    /**
     * Stored selections read in onCreate; gpChildName2 is read again later by the handler to
     * preselect a disposal site, and an empty value means none was stored.
     */
    private String gpChildName1;
    private String gpChildName2;

    /**
     * Created lazily on the first showLoading and then reused; clearLoading does nothing if it was
     * never created.
     */
    private LoadingDialog dialogShow;
    public void showLoading() {  // 显示
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(this);
        }
        dialogShow.show();
    }
    public void clearLoading() { // 取消
        if (dialogShow != null) {
            dialogShow.dismiss();
        }
    }

    /**
     * 自定义通用日期格式
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_default_value);
        mExpandableListView = (ExpandableListView) findViewById(R.id.act_main_expandable_list_view);
        preference = getApplicationContext().getSharedPreferences(configPath, Activity.MODE_PRIVATE);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The bundle must carry a MessageInfo under "messageInfo", because the getters below
            // are called on it without a null check.
            messageInfo = (MessageInfo)bundle.getSerializable("messageInfo");
            site_default_scan_back = (ImageView) findViewById(R.id.site_default_scan_back);
            site_default_scan_back.setOnClickListener(this);

            mExpandableModeList = new ArrayList<>();// 数据源

            // Set only in the "D02" case, where no waste-type group is built, so group 0 is the
            // empty placeholder and is left collapsed.
            boolean isSlib = false;
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                // 获取计划位置和计划前往的消纳场
                String json = "{\"projectId\":\"" + messageInfo.getProjectId() + "\"}";
                // The spinner is shown only in this branch; the network callback dismisses it on
                // success or failure.
                showLoading();
                okHttpRequestService("/ebillDumpApplyForm/getVeDispInfo", json, 2);

                // An empty stored value falls back to the first list entry. For example, with
                // nothing saved the value becomes "工程渣土", child 0 is flagged "1" and the other
                // four "0". A saved value that is not in dumpTypeArray leaves every child flagged
                // "0".
                gpChildName1 = preference.getString("建筑废弃物种类", "");
                if (gpChildName1.isEmpty()) {
                    gpChildName1 = "工程渣土";
                }
                // An empty value here makes the handler preselect the first returned disposal
                // site.
                gpChildName2 = preference.getString("计划前往的消纳场", "");

                ExpandableMode mExpandableMode1 = new ExpandableMode();
                mExpandableMode1.setGroupName("建筑废弃物种类");
                mExpandableMode1.setGroupIcon("dumptype");
                List<ExpandableMode.ChildDataBean> childList1 = new ArrayList<>();
                for (int i = 0; i < dumpTypeArray.length; i++) {
                    ExpandableMode.ChildDataBean childDataBean1 = new ExpandableMode.ChildDataBean();
                    childDataBean1.setChildName(dumpTypeArray[i]);
                    if (gpChildName1.equals(dumpTypeArray[i])) {
                        childDataBean1.setChildFlag("1");
                    } else {
                        childDataBean1.setChildFlag("0");
                    }
                    childList1.add(childDataBean1);
                }
                mExpandableMode1.setChildData(childList1);
                mExpandableModeList.add(mExpandableMode1);
            } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)
                    && messageInfo.getDumprruckOrShip().equals("D02")) {
                String json = "{\"fieldNo\":\"" + messageInfo.getFieldNo() + "\"}";
                okHttpRequestService("/ebillSeatransApplyForm/getShipDumpDispInfo", json, 2);

                isSlib = true;
                gpChildName1 = preference.getString("建筑废弃物种类", "");
                if (gpChildName1.isEmpty()) {
                    gpChildName1 = "工程渣土";
                }
                gpChildName2 = preference.getString("计划前往的消纳场", "");
            } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)
                    && messageInfo.getDumprruckOrShip().equals("F01")) {
                String json = "{\"fieldNo\":\"" + messageInfo.getFieldNo() + "\"}";
                okHttpRequestService("/compEbill/getVeDispInfo", json, 2);

                gpChildName1 = preference.getString("建筑废弃物种类", "");
                if (gpChildName1.isEmpty()) {
                    // The "F01" case falls back to the first entry of dumpTypeArrayField, so this
                    // group also starts with exactly one flagged child.
                    gpChildName1 = "砖瓦、陶瓷等惰性建筑废弃物";
                }
                gpChildName2 = preference.getString("计划前往的消纳场", "");

                ExpandableMode mExpandableMode1 = new ExpandableMode();
                mExpandableMode1.setGroupName("建筑废弃物种类");
                mExpandableMode1.setGroupIcon("dumptype");
                List<ExpandableMode.ChildDataBean> childList1 = new ArrayList<>();
                for (int i = 0; i < dumpTypeArrayField.length; i++) {
                    ExpandableMode.ChildDataBean childDataBean1 = new ExpandableMode.ChildDataBean();
                    childDataBean1.setChildName(dumpTypeArrayField[i]);
                    if (gpChildName1.equals(dumpTypeArrayField[i])) {
                        childDataBean1.setChildFlag("1");
                    } else {
                        childDataBean1.setChildFlag("0");
                    }
                    childList1.add(childDataBean1);
                }
                mExpandableMode1.setChildData(childList1);
                mExpandableModeList.add(mExpandableMode1);
            }

            // 计划前往的消纳场
            Log.d(TAG, "============添加计划前往消纳场根节点==============");
            // Placeholder with no child data, added in every case. It sits at index 0 in the "D02"
            // case and at index 1 in the other two, which are the indexes the handler removes
            // before adding the populated group.
            ExpandableMode mExpandableMode2 = new ExpandableMode();
            mExpandableMode2.setGroupName("计划前往的消纳场");
            mExpandableMode2.setGroupIcon("plandisp");
            mExpandableModeList.add(mExpandableMode2);

            mExpandableAdapter = new ExpandableAdapter(mExpandableModeList, this);
            mExpandableListView.setAdapter(mExpandableAdapter);

            mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View child,
                                            int groupPosition, int childPosition, long id) {
                    // 设置自定义点击事件
                    SharedPreferences.Editor editor = preference.edit();

                    // The group name is the preference key, which is why onCreate reads "建筑废弃物种类"
                    // and "计划前往的消纳场" back under the same strings.
                    String groupName = mExpandableModeList.get(groupPosition).getGroupName();
                    List<ExpandableMode.ChildDataBean> childList = mExpandableModeList.get(groupPosition).getChildData();
                    // Clearing every flag before setting one keeps the selection single within the
                    // group.
                    for (int i = 0; i < childList.size(); i++) {
                        childList.get(i).setChildFlag("0");
                    }
                    childList.get(childPosition).setChildFlag("1");

                    // apply() writes asynchronously, so the new default is in memory at once but
                    // may reach disk later.
                    editor.putString(groupName, childList.get(childPosition).getChildName());
                    editor.apply();

                    toast("设置完成");
                    // The adapter gets the updated flags, and the collapse/expand pair rebuilds
                    // the group's child rows so the new selection is drawn.
                    mExpandableAdapter.setExpandableModeList(mExpandableModeList);
                    mExpandableListView.collapseGroup(groupPosition);
                    mExpandableListView.expandGroup(groupPosition);

                    // Returning false leaves the click unconsumed.
                    return false;
                }
            });

            // Auto-expands group 0, the waste-type group in the "2" and "F01" cases.
            if (!isSlib) {
                mExpandableListView.expandGroup(0);
            }

        } else {
            toast("初始化配置数据失败");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.site_default_scan_back: {
                onClickSiteDefaultVauleBtn(view);
                break;
            }
        }
    }

    /**
     * 绑定返回按钮的点击事件
     * @param view
     */
    private void onClickSiteDefaultVauleBtn(View view) {
        // Starts SetUpActivity with the same MessageInfo instead of finishing, so this screen
        // stays on the back stack.
        Intent intent = new Intent(SiteDefaultVauleActivity.this, SetUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * session holds the cookie sent on the next request: it starts as "test", is replaced by each
     * response's Set-Cookie header, and reverts to "test" when that header is absent.
     */
    private OkHttpClient client = new OkHttpClient();
    private String session = "test";

    /**
     * 访问后台请求方法
     * @param path 访问方法路径
     * @param json 请求后台参数的json
     * @param type 请求类型
     */
    private void okHttpRequestService(String path, String json, int type) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(Config.path + path)
                .addHeader("cookie",this.session)
                .post(requestBody)
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, which is why results go through
        // the handler before any UI work.
        client.newCall(request).enqueue(new Callback() {  //开启子线程访问网络
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                // Failure is reported under code 404, which the handler shows as a toast.
                sendMessage(404, "系统异常");
                clearLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws FileNotFoundException {
                try {
                    clearLoading();
                    // The body can be read only once, so it is kept in result for logging and
                    // forwarding.
                    String result = response.body().string();
                    Log.d(TAG, response.code() + "---" + result);

                    session = response.headers().get("Set-Cookie");
                    if (session == null) {
                        session = "test";
                    }

                    // Every body is posted under 201 whatever its HTTP status; a body that is not
                    // JSON or has no "data" key ends in the handler's catch block.
                    sendMessage(201, result); // 接口业务正常的状态
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getStackTrace());
                }
            }
        });
    }

    /**
     * 添加消息队列
     * @param tag
     * @param content
     */
    private void sendMessage(int tag, Object content) {
        // Wraps a status code and payload so handleMessage can branch on what and cast obj.
        Message msg = new Message();
        msg.what = tag;
        msg.obj = content;
        handler.sendMessage(msg);
    }

    /**
     * 消息队列
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message;
            switch (msg.what) {
                // Codes 404 and 401 carry a String that is only shown as a toast.
                case 404:
                    message = (String) msg.obj;
                    toast(message);
                    break;
                case 401:
                    message = (String) msg.obj;
                    toast(message);
                    break;
                case 201:
                    message = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        Log.d(TAG, "============返回计划前往消纳场数据==============");
                        Object dataObj = jsonObject.get("data");
                        String jsonData = dataObj.toString();
                        if (!StringUtils.isEmpty(jsonData)) {
                            DumpDataResult dumpDataObj = gson.fromJson(jsonData, DumpDataResult.class);
                            // Whichever of the three requests was sent, the result is read into
                            // one shape, DumpDataResult, and only its disposal-field list is used.
                            ebillDisposalFieldList = dumpDataObj.getEbillDisposalFieldList();

                            // The "D02" case has only the placeholder at index 0, so it removes
                            // index 0; the other cases remove index 1, which is the placeholder
                            // behind the waste-type group. The size checks skip removal when the
                            // group is not present.
                            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)
                                    && messageInfo.getDumprruckOrShip().equals("D02")) {
                                if (mExpandableModeList.size() > 0) {
                                    Log.d(TAG, "============删除原有的数据==============");
                                    mExpandableModeList.remove(0);
                                }
                            } else {
                                if (mExpandableModeList.size() > 1) {
                                    Log.d(TAG, "============删除原有的数据==============");
                                    mExpandableModeList.remove(1);
                                }
                            }

                            // 计划前往的消纳场
                            ExpandableMode mExpandableMode = new ExpandableMode();
                            mExpandableMode.setGroupName("计划前往的消纳场");
                            mExpandableMode.setGroupIcon("plandisp");
                            List<ExpandableMode.ChildDataBean> childList = new ArrayList<>();
                            // A null field list still adds the group, only with no children.
                            if (ebillDisposalFieldList != null) {
                                for (int i = 0; i < ebillDisposalFieldList.size(); i++) {
                                    ExpandableMode.ChildDataBean childDataBean = new ExpandableMode.ChildDataBean();

                                    String fieldName = ebillDisposalFieldList.get(i).getFieldName();
                                    childDataBean.setChildName(fieldName);
                                    // A site is flagged when its name equals the stored selection;
                                    // a stored name missing from the response leaves every site
                                    // unflagged.
                                    if (gpChildName2.equals(fieldName)) {
                                        childDataBean.setChildFlag("1");
                                    } else {
                                        childDataBean.setChildFlag("0");
                                    }

                                    // With nothing stored, the first site is preselected. For
                                    // example, fields [A, B] and gpChildName2 "" give A flag "1"
                                    // and B flag "0".
                                    if (i == 0 && gpChildName2.isEmpty()) {
                                        childDataBean.setChildFlag("1");
                                    }

                                    childList.add(childDataBean);
                                }
                            }
                            mExpandableMode.setChildData(childList);
                            // Appending restores the disposal-site group to the same index the
                            // placeholder held, so a later response would replace this group in
                            // turn.
                            mExpandableModeList.add(mExpandableMode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
            }
        }
    };

    /**
     * 封装Toast函数
     * @param message
     */
    private void toast(String message) {
        // Short-duration toast bound to this activity, called only on the main thread in this
        // class (from listeners and the handler).
        Toast.makeText(SiteDefaultVauleActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
