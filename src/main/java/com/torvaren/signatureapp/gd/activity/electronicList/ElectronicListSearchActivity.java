/*
 * Drives a search screen for transport bills: onCreate builds the filter form (a time range, a
 * plate or vessel number, a loading-unit name and two mutually exclusive drop-downs) according to
 * the user type and operation type in the incoming GdMessageInfo, and shows past search terms as
 * tappable tags. A search gathers the form into a QueryBillVo, saves the term to SearchHistoryDao,
 * and posts the query on a background CommonThread. Results come back to the handler as message
 * 205, which closes the loading dialog and adds a result fragment chosen by traffic type. Text
 * watchers keep the clear buttons in sync and hold the range under eight days.
 */
package com.torvaren.signatureapp.gd.activity.electronicList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.adapter.ConditionListAdapter;
import com.torvaren.signatureapp.sz.adapter.SimpleArrayAdapter;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.databaseHelper.SearchHistoryDao;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.QueryBillVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.thread.CommonThread;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.dialogUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * @desc：车辆查询
 */
public class ElectronicListSearchActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ElectronicListSearchActivity";
    private GdMessageInfo gdMessageInfo;
    private TextView startTime;
    private TextView endTime;
    private ImageView search_x;
    private ImageView search_tranUnit_x;
    private EditText search_carno;
    private EditText search_tranUnit;
    private ListView condition_view;
    private ConditionListAdapter conditionListAdapter;
    private TextView carno_searchbtn;
    private FragmentManager fragmentManager;
    private TextView clear_history;
    private List<Fragment> fragments;
    private FrameLayout search_container_content;
    private QueryresultsFragment queryresultsFragment;
    private ShipQueryresultsFragment shipQueryresultsFragment;
    private FragmentTransaction transition;
    private ImageView electroniclistsearch_back;
    private TextView tv_title;
    private LinearLayout search_history;
    private SharedPreferences preference = null;
    private Spinner spinner;
    private Spinner spinnerSeason;
    private LinearLayout linear_except_type;
    private LinearLayout linear_canceled_season;
    private LinearLayout layout_search_tranUnit;
    /**
     * Shared by getTime when a picked time is written into a field and by both time watchers when
     * they parse the fields back, so the two must stay in the same pattern; seconds offered by the
     * picker are dropped here.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static String configPath = "appSetting";
    private List<String> exceptTypeList;
    private List<String> canceledSeasonList;
    private LoadingDialog dialog;
    /**
     * Static, so the popup built by ConditionShowDialog outlives this instance; it is replaced on
     * each call.
     */
    private static PopupWindow selectConsumptionFieldPop = null;
    private ArrayAdapter<String> arr_adapter;
    private ArrayAdapter<String> arr_adapterSeason;
    private EditText search_except_type;
    private EditText search_canceled_season;
    private ImageView search_except_x;
    private TagFlowLayout mFlowLayout;
    private SearchHistoryDao searchHistoryDao;
    /**
     * Rebuilt on every search and passed, with its JSON form, to the result fragment when the
     * reply arrives.
     */
    QueryBillVo queryBillVo = null;//查询对象
    /**
     * Set to the 1-based position of the chosen cancel reason, e.g. the third entry gives 3;
     * nothing else in this class reads it.
     */
    private int dictKey;
    private ImageView search_canceled_season_x;
    /**
     * JSON snapshot of queryBillVo taken just before the request is sent, handed to the result
     * fragment.
     */
    private String queryBillString;

    /**
     * Reads messageInfo from the extras before anything else, because nearly every later branch
     * calls methods on gdMessageInfo and there is no fallback when the bundle is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gd_activity_electronic_list_search);
        searchHistoryDao = new SearchHistoryDao(getApplicationContext());
        //获得Intent对象
        Intent intent = getIntent();
        //从Intent当中根据key取得value
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            gdMessageInfo = (GdMessageInfo) bundle.getSerializable("messageInfo");
        }
        //fragment
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();

        electroniclistsearch_back = (ImageView) findViewById(R.id.electroniclistsearch_back);
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        search_x = (ImageView) findViewById(R.id.search_x);
        search_tranUnit_x = (ImageView) findViewById(R.id.search_tranUnit_x);
        search_carno = (EditText) findViewById(R.id.search_carno);
        carno_searchbtn = (TextView) findViewById(R.id.carno_searchbtn);
        tv_title = findViewById(R.id.tv_title);
        search_history = findViewById(R.id.search_history);
        linear_canceled_season = findViewById(R.id.linear_canceled_season);
        linear_except_type = findViewById(R.id.linear_except_type);
        clear_history = findViewById(R.id.clear_history);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout_level);
        search_container_content = (FrameLayout) findViewById(R.id.search_container_content);
        search_tranUnit = (EditText) findViewById(R.id.search_tranUnit);
        layout_search_tranUnit = findViewById(R.id.layout_search_tranUnit);

        // Both the history tags and the result container start hidden; history is shown only if
        // stored terms exist, and results only after a search.
        search_history.setVisibility(View.GONE);
        search_container_content.setVisibility(View.GONE);

        //获取当前时间显示
        getCurrentTimeShow();

        preference = getApplicationContext().getSharedPreferences(configPath, Context.MODE_PRIVATE);

        exceptTypeList = new ArrayList<String>();
        //取消原因下拉框
        spinnerSeason = findViewById(R.id.spinner_cancelseason);
        // The cancel-reason drop-down is filled only for VE_PF users, or VE_XN_SHIP_PF users whose
        // operation type is D02 or F01; in every other case canceledSeasonList stays null and
        // spinnerSeason gets no adapter.
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) ||
                (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) &&
                        gdMessageInfo.getOperationType() != null && (gdMessageInfo.getOperationType()
                        .equals("D02") || gdMessageInfo.getOperationType()
                        .equals("F01")))) {
            canceledSeasonList = new ArrayList<String>();
            exceptTypeList.add("无消纳联单");
            // D02 under VE_XN_SHIP_PF gets the vessel wording for its reasons and exception type
            // and hides the loading-unit field; other cases in this branch get the vehicle
            // wording.
            if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) &&
                    gdMessageInfo.getOperationType().equals("D02")) {
                canceledSeasonList.add("信息填写错误");
                canceledSeasonList.add("图片拍摄错误");
                canceledSeasonList.add("装载非建筑垃圾出场");
                canceledSeasonList.add("船舶未经备案，不允许装载建筑垃圾出场");
                canceledSeasonList.add("其他原因");
                exceptTypeList.add("未到备案卸船点联单");
                layout_search_tranUnit.setVisibility(View.GONE);
            } else {
                canceledSeasonList.add("信息填写错误");
                canceledSeasonList.add("图片拍摄错误");
                canceledSeasonList.add("装载非建筑垃圾出场");
                canceledSeasonList.add("车辆未列入核准证，不允许装载建筑垃圾出场");


                canceledSeasonList.add("其他原因");
                exceptTypeList.add("未到核准消纳场所联单");
            }
            // The placeholder is appended last so the default selection of size minus one lands on
            // it; the search ignores the drop-down while it shows this text.
            canceledSeasonList.add("请选择取消原因");
            arr_adapterSeason = new SimpleArrayAdapter<String>(this, android.R.layout.simple_spinner_item, canceledSeasonList);
            arr_adapterSeason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSeason.setAdapter(arr_adapterSeason);
            // Set before the listener below is attached, so this default choice does not run the
            // listener.
            spinnerSeason.setSelection(canceledSeasonList.size() - 1, true); //设置默认选中项，此处为默认选中最后一项
            spinnerSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a real reason resets the exception-type drop-down to its
                    // placeholder, which keeps at most one of the two filters active; spinner is
                    // read when the callback runs, after it has been assigned further down.
                    if (!spinnerSeason.getSelectedItem().toString().equals("请选择取消原因")) {
                        dictKey = position + 1;
                        spinner.setSelection(exceptTypeList.size() - 1, true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            //装渣单位
            if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)) {
                layout_search_tranUnit.setVisibility(View.GONE);
            }
            linear_canceled_season.setVisibility(View.GONE);
            // Users outside the cancel-reason branch get two other exception types and no
            // cancel-reason row.
            exceptTypeList.add("无源头联单");
            exceptTypeList.add("土质异常联单");
        }
        // Added after every branch so the placeholder is always the last entry, matching the
        // default selection at size minus one.
        exceptTypeList.add("请选择异常类型");
        spinner = findViewById(R.id.spinner_except_type);
        /*将可选内容与ArrayAdapter连接起来*/
        arr_adapter = new SimpleArrayAdapter<String>(this, android.R.layout.simple_spinner_item, exceptTypeList);

        /*设置下拉列表的风格*/
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        /*将adapter 添加到spinner中*/
        spinner.setAdapter(arr_adapter);

        spinner.setSelection(exceptTypeList.size() - 1, true); //设置默认选中项，此处为默认选中最后一项

        /*添加Spinner事件监听*/
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The mirror of the cancel-reason listener: a real exception type resets the
                // cancel-reason drop-down to its placeholder; the null and size checks skip this
                // when that list was never built.
                if (!spinner.getSelectedItem().toString().equals("请选择异常类型") && canceledSeasonList != null && canceledSeasonList.size() > 0) {
                    spinnerSeason.setSelection(canceledSeasonList.size() - 1, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Watchers are attached after the defaults are written, so they react only to later edits.
        search_carno.addTextChangedListener(searchCarnoTextWatcher);
        search_tranUnit.addTextChangedListener(searchTranUnitTextWatcher);
        startTime.addTextChangedListener(StartTimeTextWatcher);
        endTime.addTextChangedListener(endTimeTextWatcher);

        electroniclistsearch_back.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        search_x.setOnClickListener(this);
        search_tranUnit_x.setOnClickListener(this);
        carno_searchbtn.setOnClickListener(this);
        clear_history.setOnClickListener(this);
        //初始化搜索历史
        List<String> allSearchHistory = null;
        // Picks the search kind: VE_PF, or VE_XN_SHIP_PF with D01, F01 or F02, searches vehicles
        // and reads history of kind 1; SHIP_XN, or VE_XN_SHIP_PF with D02, searches vessels and
        // reads kind 2. The title chosen here later decides which kind a new search term is saved
        // under.
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) || (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)
                && (gdMessageInfo.getOperationType().equals("D01") ||
                gdMessageInfo.getOperationType().equals("F01") ||
                gdMessageInfo.getOperationType().equals("F02")))) {
            search_carno.setHint("请输入车牌号");
            tv_title.setText("车辆查询");
            allSearchHistory = searchHistoryDao.getAllSearchHistory("1");
        } else if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN) || (gdMessageInfo.getUserType()
                .equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D02"))) {
            search_carno.setHint("请输入船舶号");
            tv_title.setText("船舶查询");
            allSearchHistory = searchHistoryDao.getAllSearchHistory("2");
        }

        // Tags are built only when stored history exists; otherwise the history panel stays
        // hidden.
        if (allSearchHistory.size() > 0) {
            search_history.setVisibility(View.VISIBLE);
            initData(allSearchHistory);
        }

    }

    /**
     * Copies the terms into a final array so the tag click listener can look up the tapped text by
     * position. Tapping a tag puts its text in the number field and runs the same search as the
     * search button.
     */
    private void initData(List<String> allSearchHistory) {

        final String[] mVals = new String[allSearchHistory.size()];
        for (int i = 0; i < allSearchHistory.size(); i++) {
            mVals[i] = allSearchHistory.get(i);
        }
        mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView mTv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tag_txt_level,
                        mFlowLayout, false);
                mTv.setText(s);
                return mTv;
            }
        });

        //设置item的click事件
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                search_carno.setText(mVals[position]);
                onClickCarNoSearchBtn();
                return true;
            }
        });

        //监听哪些item被选中
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Selection changes are only printed; the tag click listener above is what starts
                // a search.
                System.out.println("choose:" + selectPosSet.toString());
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Routes every click registered in onCreate; any other view id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.electroniclistsearch_back://退出
                onClickBillSearchBackBtn(view);
                break;
            case R.id.startTime://开始时间
                initTimePicker("startTime");
                break;
            case R.id.endTime://结束时间
                initTimePicker("endTime");
                break;
            case R.id.search_x://清空车牌号
                onClickSearchXBtn(view);
                break;
            case R.id.carno_searchbtn://点击查询
                onClickCarNoSearchBtn();
                break;
            case R.id.clear_history://清空历史记录
                onClickClearHistoryBtn();
                break;
            case R.id.search_tranUnit_x://清空装渣单位
                onClickSearchTranUnitXBtn(view);
                break;
        }
    }

    /**
     * Shows a bottom popup listing either the exception types (type 1) or the cancel reasons (type
     * 2); choosing an entry writes its text into the matching field and closes the popup. Any
     * other type shows the popup with an empty list.
     */
    private void ConditionShowDialog(int type) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.select_condition_dialog, null);
        selectConsumptionFieldPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int screenHeight = dm.heightPixels;
        // Makes the popup the full real screen height less 250 pixels; e.g. a 2340-pixel screen
        // gives a 2090-pixel popup.
        selectConsumptionFieldPop.setHeight(screenHeight - 250);

        if (1 == type) {
            condition_view = inflate.findViewById(R.id.conditionlist_view);
            conditionListAdapter = new ConditionListAdapter(getApplication().getApplicationContext(), exceptTypeList);
            condition_view.setAdapter(conditionListAdapter);
            condition_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    System.out.println("i=======" + i);
                    String conditon = exceptTypeList.get(i);
                    search_except_type.setText(conditon);
                    selectConsumptionFieldPop.dismiss();
                }
            });
        } else if (2 == type) {
            condition_view = inflate.findViewById(R.id.conditionlist_view);
            conditionListAdapter = new ConditionListAdapter(getApplication().getApplicationContext(), canceledSeasonList);
            condition_view.setAdapter(conditionListAdapter);
            condition_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    System.out.println("i=======" + i);
                    String conditon = canceledSeasonList.get(i);
                    search_canceled_season.setText(conditon);
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }

        ImageView dialog_cancel = inflate.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectConsumptionFieldPop.dismiss();
            }
        });
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        // dialogUtil.initPop returns the popup to show, so the field is reassigned before
        // showAtLocation.
        selectConsumptionFieldPop = dialogUtil.initPop(this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(inflate, Gravity.BOTTOM, 0, 0);
    }


    private void onClickSearchTranUnitXBtn(View view) {
        search_tranUnit.setText("");
    }

    private void onClickSearchExceptXBtn(View view) {
        search_except_type.setText("");
    }

    //清空历史记录
    private void onClickClearHistoryBtn() {
        // Deletes stored terms, then reads back the current kind (1 for vehicle searches, 2 for
        // vessel searches, chosen by the same user and operation type tests as onCreate) and
        // rebuilds the tags from that result, so the tag list matches what is left in storage.
        searchHistoryDao.deleteSearchHistory();
        List<String> allSearchHistory = null;
        if (gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) || (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)
                && (gdMessageInfo.getOperationType().equals("D01") || gdMessageInfo.getOperationType().equals("F01")
                || gdMessageInfo.getOperationType().equals("F02")))) {
            //车辆查询
            if (!gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)) {
                allSearchHistory = searchHistoryDao.getAllSearchHistory("1");
            } else {
                if (gdMessageInfo.getOperationType().equals("D01") || gdMessageInfo.getOperationType().equals("F02")
                        || gdMessageInfo.getOperationType().equals("F01")) {
                    allSearchHistory = searchHistoryDao.getAllSearchHistory("1");
                }
            }

        } else if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN) || (gdMessageInfo.getUserType()
                .equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D02"))) {
            allSearchHistory = searchHistoryDao.getAllSearchHistory("2");
        }
        initData(allSearchHistory);
    }

    /**
     * 点击查询
     */
    private void onClickCarNoSearchBtn() {
        // The result area is shown and history hidden before the time checks below, so a failed
        // check leaves the screen in the result view with no new request.
        search_container_content.setVisibility(View.VISIBLE);
        search_history.setVisibility(View.GONE);
        queryBillVo = new QueryBillVo();
        //业务类型
        queryBillVo.setBizType(String.valueOf(gdMessageInfo.getBizType()));
        if (!StringUtils.isEmpty(search_carno.getText().toString())) {
            queryBillVo.setTrafficNo(search_carno.getText().toString());
        }
        //装渣单位
        if (!StringUtils.isEmpty(search_tranUnit.getText().toString())) {
            queryBillVo.setTranName(search_tranUnit.getText().toString());
        }
        //selectType异常查询类型 0：正常查询，2：取消原因，3：异常类型
        queryBillVo.setSelectType(0);
        // getSelectedItem is null when spinnerSeason never received an adapter, which is the case
        // for users without the cancel-reason row.
        if (spinnerSeason.getSelectedItem() != null) {
            if (!spinnerSeason.getSelectedItem().toString().equals("请选择取消原因")) {
                queryBillVo.setSelectType(2);
                queryBillVo.setExceptType("1");
                queryBillVo.setCancelReason(spinnerSeason.getSelectedItem().toString());
            }
        }

        if (spinner.getSelectedItem() != null) {
            if (!spinner.getSelectedItem().toString().equals("请选择异常类型")) {
                queryBillVo.setSelectType(3);
            }
            //异常类型
            if (spinner.getSelectedItem().toString().equals("无源头联单")) {
                //无源头联单传2
                queryBillVo.setExceptType("2");
            } else if (spinner.getSelectedItem().toString().equals("无消纳联单")) {
                //无消纳联单传3
                queryBillVo.setExceptType("3");
            } else if (spinner.getSelectedItem().toString().equals("未到核准消纳场所联单") || spinner.getSelectedItem().toString().equals("未到备案卸船点联单")) {
                //未到核准消纳场所联单传4
                queryBillVo.setExceptType("4");
            } else if (spinner.getSelectedItem().toString().equals("土质异常联单")) {
                queryBillVo.setExceptType("5");
            }
        }
        //某个开始时间
        if (!StringUtils.isEmpty(startTime.getText().toString())) {
            queryBillVo.setBeginTime(StringUtils.stringToDate(startTime.getText().toString()));
        } else {
            toast("开始时间不能为空！");
            return;
        }
        //某个结束时间
        if (!StringUtils.isEmpty(endTime.getText().toString())) {
            queryBillVo.setEndTime(StringUtils.stringToDate(endTime.getText().toString()));
        } else {
            toast("结束时间不能为空！");
            return;
        }
        queryBillVo.setAccount(GlobalVariable.account);
        queryBillVo.setModel(GlobalVariable.model);
        // Every search asks for the first page of 15 rows.
        queryBillVo.setPageNum(1);
        queryBillVo.setPageSize(15);
        queryBillVo.setBizType(String.valueOf(gdMessageInfo.getBizType()));
        queryBillVo.setTrafficType(gdMessageInfo.getTrafficType());
        // Serialized after all fields are set so the stored string matches the object sent.
        queryBillString = JSON.toJSONString(queryBillVo);
        //插入历史记录
        addLocalSearchHistory(search_carno.getText().toString(), "车辆查询".equals(tv_title.getText().toString()) ? "1" : "2");
        //多线程发送post请求
        CommonThread postThread = new CommonThread(handler, getApplicationContext(), queryBillVo, Urls.QUERY_BILL_LIST, Integer.valueOf(205));
        Thread thread = new Thread(postThread.postRunnable);
        thread.start();
        showLoading();

    }

    /**
     * Empty terms are not saved. An existing row with the same text is deleted before inserting,
     * so a term is stored only once however often it is searched.
     */
    private void addLocalSearchHistory(String vehicleName, String searchType) {
        //插入历史记录
        if (!StringUtils.isEmpty(vehicleName)) {
            //判断有没有
            boolean vehicleNameBoolean = searchHistoryDao.getVehicleName(vehicleName);
            if (vehicleNameBoolean) {
                searchHistoryDao.deleteVehicleName(vehicleName);
            }
            searchHistoryDao.insertSearchHistory(vehicleName, searchType);
        }
    }

    //清空车牌号
    private void onClickSearchXBtn(View view) {
        search_carno.setText("");
    }

    //退出
    private void onClickBillSearchBackBtn(View view) {
        // Sets tabType to 2 on the shared info object before passing it back to the home screen;
        // this activity is not finished here.
        Intent intent = new Intent(this, HomeActivity.class);
        Bundle bundle = new Bundle();
        gdMessageInfo.setTabType("2");
        bundle.putSerializable("messageInfo", gdMessageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker(final String timeType) {
        // Closes the keyboard so it does not cover the picker.
        hideSoftInputWindow(getApplicationContext());
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // timeType decides which field receives the choice; any value other than startTime
                // writes the end field. Writing the field runs that field's watcher, which checks
                // the range.
                if ("startTime".equals(timeType)) {
                    startTime.setText(getTime(date));
                } else {
                    endTime.setText(getTime(date));
                }
            }
        });
        // The picker opens on the current moment and offers year through seconds, but getTime
        // formats only down to minutes.
        TimePickerView pvTime = timePickerBuilder.setType(new boolean[]{true, true, true, true, true, true})
                .setLabel("年", "月", "日", "时", "分", "秒").setContentTextSize(16).setDate(Calendar.getInstance()).build();
        pvTime.show();
    }

    private String getTime(Date date) {
        return format.format(date);
    }

    /**
     * 车牌号监听
     */
    private TextWatcher searchCarnoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            GdLog.d("TAG", "onTextChanged--------------->");
            // Shows the clear button only while the number field has text.
            if (s.length() > 0) {
                //显示X
                search_x.setVisibility(View.VISIBLE);
            } else {
                //不显示X
                search_x.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };

    /**
     * 装渣单位监听
     */
    private TextWatcher searchTranUnitTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            GdLog.d("TAG", "onTextChanged--------------->");
            // Same rule as the number field, for the loading-unit clear button.
            if (s.length() > 0) {
                //显示X
                search_tranUnit_x.setVisibility(View.VISIBLE);
            } else {
                //不显示X
                search_tranUnit_x.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };
    /**
     * 异常类型监听
     */
    private TextWatcher searchExceptTypeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            GdLog.d("TAG", "onTextChanged--------------->");
            // Same show-or-hide rule for the exception-type clear button.
            if (s.length() > 0) {
                //显示X
                search_except_x.setVisibility(View.VISIBLE);
            } else {
                //不显示X
                search_except_x.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };


    /**
     * Runs on each edit of the end field, parsing both fields; an empty or unparsable field throws
     * ParseException, which is caught and ends the check. That is also what happens when the
     * watcher clears the field itself, so clearing does not loop.
     */
    private TextWatcher endTimeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            GdLog.d("TAG", "onTextChanged--------------->");
            try {
                Date beginDate = format.parse(startTime.getText().toString());
                Date endDate = format.parse(endTime.getText().toString());
                //结束时间不能小于开始时间
                if (endDate.getTime() <= beginDate.getTime()) {
                    toast("结束时间不能小于等于开始时间");
                    endTime.setText("");
                } else {
                    int different = differentDays(beginDate, endDate);
                    GdLog.d("ElectronicListSearchActivity", "开始结束时间间隔" + different);
                    // The limit compares calendar days only, not hours: 00:00 on day 10 to 23:59
                    // on day 17 gives 7 and is kept, while day 10 to day 18 gives 8 and is
                    // cleared.
                    if (different > 7) {
                        toast("查询起止日期不能超过7天");
                        endTime.setText("");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                GdLog.e(TAG, e.getStackTrace());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };
    /**
     * Mirror of the end-time watcher: runs on edits of the start field and clears the start field
     * instead when the order or the day limit fails; a ParseException from an empty field ends the
     * check the same way.
     */
    private TextWatcher StartTimeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            GdLog.d("TAG", "beforeTextChanged--------------->");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            GdLog.d("TAG", "onTextChanged--------------->");
            try {
                Date beginDate = format.parse(startTime.getText().toString());
                Date endDate = format.parse(endTime.getText().toString());
                //开始时间不能大于结束时间
                if (endDate.getTime() <= beginDate.getTime()) {
                    toast("开始时间不能大于结束时间");
                    startTime.setText("");
                } else {
                    int different = differentDays(beginDate, endDate);
                    GdLog.d("ElectronicListSearchActivity", "开始结束时间间隔" + different);
                    if (different > 7) {
                        toast("查询起止日期不能超过7天");
                        startTime.setText("");
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            GdLog.d("TAG", "afterTextChanged--------------->");
        }
    };

    /**
     * 获取当前日期显示
     */
    private void getCurrentTimeShow() {
        // Local pattern without a time part, so today's date can be joined with fixed times,
        // giving a range from 00:00 to 23:59.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        startTime.setText(format.format(new Date()) + " 00:00");
        endTime.setText(format.format(new Date()) + " 23:59");
    }

    /**
     * 切换fragment
     *
     * @param fragment
     * @param isAdd
     */
    private void hideOthersFragment(Fragment fragment, boolean isAdd) {
        // Adds the fragment when isAdd is true, then shows it and hides every other fragment in
        // the list; commitAllowingStateLoss lets the change go through even after the activity
        // state has been saved.
        transition = fragmentManager.beginTransaction();
        if (isAdd) {
            transition.add(R.id.search_container_content, fragment);
        }
        for (Fragment f : fragments) {
            if (fragment.equals(f)) {
                transition.show(f);
            } else {
                transition.hide(f);
            }
        }
        transition.commitAllowingStateLoss();
    }

    /**
     * 接收到的数据进行处理
     */
    private Handler handler = new Handler() {
        // Runs on the main thread for messages sent to this handler by CommonThread; only code 205
        // is handled and other codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 205:
                    clearLoading();
                    try {
                        // Each element is turned into JSON and parsed back as a BillVo, so the
                        // fragment receives a list of BillVo whatever element type the reply held.
                        // An empty or null list shows a no-data message but a fragment is still
                        // built.
                        List<BillVo> data = (List<BillVo>) msg.obj;
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                BillVo billVo = JSON.parseObject(JSONObject.toJSONString(data.get(i)), BillVo.class);
                                data.set(i, billVo);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                        }
                        // Vehicle traffic (CHE) gets QueryresultsFragment and anything else
                        // ShipQueryresultsFragment. Each reply adds a new fragment to the list and
                        // hides the earlier ones.
                        if (gdMessageInfo.getTrafficType().intValue() == ParamConstants.CHE.intValue()) {
                            queryresultsFragment = QueryresultsFragment.newInstance(gdMessageInfo, data, queryBillString, queryBillVo);
                            //添加fragment
                            fragments.add(queryresultsFragment);
                            //切换显示fragment
                            hideOthersFragment(queryresultsFragment, true);
                        } else {
                            shipQueryresultsFragment = ShipQueryresultsFragment.newInstance(gdMessageInfo, data, queryBillString, queryBillVo);
                            //添加fragment
                            fragments.add(shipQueryresultsFragment);
                            //切换显示fragment
                            hideOthersFragment(shipQueryresultsFragment, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;
            }
        }
    };

    /**
     * Creates the dialog on first use and reuses it afterwards; clearLoading only dismisses it.
     */
    public void showLoading() {
        if (null == dialog) {
            dialog = new LoadingDialog(this);
        }
        dialog.show();
    }

    public void clearLoading() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * The context argument is not used; the keyboard is hidden through the window tokens of both
     * time fields.
     */
    private void hideSoftInputWindow(final Context context) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果要关闭键盘，采用startTimeText控件和endTime控件的hideSoftInputFromWindow
        im.hideSoftInputFromWindow(startTime.getWindowToken(), 0);
        im.hideSoftInputFromWindow(endTime.getWindowToken(), 0);
    }

    /**
     * Returns the number of calendar days from date1 to date2, ignoring time of day. In the same
     * year it is the day-of-year difference; across years it adds the length of each year from
     * year1 up to but not including year2 and then the day-of-year difference. Example: day 360 of
     * a 365-day year to day 3 of the next gives 365 + (3 - 360) = 8.
     */
    public int differentDays(Date date1, Date date2 ) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) //不同年
        {
            int days = 0;
            for (int i = year1; i < year2; i++) {
                // Gregorian leap-year rule: divisible by 4 but not by 100, or divisible by 400,
                // counts as 366 days.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    days += 366;
                } else {
                    days += 365;
                }
            }
            return days + (day2 - day1);
        } else  //同年
        {
            return day2 - day1;
        }
    }
}
