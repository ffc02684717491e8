/*
 * Runs the bill search screen. The user picks a start and end time no more than seven calendar
 * days apart and can add a number, a tranUnit value, an exception type or a cancel reason. The
 * messageInfo from the intent is tested through getConsumeOrDischarge and getDumprruckOrShip, and
 * those tests decide the spinner entries, whether EbillElectronicBillNewThread or ShipThread runs
 * the query, and which local history type ("1" or "2") is read and written. The query is turned
 * into JSON and run on a new thread, which reports back through the handler; the handler adds a
 * result fragment into the container and dismisses the loading dialog. Numbers searched before are
 * shown as tags, and tapping one runs the search again.
 */
package com.torvaren.signatureapp.sz.activity.electronicList;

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

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.HomeActivity;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.adapter.ConditionListAdapter;
import com.torvaren.signatureapp.sz.adapter.SimpleArrayAdapter;
import com.torvaren.signatureapp.gd.databaseHelper.SearchHistoryDao;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillFindParam;
import com.torvaren.signatureapp.sz.thread.EbillElectronicBillNewThread;
import com.torvaren.signatureapp.sz.thread.ShipThread;
import com.torvaren.signatureapp.sz.util.Constants;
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

public class ElectronicListSearchActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "ElectronicListSearchActivity";
    private ImageView electroniclistsearch_back;
    private TextView startTime;
    private TextView endTime;
    private TextView clear_history;
    private List<EbillElectronicBillNew> ebillList;
    private ImageView search_x;
    private ImageView search_tranUnit_x;
    private EditText search_carno;
    private EditText search_except_type;
    private TextView carno_searchbtn;
    private TextView tv_title;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private FragmentTransaction transition;
    private MessageInfo messageInfo;
    private QueryresultsFragment queryresultsFragment;
    private ShipQueryresultsFragment shipQueryresultsFragment;
    private FrameLayout search_container_content;
    private LinearLayout search_history;
    private SearchHistoryDao searchHistoryDao;
    private TagFlowLayout mFlowLayout;
    private LinearLayout linear_canceled_season; //取消原因
    private LinearLayout linear_except_type;   //异常类型
    private LinearLayout layout_search_tranUnit;  //消纳场所
    private Spinner spinnerSeason;
    private Spinner spinner;
    private  EditText search_canceled_season;
    private  ImageView search_canceled_season_x;
    private  ImageView search_except_x;
    private  EditText search_tranUnit;
    private  ConditionListAdapter conditionListAdapter; //自定义适配器
    private static String configPath = "appSetting";
    private SharedPreferences preference = null;
    private ArrayAdapter<String> arr_adapter;
    private ArrayAdapter<String> arr_adapterSeason;
    /**
     * 异常类型
     */
    private List<String> exceptTypeList;
    /**
     * 取消原因
     */
    private List<String> canceledSeasonList;
    private LoadingDialog dialog;
    private ListView condition_view;
    /**
     * When the request body is built, Gson writes any Date fields in the "yyyy-MM-dd HH:mm:ss"
     * pattern.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private String parameterBody;
    /**
     * A shared minute-precision format: getTime and getCurrentTimeShow write the time fields in
     * this shape and both time watchers parse them with it, so writer and parser must agree; text
     * in any other shape makes parse throw ParseException.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static PopupWindow selectConsumptionFieldPop;

    /**
     * Shows the clear icon only while the number field has text; clearing the field through
     * search_x fires this watcher again and hides the icon.
     */
    private TextWatcher searchCarnoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG","beforeTextChanged--------------->");
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG","onTextChanged--------------->");
            if(s.length() > 0){
                search_x.setVisibility(View.VISIBLE);
            } else {
                search_x.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG","afterTextChanged--------------->");
        }
    };

    /**
     * Same show-or-hide rule for the tranUnit clear icon, driven by the tranUnit field's length.
     */
    private TextWatcher searchTranUnitTextWatcher = new TextWatcher() { //消纳场所
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG","beforeTextChanged--------------->");
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG","onTextChanged--------------->");
            if(s.length() > 0){
                search_tranUnit_x.setVisibility(View.VISIBLE);
            } else {
                search_tranUnit_x.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG","afterTextChanged--------------->");
        }
    };
    private TextWatcher searchExceptTypeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG","beforeTextChanged--------------->");
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG","onTextChanged--------------->");
            if(s.length() > 0){
                search_except_x.setVisibility(View.VISIBLE);
            } else {
                search_except_x.setVisibility(View.GONE);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG","afterTextChanged--------------->");
        }
    };

    /**
     * Re-checks the search window every time the end field changes, whether from the picker or
     * from code.
     */
    private TextWatcher endTimeTextWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG","beforeTextChanged--------------->");
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG","onTextChanged--------------->");
            // When either field is empty, parse throws ParseException, which is caught. That
            // includes the setText("") below, which fires this watcher again, so clearing a field
            // ends the checks instead of repeating them.
            try {
                Date d1 = format.parse(startTime.getText().toString());
                Date d2 = format.parse(endTime.getText().toString());
                //毫秒ms
                if(d2.getTime() <= d1.getTime()){
                    toast("结束时间不能小于等于开始时间");
                    endTime.setText("");
                } else {
                    // differentDays counts calendar-day changes, not elapsed 24-hour periods: a
                    // start at 00:00 on day 10 and an end at 23:59 on day 17 gives 7 and passes,
                    // while an end on day 18 gives 8 and is cleared.
                    int d  = differentDays(d1,d2);
                    Log.d("ElectronicListSearchActivity","开始结束时间间隔"+d);
                    if(d > 7){
                        toast("查询起止日期不能超过7天");
                        endTime.setText("");
                    }
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
                Log.e("ElectronicListSearchActivity", ex.getStackTrace());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG","afterTextChanged--------------->");
        }
    };
    /**
     * Applies the same two checks as the end watcher when the start field changes, but clears the
     * start field on failure, so the field just edited is the one emptied.
     */
    private TextWatcher StartTimeTextWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d("TAG","beforeTextChanged--------------->");
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.d("TAG","onTextChanged--------------->");
            try {
                Date d1 = format.parse(startTime.getText().toString());
                Date d2 = format.parse(endTime.getText().toString());
                //毫秒ms
                if(d2.getTime() <= d1.getTime()){
                    toast("开始时间不能大于结束时间");
                    startTime.setText("");
                } else {
                    int d  = differentDays(d1,d2);
                    Log.d("ElectronicListSearchActivity","开始结束时间间隔"+d);
                    if(d > 7){
                        toast("查询起止日期不能超过7天");
                        startTime.setText("");
                    }
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            Log.d("TAG","afterTextChanged--------------->");
        }
    };

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs on the UI thread, where fragments and the dialog may be touched. Worker
     * threads report back only through the what codes handled below.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 205:
                    // For code 205, msg.obj holds the bill list that is shown in a
                    // QueryresultsFragment.
                    List<EbillElectronicBillNew> ebillList = (List)msg.obj;
                    try {
                        // A new fragment is built for every result, and it receives the
                        // parameterBody of the search that produced it.
                        queryresultsFragment = QueryresultsFragment.newInstance(messageInfo,ebillList,parameterBody);
                        // The fragment is added to fragments before hideOthersFragment runs,
                        // because that method shows or hides only the fragments in this list.
                        fragments.add(queryresultsFragment);
                        // isAdd is true because the new fragment is not yet in the container;
                        // every earlier result fragment stays attached but is hidden.
                        hideOthersFragment(queryresultsFragment,true);
                        clearLoading();
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Log.e("ElectronicListSearchActivity", ex.getStackTrace());
                    }
                    break;
                case 206:
                    // Code 206 carries the list shown in a ShipQueryresultsFragment and follows
                    // the same add-then-show path as code 205.
                    List rsblilllist = (List)msg.obj;
                    try {
                        shipQueryresultsFragment = ShipQueryresultsFragment.newInstance(messageInfo,rsblilllist,parameterBody);
                        fragments.add(shipQueryresultsFragment);
                        hideOthersFragment(shipQueryresultsFragment,true);
                        clearLoading();
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Log.e("ElectronicListSearchActivity", ex.getStackTrace());
                    }
                    break;
                // Codes 401 and 405 carry text in msg.obj; the loading dialog is dismissed and the
                // text toasted, and the result area is left unchanged.
                case 401:
                case 405:
                    clearLoading();
                    toast(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_list_search);
        searchHistoryDao = new SearchHistoryDao(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();
        electroniclistsearch_back = (ImageView)findViewById(R.id.electroniclistsearch_back);
        startTime = (TextView)findViewById(R.id.startTime);
        endTime = (TextView)findViewById(R.id.endTime);
        search_x = (ImageView)findViewById(R.id.search_x);
        search_tranUnit_x = (ImageView)findViewById(R.id.search_tranUnit_x);
        search_carno = (EditText)findViewById(R.id.search_carno);
        carno_searchbtn = findViewById(R.id.carno_searchbtn);
        tv_title = findViewById(R.id.tv_title);
        search_history = (LinearLayout)findViewById(R.id.search_history);
        linear_canceled_season = findViewById(R.id.linear_canceled_season);
        linear_except_type = findViewById(R.id.linear_except_type);
        clear_history = findViewById(R.id.clear_history);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout_level);
        search_container_content = (FrameLayout)findViewById(R.id.search_container_content);
        search_tranUnit = (EditText)findViewById(R.id.search_tranUnit);
        layout_search_tranUnit = (LinearLayout)findViewById(R.id.layout_search_tranUnit);
        // The history block and the result area stay hidden until stored history exists or a
        // search runs.
        search_history.setVisibility(View.GONE);
        search_container_content.setVisibility(View.GONE);
        // Runs before the time watchers are attached below, so filling in the default window does
        // not trigger validation or toasts.
        getCurrentTimeShow();
        preference = getApplicationContext().getSharedPreferences(configPath, Context.MODE_PRIVATE);
        exceptTypeList = new ArrayList<>();
        spinnerSeason = (Spinner)findViewById(R.id.spinner_cancelseason);
        // Role CONSUMEORDISCHARGE_2, or role CONSUMEORDISCHARGE_4 with D02 or F01, gets the
        // cancel-reason spinner. Every other role hides that row and leaves canceledSeasonList
        // null.
        if ((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip()!=null && (messageInfo.getDumprruckOrShip().equals("D02") || messageInfo.getDumprruckOrShip().equals("F01")))) {
            canceledSeasonList = new ArrayList<>();
            exceptTypeList.add("无消纳联单");
            // For D02 the fourth reason text is different and the tranUnit row is hidden; F01 and
            // role CONSUMEORDISCHARGE_2 take the else branch.
            if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02")) {
                String [] canceledSeasonArray = {"信息填写错误","图片拍摄错误","装载非建筑废弃物出场","船舶未经备案，不允许装载建筑废弃物出场","其他原因"};
                for (String canceledSeason : canceledSeasonArray) {
                    canceledSeasonList.add(canceledSeason);
                }
                exceptTypeList.add("未到备案卸船点联单");
                layout_search_tranUnit.setVisibility(View.GONE);
            } else {
                String [] canceledSeasonArray = {"信息填写错误","图片拍摄错误","装载非建筑废弃物出场","运输车辆未经核准，不允许装载建筑废弃物出场","其他原因"};
                for (String canceledSeason : canceledSeasonArray) {
                    canceledSeasonList.add(canceledSeason);
                }
                exceptTypeList.add("未到核准消纳场所联单");
            }
            // The placeholder is appended last, so size() - 1 always selects it. The search
            // compares the selected text against this same string to mean that no cancel reason
            // was chosen.
            canceledSeasonList.add("请选择取消原因");
            arr_adapterSeason= new SimpleArrayAdapter<String>(ElectronicListSearchActivity.this, android.R.layout.simple_spinner_item, canceledSeasonList);
            arr_adapterSeason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerSeason.setAdapter(arr_adapterSeason);
            spinnerSeason.setSelection(canceledSeasonList.size() - 1, true);
            // Picking a real cancel reason resets the exception-type spinner to its placeholder,
            // so only one of the two filters is active at a time. The reset selects a placeholder,
            // and the other listener ignores placeholders, so the two listeners do not bounce back
            // and forth.
            spinnerSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!spinnerSeason.getSelectedItem().toString().equals("请选择取消原因")) {
                        spinner.setSelection(exceptTypeList.size() - 1, true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            // Roles without cancel reasons never give spinnerSeason an adapter, so its
            // getSelectedItem stays null, which the search checks for. Role CONSUMEORDISCHARGE_12
            // also hides the tranUnit row.
            if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
                layout_search_tranUnit.setVisibility(View.GONE);
            }
            linear_canceled_season.setVisibility(View.GONE);
            exceptTypeList.add("无源头联单");
            exceptTypeList.add("土质异常联单");
            exceptTypeList.add("未到核准消纳场所联单");
        }

        // The exception-type placeholder is also added last, after the entries from whichever
        // branch ran, so its index is always size() - 1.
        exceptTypeList.add("请选择异常类型");
        spinner = (Spinner)findViewById(R.id.spinner_except_type);
        arr_adapter= new SimpleArrayAdapter<String>(ElectronicListSearchActivity.this, android.R.layout.simple_spinner_item, exceptTypeList);
        arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arr_adapter);
        spinner.setSelection(exceptTypeList.size() - 1, true); //设置默认显示为"请选择异常类型"
        // Mirrors the cancel-reason listener: a real exception type resets the cancel-reason
        // spinner. The size check is there because canceledSeasonList is null for roles that have
        // no cancel reasons.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spinner.getSelectedItem().toString().equals("请选择异常类型")) {
                    if (canceledSeasonList != null && canceledSeasonList.size() > 0) {
                        spinnerSeason.setSelection(canceledSeasonList.size() - 1, true); //设置默认显示为"请选择取消原因"
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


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

        // Uses the same role tests as the search to choose the hint, the title and the history
        // type: "1" for the vehicle branch, "2" for the ship branch.
        List<String> carnoNamelist = null;
        if ((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)&&(messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F01") || messageInfo.getDumprruckOrShip().equals("F02")))){
            search_carno.setHint("请输入车牌号");
            tv_title.setText("车辆查询");
            carnoNamelist = searchHistoryDao.getAllSearchHistory("1");
        } else if ((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)&&messageInfo.getDumprruckOrShip().equals("D02"))) {
            search_carno.setHint("请输入船舶号");
            tv_title.setText("船舶查询");
            carnoNamelist = searchHistoryDao.getAllSearchHistory("2");
        }
        // The history block is shown only when the DAO returns at least one stored number.
        if (carnoNamelist.size() > 0) {
            search_history.setVisibility(View.VISIBLE);
            initData(carnoNamelist);
        }
    }

    /**
     * 历史搜索
     * @param carnoNamelist
     */
    private void initData(List<String> carnoNamelist) {
        // Copies the list into the array that TagAdapter takes; the tag click listener reads the
        // same array by position.
        String[] mVals = new String[carnoNamelist.size()];
        for (int i = 0; i < carnoNamelist.size(); i++) {
            mVals[i] = carnoNamelist.get(i);
        }
        mFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tag_txt_level, mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tapping a tag puts that number in the field and runs the search at once, using
                // the current time window and filters.
                search_carno.setText(mVals[position]);
                onClickCarnoSearchbtnBtn();
                return true;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                System.out.println("choose:" + selectPosSet.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.electroniclistsearch_back:
               onClickElectroniclistsearchBackBtn(v);
                break;
            case R.id.startTime:
                initTimePicker("startTime");
                break;
            case R.id.endTime:
                initTimePicker("endTime");
                break;
            case R.id.search_x:
                onClickSearchXBtn(v);
                break;
            case R.id.search_tranUnit_x:
                onClickSearchTranUnitXBtn(v);
                break;
            case R.id.carno_searchbtn:
                onClickCarnoSearchbtnBtn();
                break;
            case R.id.clear_history:
                onClickClearHistoryBtn();
                break;
            default:
                break;
        }
    }

    /**
     *  下拉弹窗
     */
    private void ConditionShowDialog(int conditionType) {
        View conditionView = LayoutInflater.from(ElectronicListSearchActivity.this).inflate(R.layout.select_condition_dialog,null);
        selectConsumptionFieldPop = new PopupWindow(conditionView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        selectConsumptionFieldPop.setHeight(height-250);
        if (1==conditionType){  //当前点击的是异常类型下拉选项
            condition_view = conditionView.findViewById(R.id.conditionlist_view);
            conditionListAdapter = new ConditionListAdapter(getApplication().getApplicationContext(),exceptTypeList);
            condition_view.setAdapter(conditionListAdapter);
            condition_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    System.out.println("i======="+position);
                    String text = exceptTypeList.get(position);
                    search_except_type.setText(text);
                    selectConsumptionFieldPop.dismiss();
                }
            });
        } else if (2==conditionType){ //当前点击的是取消原因下拉选项
            condition_view = conditionView.findViewById(R.id.conditionlist_view);
            conditionListAdapter = new ConditionListAdapter(getApplication().getApplicationContext(),canceledSeasonList);
            condition_view.setAdapter(conditionListAdapter);
            condition_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    System.out.println("i======="+position);
                    String text = canceledSeasonList.get(position);
                    search_canceled_season.setText(text);
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }
        ImageView cancel = conditionView.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });
        //设置动画效果
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        selectConsumptionFieldPop = dialogUtil.initPop(ElectronicListSearchActivity.this,selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(conditionView, Gravity.BOTTOM,0,0);
    }
    private void onClickSearchTranUnitXBtn(View v) {  //消纳场所
        search_tranUnit.setText("");
    }
    private void onClickSearchExceptXBtn(View v) {
        search_except_type.setText("");
    }


    private void onClickClearHistoryBtn() {
       // Deletes through the DAO, then reloads the current role's history type and rebinds the tag
       // layout, so the tags show whatever the DAO still returns.
       searchHistoryDao.deleteSearchHistory();
        List<String> carnoNamelist = null;
        if ((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2))  || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)&& (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F01") || messageInfo.getDumprruckOrShip().equals("F02")))) {
            carnoNamelist = searchHistoryDao.getAllSearchHistory("1");
        } else if ((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02"))) {
            carnoNamelist = searchHistoryDao.getAllSearchHistory("2");
        }

        initData(carnoNamelist);
    }

    /**
     * Builds an EbillFindParam from the form, turns it into JSON and starts the request thread
     * that suits the role; the result comes back through the handler.
     */
    private void onClickCarnoSearchbtnBtn() {
        // The result area is shown and the history hidden before validation, so an early return
        // for a missing time still leaves the history hidden.
        search_container_content.setVisibility(View.VISIBLE);
        search_history.setVisibility(View.GONE);
        EbillFindParam ebillFindParam = new EbillFindParam();
        // Role CONSUMEORDISCHARGE_12, and role CONSUMEORDISCHARGE_4 with D01 or F02, filter by the
        // updating user; every other role filters by the creating user.
        if((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12))|| (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01")|| messageInfo.getDumprruckOrShip().equals("F02")))) {
            ebillFindParam.setUpdUserId(messageInfo.getUserId());
        } else {
            ebillFindParam.setCreateUserId(messageInfo.getUserId());
            // ebillType 1 is added only when the "site_Transfer_status" preference is true and the
            // role is CONSUMEORDISCHARGE_2.
            if (preference.getBoolean("site_Transfer_status",false)&&messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
                ebillFindParam.setEbillType(1);
            }
        }

        if(!StringUtils.isEmpty(search_carno.getText().toString())){
            ebillFindParam.setVehicleNo(search_carno.getText().toString());
        }
        if(!StringUtils.isEmpty(search_tranUnit.getText().toString())){
            ebillFindParam.setTranUnit(search_tranUnit.getText().toString());
        }
        // Gson leaves out null fields by default, so these empty strings make both keys present in
        // the JSON even when no filter is chosen.
        ebillFindParam.setExceptType("");
        ebillFindParam.setStatus("");

        // getSelectedItem is null when the spinner has no adapter, which is the case for roles
        // without cancel reasons. A chosen reason sets status "2" and sends the reason text as the
        // remark.
        if (spinnerSeason.getSelectedItem()!=null) { //取消原因
            String cancelseason = spinnerSeason.getSelectedItem().toString();
            if(!cancelseason.equals("请选择取消原因")){
                ebillFindParam.setStatus("2");
                ebillFindParam.setRemark(cancelseason);
            }
        }
        // Any real exception type sets status "5". The first three entries map to exceptType codes
        // "5", "6" and "7", while the soil entry replaces status with "8", which later selects the
        // soil-exception request. The placeholder matches none of these and leaves status as it
        // was.
        if (spinner.getSelectedItem()!=null) { //异常类型
            String exceptType = spinner.getSelectedItem().toString();
            if(!exceptType.equals("请选择异常类型")){
                ebillFindParam.setStatus("5");
            }
            if (exceptType.equals("无源头联单")){
                ebillFindParam.setExceptType("5");
            } else if (exceptType.equals("无消纳联单")) {
                ebillFindParam.setExceptType("6");
            } else if (exceptType.equals("未到备案卸船点联单") || exceptType.equals("未到核准消纳场所联单") || exceptType.equals("申报消纳场和实际不符")){
                ebillFindParam.setExceptType("7");
            } else if (exceptType.equals("土质异常联单")) {
                ebillFindParam.setStatus("8");
            }
        }

        // Both times are required. A field emptied by a time watcher's rejection lands here, shows
        // a toast and stops before any request is made.
        if(!StringUtils.isEmpty(startTime.getText().toString())){
            ebillFindParam.setBeginTime(startTime.getText().toString());
        } else {
            toast("开始时间不能为空！");
            return;
        }
        if(!StringUtils.isEmpty(endTime.getText().toString())){
            ebillFindParam.setEndTime(endTime.getText().toString());
        } else {
            toast("结束时间不能为空！");
            return;
        }
        // Each search asks for page 1 with 15 rows. The JSON is kept in parameterBody so the
        // handler can pass it to the result fragment.
        ebillFindParam.setPageNum(1);
        ebillFindParam.setPageSize(15);
        parameterBody = gson.toJson(ebillFindParam);
        // These role tests match the vehicle-history test in onCreate, so the number is saved
        // under history type "1".
        if ((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2))|| (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)&& (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F02")||messageInfo.getDumprruckOrShip().equals("F01")))) {
            EbillElectronicBillNewThread ebillElectronicBillNewThread = new EbillElectronicBillNewThread(handler,getApplicationContext(),parameterBody,"1");
            // Status "8" is set only by the soil exception type; it switches to the soil-exception
            // runnable of the same thread object.
            if(!ebillFindParam.getStatus().equals("8")) {
                Thread thread_ebillElectronicBillNewFindPage = new Thread(ebillElectronicBillNewThread.SelectEbillElectronicBillNewPostRun);
                thread_ebillElectronicBillNewFindPage.start();
            } else {
                Thread thread_ebillElectronicBillNewFindPage = new Thread(ebillElectronicBillNewThread.SelectSoilExceptionBillNewPostRun);
                thread_ebillElectronicBillNewFindPage.start();
            }
            addLocalSearchHistory(search_carno.getText().toString(),"1");
        } else if ((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)&&messageInfo.getDumprruckOrShip().equals("D02"))) {
            // ShipThread serves role CONSUMEORDISCHARGE_12 and role CONSUMEORDISCHARGE_4 with D02,
            // and picks between the same two runnables by status.
            ShipThread shipThread = new ShipThread(handler,getApplicationContext(),parameterBody,1);
            if(!ebillFindParam.getStatus().equals("8")) {
                Thread thread_selectEbillElectronicBillNewPost = new Thread(shipThread.SelectEbillElectronicBillNewPostRun);
                thread_selectEbillElectronicBillNewPost.start();
            } else {
                Thread thread_selectEbillElectronicBillNewPost = new Thread(shipThread.SelectSoilExceptionBillNewPostRun);
                thread_selectEbillElectronicBillNewPost.start();
            }
            addLocalSearchHistory(search_carno.getText().toString(),"2");
        }
        // The dialog is shown after the thread starts; the handler dismisses it on code 205, 206,
        // 401 or 405.
        showLoading();
    }

    /**
     * An empty number is not stored. An existing entry with the same number is deleted first, so
     * each number is kept once, under the type of its latest search.
     */
    private void addLocalSearchHistory(String carno,String type) {
        if(!StringUtils.isEmpty(carno)) {
            if (searchHistoryDao.getVehicleName(carno)) {
                searchHistoryDao.deleteVehicleName(carno);
            }
            searchHistoryDao.insertSearchHistory(carno, type);
        }
    }

    private void onClickSearchXBtn(View v) {
        search_carno.setText("");
    }



    private void onClickElectroniclistsearchBackBtn(View v) {
        // Sets tab type "2" on the same messageInfo object and passes it to HomeActivity; this
        // activity is not finished here.
        Intent intent = new Intent(ElectronicListSearchActivity.this, HomeActivity.class);
        Bundle bundle = new Bundle();
        this.messageInfo.setTabType("2");
        bundle.putSerializable("messageInfo",this.messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void toast(String msg){
        Toast.makeText(ElectronicListSearchActivity.this,msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 选择时间
     */
    private void initTimePicker(final String timeType) {
        //隐藏软键盘
        hideSoftInputWindow(getApplicationContext());

        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if("startTime".equals(timeType)){
                    startTime.setText(getTime(date));
                } else {
                    endTime.setText(getTime(date));
                }
            }
        }).setType(new boolean[] {true, true, true, true, true, true})// 默认全部显示
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setContentTextSize(16)
                .setDate(Calendar.getInstance());
        pvTime.build().show();
    }

  /**
   * Formats with the shared pattern so the time watchers can parse the text back.
   */
  private String getTime(Date date) {//可根据需要自行截取数据显示
      return format.format(date);
  }

    /**
     * The default window is today from 00:00 to 23:59, which differentDays counts as 0 days and
     * the watchers accept.
     */
    private void getCurrentTimeShow() {  // 获取当前时间，并显示在时间选择框上
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        startTime.setText(sdf.format(new Date())+" 00:00");
        endTime.setText(sdf.format(new Date())+" 23:59");
     }

        /**
         * 隐藏其他Fragment
         * @param fragment
         */
    private void hideOthersFragment(Fragment fragment, boolean isAdd){
        transition = fragmentManager.beginTransaction();
        if (isAdd) { // 如果之前没有添加过
            transition.add(R.id.search_container_content, fragment);
        }
        for (Fragment f : fragments){
            if(fragment.equals(f)){
                transition.show(f);
            }else{
                transition.hide(f);
            }
        }
        transition.commitAllowingStateLoss();
    }

    /**
     * 显示加载转圈圈
     */
    public void showLoading() {
        if(dialog == null) {
            dialog = new LoadingDialog(ElectronicListSearchActivity.this);
        }
        dialog.show();
    }

    /**
     * 关闭加载转圈圈
     */
    public void clearLoading() {
        // Does nothing if showLoading never created a dialog.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     * @param mContext
     */
    private void hideSoftInputWindow(Context mContext){
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(startTime.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(endTime.getWindowToken(), 0);
    }

    /**
     * 计算两个日期之间相差的天数
     * @param date1
     * @param date2
     * @return
     */
    public int differentDays(Date date1, Date date2) {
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
            int timeDistance = 0;
            for (int i = year1; i < year2; i++) {
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) //闰年
                {
                    timeDistance += 366;
                } else //不是闰年
                {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        }
        return day2 - day1;
    }
}
