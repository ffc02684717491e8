/*
 * Lets the user pick and store default values for the waste type and the planned disposal site in
 * the "appSetting" shared preferences. They are shown as an expandable list whose group names
 * double as preference keys. onCreate builds the groups from the user and operation types and from
 * the choices stored before, and for VE_PF and D02 users it posts a 202 message whose handler
 * rebuilds the disposal-site group from the user's disposal map. A child click flags the one
 * chosen item in its group and writes its name back to the same preferences, plus the site number
 * for the disposal-site group.
 */
package com.torvaren.signatureapp.gd.activity.my;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.adapter.ExpandableAdapter;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.PlanFiledOrOutEngerVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.model.ExpandableMode;
import com.torvaren.signatureapp.gd.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.gd.utils.Config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 默认值设置页面
 */
public class SiteDefaultVauleActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SiteDefaultVauleActivity";

    private GdMessageInfo gdMessageInfo;

    private ImageView site_default_scan_back;

    private RadioButton site_child_item;

    private List<EbillDisposalField> ebillDisposalFieldList;

    private ExpandableAdapter mExpandableAdapter;
    /**
     * Group list shared by the adapter, the child-click listener and the 202 handler. Its order
     * fixes the group indexes, and the handler relies on that when it removes the last entry.
     */
    private List<ExpandableMode> mExpandableModeList;
    private ExpandableListView mExpandableListView;
    private SharedPreferences preference = null;
    /**
     * Same preferences file name that SiteTransPatternActivity uses, so both pages keep their
     * settings in one store.
     */
    private static String configPath = "appSetting";
    /**
     * 建筑垃圾种类默认值
     */
    private String gpChildName1;
    /**
     * 计划前往的消纳场默认值
     */
    private String gpChildName2;
    /**
     * 建筑垃圾种类
     */
    private String [] dumpTypeArray = new String[]{"工程渣土","工程泥浆","施工垃圾","拆除垃圾","装修垃圾"};
    /**
     * F01 操作类型下的建筑垃圾种类
     */
    private String [] dumpTypeArrayField = new String[]{"砖瓦、陶瓷等惰性建筑垃圾","泥砂分离后的余泥尾料"};

    private LoadingDialog dialogShow ;

    /**
     * The dialog is created on the first call and reused after that; clearLoading does nothing if
     * it was never created.
     */
    public void showLoading(){
        if(dialogShow == null){
            dialogShow = new LoadingDialog(this);
        }
        dialogShow.show();
    }
    public void clearLoading(){
        if(dialogShow != null){
            dialogShow.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_site_default_value);

        mExpandableListView = findViewById(R.id.act_main_expandable_list_view);
        // Read before the extras check because every branch below restores its stored selections
        // from it.
        preference = getApplicationContext().getSharedPreferences(configPath, MODE_PRIVATE);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");

            site_default_scan_back = findViewById(R.id.site_default_scan_back);
            site_default_scan_back.setOnClickListener(this);

            // Groups are appended in display order: the waste-type group first when this user type
            // has one, then the disposal-site placeholder, so index 0 is whichever of them came
            // first.
            mExpandableModeList = new ArrayList<>();

            // 是否默认展开第一组
            boolean expandFirstGroup = true;

            // 父容器
            if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)){
                /**
                 * 加载计划前往的消纳场
                 */
                sendMessage(202, "");
                // The 202 sent just above is only queued on the main looper and runs after
                // onCreate returns. So the values read below and the placeholder added further
                // down are already in place when the handler looks at them.
                gpChildName1 = preference.getString("建筑垃圾种类", "");
                // An empty stored value means nothing was saved yet, and it falls back to the
                // first entry of dumpTypeArray.
                if (gpChildName1.isEmpty()) {
                    gpChildName1 = "工程渣土";
                }

                // Stays empty when no site was ever saved; the 202 handler then flags the first
                // site.
                gpChildName2 = preference.getString("计划前往的消纳场", "");

                ExpandableMode expandableMode = new ExpandableMode();
                expandableMode.setGroupName("建筑垃圾种类");
                expandableMode.setGroupIcon("dumptype");

                // 多个子容器
                List<ExpandableMode.ChildDataBean> childDatas = new ArrayList<>();

                // Flags only the child whose name equals the stored value; for example, stored
                // "工程泥浆" gives flags 0,1,0,0,0. Both lists share one preference key, so a value
                // saved from the F01 list matches nothing here and no child is flagged.
                for (int i = 0; i < dumpTypeArray.length; i++) {

                    ExpandableMode.ChildDataBean childData = new ExpandableMode.ChildDataBean();
                    childData.setChildName(dumpTypeArray[i]);

                    if(gpChildName1.equals(dumpTypeArray[i])){
                        childData.setChildFlag("1");
                    }else{
                        childData.setChildFlag("0");
                    }
                    childDatas.add(childData);

                }
                expandableMode.setChildData(childDatas);
                mExpandableModeList.add(expandableMode);
            }
            else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D02")){
                /**
                 * 不显示建筑垃圾种类配置，也不默认展开
                 */
                sendMessage(202, "");
                gpChildName1 = preference.getString("建筑垃圾种类", "");
                if (gpChildName1.isEmpty()) {
                    gpChildName1 = "工程渣土";
                }

                gpChildName2 = preference.getString("计划前往的消纳场", "");
                // No dump-type group is added, so the plan-site group sits at index 0 and stays
                // collapsed. The 202 sent above fills it.
                expandFirstGroup = false;
            }
            else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F01")){
                // F01 sends no 202, so the disposal-site group keeps the bare placeholder added
                // below. Its waste-type default is the first entry of dumpTypeArrayField.
                gpChildName1 = preference.getString("建筑垃圾种类", "");
                if (gpChildName1.isEmpty()) {
                    gpChildName1 = "砖瓦、陶瓷等惰性建筑垃圾";
                }

                gpChildName2 = preference.getString("计划前往的消纳场", "");

                ExpandableMode expandableMode = new ExpandableMode();
                expandableMode.setGroupName("建筑垃圾种类");
                expandableMode.setGroupIcon("dumptype");

                // 多个子容器
                List<ExpandableMode.ChildDataBean> childDatas = new ArrayList<>();

                // Same flagging rule as the VE_PF loop, run over the two-entry list.
                for (int i = 0; i < dumpTypeArrayField.length; i++) {

                    ExpandableMode.ChildDataBean childData = new ExpandableMode.ChildDataBean();
                    childData.setChildName(dumpTypeArrayField[i]);

                    if(gpChildName1.equals(dumpTypeArrayField[i])){
                        childData.setChildFlag("1");
                    }else{
                        childData.setChildFlag("0");
                    }
                    childDatas.add(childData);

                }
                expandableMode.setChildData(childDatas);
                mExpandableModeList.add(expandableMode);
            }

            GdLog.d("SiteDefaultVauleActivity", "============添加计划前往消纳场根节点==============");
            // Placeholder added for every user. The VE_PF and D02 paths send 202, which replaces
            // it with the filled group.
            ExpandableMode expandableMode2 = new ExpandableMode();
            expandableMode2.setGroupName("计划前往的消纳场");
            expandableMode2.setGroupIcon("plandisp");
            mExpandableModeList.add(expandableMode2);
            // The adapter is handed mExpandableModeList. The click listener and the 202 handler
            // later change that same list, and the click listener passes it in again through
            // setExpandableModeList.
            mExpandableAdapter = new ExpandableAdapter(mExpandableModeList, SiteDefaultVauleActivity.this);
            mExpandableListView.setAdapter(mExpandableAdapter);

            // 设置子容器的Item点击事件
            mExpandableListView.setOnChildClickListener(
                    new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent,
                                                    View v,
                                                    int groupPosition,
                                                    int childPosition,
                                                    long id) {

                            // groupPosition indexes mExpandableModeList, matching the order in
                            // which the groups were added.
                            SharedPreferences.Editor editor = preference.edit();

                            // The group name is the preference key, so a pick in each group lands
                            // under the key onCreate reads back for that group; renaming a group
                            // changes where its value is stored.
                            String gpPosition = mExpandableModeList.get(groupPosition).getGroupName();

                            List<ExpandableMode.ChildDataBean> childDatas = mExpandableModeList.get(groupPosition).getChildData();
                            // Clears every flag in the group before setting the picked one, so at
                            // most one child per group is flagged; for example, picking child 2 of
                            // five leaves flags 0,0,1,0,0.
                            for (int i = 0; i < childDatas.size(); i++) {
                                childDatas.get(i).setChildFlag("0");
                            }
                            childDatas.get(childPosition).setChildFlag("1");
                            editor.putString(gpPosition, childDatas.get(childPosition).getChildName());
                            // Written only on a pick in the plan-site group.
                            if ("计划前往的消纳场".equals(gpPosition)) {
                                editor.putString("planFieldNo", childDatas.get(childPosition).getChildNo());
                            }
                            // apply writes in the background and reports no failure; the flags in
                            // memory are already updated.
                            editor.apply();

                            toast("设置完成");
                            mExpandableAdapter.setExpandableModeList(mExpandableModeList);
                            // Collapsing and then expanding the tapped group lays out its children
                            // again with the new flags.
                            mExpandableListView.collapseGroup(groupPosition);
                            mExpandableListView.expandGroup(groupPosition);

                            // Returning false reports the click to the ExpandableListView as not
                            // handled.
                            return false;
                        }
                    });

            // 一进来默认展开
            if(expandFirstGroup){
                // Expands the first group: the waste-type group when one was added, otherwise the
                // disposal-site placeholder.
                mExpandableListView.expandGroup(0);
            }
        } else {
            // Without extras no groups or adapter are set up, and only this message is shown.
            toast("初始化配置数据失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.site_default_scan_back:
                onClickSiteDefaultVauleBtn(v);
                break;
            default:
                break;
        }
    }

    /**
     * 返回设置页面
     */
    private void onClickSiteDefaultVauleBtn(View v) {
        // Opens SetUpActivity with the same GdMessageInfo, which that page needs for its
        // visibility checks.
        Intent signIntent = new Intent(SiteDefaultVauleActivity.this, SetUpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("messageInfo", gdMessageInfo);
        signIntent.putExtras(bundle);
        startActivity(signIntent);
    }

    private void okHttpRequestService(String path, String param, int status) {
        MediaType FORM_CONTENT_TYPE
                = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(FORM_CONTENT_TYPE, param);
        Request request = new Request.Builder()
                .url(Config.path + path)
                .addHeader("cookie", session)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                GdLog.e(TAG, e.toString());
                sendMessage(404, "系统异常");
                clearLoading();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws FileNotFoundException {
                try {
                    clearLoading();
                    String res = response.body().string();
                    GdLog.d(TAG, response.code() + "---" + res);
                    session = response.headers().get("Set-Cookie");
                    if (session == null) {
                        session = "test";
                    }
                    sendMessage(201, res);
                } catch (Exception e) {
                    e.printStackTrace();
                    GdLog.e(TAG, e.getStackTrace());
                }
            }
        });
    }

    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Wraps a status code and a payload in a Message for handler; for 202 the payload is not read.
     */
    private void sendMessage(int status, Object obj) {
        Message msg = new Message();
        msg.what = status;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * Created while the activity is built on the main thread, so it handles messages there after
     * the current callback finishes, for example after onCreate for the 202 posted from it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 202:
                    // The last group is the placeholder added in onCreate, at index 1 behind the
                    // dump-type group, or at index 0 for D02. It is removed so the rebuilt group
                    // takes its place rather than sitting beside it.
                    if(mExpandableModeList.size() > 0){
                        GdLog.d("SiteDefaultVauleActivity", "============删除原有的数据==============");
                        mExpandableModeList.remove(mExpandableModeList.size() - 1);
                    }
                    Map<String,String> planDisFieldNoMap = new HashMap<>();
                    List<PlanFiledOrOutEngerVo> planFiledList = new ArrayList<>();
                    // Each disposal map entry becomes one site: the key is taken as the site
                    // number and the value as its display name.
                    Map<String, String> disposalMap = gdMessageInfo.getGdUserInfo().getDisposalMap();
                    if (disposalMap != null) {
                        for (Map.Entry<String, String> entry : disposalMap.entrySet()) {
                            PlanFiledOrOutEngerVo pfFilledOrOutEngerVo = new PlanFiledOrOutEngerVo();
                            pfFilledOrOutEngerVo.setPlanDisFieldNo(entry.getKey());
                            pfFilledOrOutEngerVo.setPlanDisFieldName(entry.getValue());
                            planFiledList.add(pfFilledOrOutEngerVo);
                        }
                    }
                    planFiledList.forEach(System.out::println);

                    ExpandableMode expandableMode = new ExpandableMode();
                    expandableMode.setGroupName("计划前往的消纳场");
                    expandableMode.setGroupIcon("plandisp");

                    // 多个子容器
                    List<ExpandableMode.ChildDataBean> childDatas = new ArrayList<>();

                    // The child name is the site name, matched against the stored name. The site
                    // number goes to childNo, which the click listener saves as planFieldNo.
                    for (int i = 0; i < planFiledList.size(); i++) {

                        ExpandableMode.ChildDataBean childData = new ExpandableMode.ChildDataBean();
                        String filedNo = planFiledList.get(i).getPlanDisFieldName();
                        childData.setChildName(filedNo);
                        childData.setChildNo(planFiledList.get(i).getPlanDisFieldNo());
                        // For example, sites A and B with stored name "B" give flags 0,1; with
                        // nothing stored they give 1,0; with a stored name no longer in the map,
                        // neither is flagged.
                        if(gpChildName2.equals(filedNo)){
                            childData.setChildFlag("1");
                        }else {
                            childData.setChildFlag("0");
                        }
                        /**
                         * 未设置默认值时选中第一项
                         */
                        if(i == 0 && gpChildName2.isEmpty()){
                            childData.setChildFlag("1");
                        }
                        childDatas.add(childData);
                    }
                    expandableMode.setChildData(childDatas);
                    // Added after the removal above, so the rebuilt group again sits last, at the
                    // index the placeholder had.
                    mExpandableModeList.add(expandableMode);
                    break;
                // Cases 500, 401 and 404 show the message object as a toast, so their payload has
                // to be a String.
                case 500:
                    toast((String) msg.obj);
                    break;
                case 401:
                    String data401 = (String) msg.obj;
                    toast(data401);
                    break;
                case 404:
                    String data404 = (String) msg.obj;
                    toast(data404);
                    break;
                default:
            }
        }

    };

    private OkHttpClient client = new OkHttpClient();
    private String session = "test";

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
