/*
 * Shows a user's transfer bills in status tabs, each backed by a query. Each tab handler
 * highlights its button and greys the others. The to-be-uploaded tab reads bills from the local
 * SignatureDao. Every other tab builds an EbillFindParam JSON body and starts an
 * EbillElectronicBillNewThread or ShipThread runnable, picked by the MessageInfo
 * consumeOrDischarge and dumprruckOrShip codes. Results return as Handler messages: 205
 * (electronic bills) and 206 (ship bills) each create a result fragment and stack it in the child
 * container, while 401/405 show their text as a toast.
 */
package com.torvaren.signatureapp.sz.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.sz.activity.electronicList.ElectronicListSearchActivity;
import com.torvaren.signatureapp.sz.activity.electronicList.QuerynoresultsFragment;
import com.torvaren.signatureapp.sz.activity.electronicList.QueryresultsFragment;
import com.torvaren.signatureapp.sz.activity.electronicList.ShipQueryresultsFragment;
import com.torvaren.signatureapp.sz.adapter.ElectronicListAdapter;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillFindParam;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.thread.EbillElectronicBillNewThread;
import com.torvaren.signatureapp.sz.thread.ShipThread;
import com.torvaren.signatureapp.sz.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子联单记录
 */
public class ElectronicListFragment extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; the tab handlers receive it but only touch the button
     * fields.
     */
    private View view;
    private ImageView tv_search;
    private final static String TAG = "ElectronicListFragment";
    /**
     * Loading dialog created lazily by showLoading and reused for every later query.
     */
    private com.torvaren.signatureapp.sz.activity.LoadingDialog dialog;
    private ListView electronicListview;
    private ElectronicListAdapter electronicListAdapter;
    /**
     * Built in the constructor with the date pattern used when serializing query parameters.
     */
    private Gson gson;

    /**
     * Status tab buttons: each tab handler sets its own button to the checked drawable with white
     * text and the rest to the plain drawable with grey text.
     */
    private Button tobeupload_btn, alreadyappeared_btn,soil_exception_btn, closed_btn, abnormal_btn, cancelled_btn;
    /**
     * Read from the arguments in onCreateView; every branch that picks a query or the visible tabs
     * dereferences it, so the fragment must be created through newInstance.
     */
    private MessageInfo messageInfo;
    /**
     * Body of the latest query: the JSON of an EbillFindParam for server tabs, or "localquery" for
     * the local tab. Each result fragment receives the value held when its message is handled.
     */
    private String parameterBody;
    private FragmentManager fragmentManager;
    private FragmentTransaction transition;
    private QueryresultsFragment queryresultsFragment;
    private ShipQueryresultsFragment shipQueryresultsFragment;
    private QuerynoresultsFragment querynoresultsFragment;
    /**
     * Every result fragment created by the handler is appended here. hideOthersFragment walks this
     * list to show the newest fragment and hide all the others.
     */
    private List<Fragment> fragments;
    /**
     * Opened on "appSetting" in onCreateView; refreshData reads the "site_Transfer_status" switch
     * from it.
     */
    private SharedPreferences preference = null;

    //数据库操作对象
    private SignatureDao signatureDao;
    /**
     * Name of the SharedPreferences file holding the transfer switch.
     */
    private static String configPath = "appSetting";

    /**
     * Wraps the MessageInfo in the arguments under "messageInfo", the key onCreateView reads back,
     * so it survives re-creation of the fragment.
     */
    public static ElectronicListFragment newInstance(MessageInfo messageInfo) {

        ElectronicListFragment fragment = new ElectronicListFragment();
        Bundle args = new Bundle();
        args.putSerializable("messageInfo", messageInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public ElectronicListFragment() {
        // Dates in serialized query bodies are written as "yyyy-MM-dd HH:mm:ss".
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "ElectronicListFragment");
        view = inflater.inflate(R.layout.activity_electroniclist, container, false);
        //数据库操作对象
        signatureDao = new SignatureDao(getContext());
        //得到Bundle
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            messageInfo = (MessageInfo) bundle.getSerializable("messageInfo");
        }
        // This is this fragment's child manager, so the result fragments added through it into
        // electroniclist_container_content are restored with this fragment's view.
        fragmentManager = getChildFragmentManager();
        fragments = new ArrayList<Fragment>();
        tobeupload_btn = view.findViewById(R.id.tobeupload_btn);
        // Sets an initial highlight; the tab method called at the end of onCreateView then
        // recolors all buttons anyway.
        tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
        tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        alreadyappeared_btn = view.findViewById(R.id.alreadyappeared_btn);
        closed_btn = view.findViewById(R.id.closed_btn);
        abnormal_btn = view.findViewById(R.id.abnormal_btn);
        cancelled_btn = view.findViewById(R.id.cancelled_btn);
        tv_search = view.findViewById(R.id.tv_search);
        soil_exception_btn = view.findViewById(R.id.soil_exception_bill_btn);
        tobeupload_btn.setOnClickListener(this);
        alreadyappeared_btn.setOnClickListener(this);
        closed_btn.setOnClickListener(this);
        abnormal_btn.setOnClickListener(this);
        cancelled_btn.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        soil_exception_btn.setOnClickListener(this);

        preference = getActivity().getSharedPreferences(configPath, Context.MODE_PRIVATE);

        // Same category test as in refreshData. Consume code 12, or code 4 with D01 or F02, hides
        // the appeared and cancelled tabs, shows the soil exception tab and opens the closed tab
        // (status "3"). Every other category opens the local tab when electronicTabType is "1",
        // else the appeared tab (status "1").
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F02")))) {
            abnormal_btn.setText("异常联单");
            alreadyappeared_btn.setVisibility(View.GONE);
            cancelled_btn.setVisibility(View.GONE);
            soil_exception_btn.setVisibility(View.VISIBLE);
            onClickclosedBtn(view);
        } else {
            String electronicTabType = messageInfo.getElectronicTabType();
            if ("1".equals(electronicTabType)) {
                onClicktobeuploadBtn(view);
            } else {
                onClickalreadyappearedBtnBtn(view);
            }
            soil_exception_btn.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The parameter shadows the view field; the id of the clicked widget selects the tab
        // method.
        switch (view.getId()) {
            case R.id.tobeupload_btn:
                onClicktobeuploadBtn(view);
                break;
            case R.id.alreadyappeared_btn:
                onClickalreadyappearedBtnBtn(view);
                break;
            case R.id.closed_btn:
                onClickclosedBtn(view);
                break;
            case R.id.abnormal_btn:
                onClickabnormalBtn(view);
                break;
            case R.id.cancelled_btn:
                onClickCancelledBtnBtn(view);
                break;
            case R.id.tv_search:
                onClickTvsearchBtn(view);
                break;
            case R.id.soil_exception_bill_btn:
                onClickSoilExceptionBillBtn(view);
                break;
        }
    }

    /**
     * 查看待上传联单
     *
     * @param view
     */
    private void onClicktobeuploadBtn(View view) {
        tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
        tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        closed_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        abnormal_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        // The dialog is shown before the DAO call; the handler dismisses it when the 205 or 206
        // message is processed.
        showLoading();
        messageInfo.setUploadedType("1");
        // Maps the category to a DAO type code and message code. For example, consume code 4 with
        // F02 queries type "6" and answers with 205, while 4 with D02 queries type "3" and answers
        // with 206. A combination matching no branch sends no message.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
            //线上转移联单
            getLocalElectronicBillNew("1", 205);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D01")) {
            //危废转移转移联单
            getLocalElectronicBillNew("2", 205);
        }  else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("F01")) {
            //泥车转移转移联单
            getLocalElectronicBillNew("5", 205);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("F02")) {
            //泥车收运转移联单
            getLocalElectronicBillNew("6", 205);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02")) {
            //船舶转移转移联单
            getLocalEbillSeaTransBillNew("3", 206);
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)) {
            //船舶单证联单
            getLocalEbillSeaTransBillNew("4", 206);
        }

        // The DAO methods only queue their message, and the handler runs it after this method
        // returns. So the result fragment built for this tab receives "localquery", not the JSON
        // of an earlier server tab.
        parameterBody = "localquery";
        Log.d("e", "本地查询============" + parameterBody);

    }


    /**
     * 本地查询船舶联单
     *
     * @param uploadedType
     */
    private void getLocalEbillSeaTransBillNew(String uploadedType, int type) {
        // Runs the database read on the calling thread and posts the list with the given code, so
        // results reach the handler the same way thread results do.
        List<EbillSeaTransBillNew> allShipSignature = signatureDao.getAllShipSignature(uploadedType);
        Message message = new Message();
        message.what = type;
        message.obj = allShipSignature;
        handler.sendMessage(message);
    }

    /**
     * 本地查询电子联单
     *
     * @param uploadedType
     */
    private void getLocalElectronicBillNew(String uploadedType, int type) {
        // Same pattern as the ship variant but reads EbillElectronicBillNew rows; the caller
        // passes 205 so the handler builds a QueryresultsFragment.
        List<EbillElectronicBillNew> allSignature = signatureDao.getAllSignature(uploadedType);
        Message message = new Message();
        message.what = type;
        message.obj = allSignature;
        handler.sendMessage(message);
    }

    /**
     * 查看已作废联单
     *
     * @param view
     */
    private void onClickCancelledBtnBtn(View view) {
        cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
        cancelled_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        closed_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        abnormal_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        // Status "2" is sent to the server query.
        refreshData("2");
    }

    /**
     * 查看已前台待审核确认联单
     *
     * @param view
     */
    private void onClickalreadyappearedBtnBtn(View view) {
        alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
        alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        cancelled_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        closed_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        abnormal_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        // Status "1" is sent to the server query.
        refreshData("1");
    }

    /**
     * 查看已结束联单
     *
     * @param view
     */
    private void onClickclosedBtn(View view) {
        closed_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
        closed_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        cancelled_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        abnormal_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        // Status "3" is sent to the server query; this is also the opening tab for the categories
        // with the soil exception tab.
        refreshData("3");
    }

    /**
     * 查看已异常联单
     *
     * @param view
     */
    private void onClickabnormalBtn(View view) {
        abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
        abnormal_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        closed_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        cancelled_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        // Status "4" is sent to the server query.
        refreshData("4");
    }


    /**
     * 会土异常联单
     *
     * @param view
     */
    private void onClickSoilExceptionBillBtn(View view) {
        soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
        soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
        closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        closed_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        cancelled_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
        abnormal_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.electroniclist_btn_999999));
        // Status "8" also makes refreshData start the soil exception runnable instead of the
        // normal bill runnable.
        refreshData("8");
    }

    //点击查询进行网络数据查询
    private void refreshData(String status) {
        EbillFindParam ebillFindParam = new EbillFindParam();
        ebillFindParam.setStatus(status);
        // For consume code 12, or code 4 with D01 or F02, the query filters on the updating user.
        // All other categories filter on the creating user.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F02")))) {
            ebillFindParam.setUpdUserId(messageInfo.getUserId());
        } else {
            ebillFindParam.setCreateUserId(messageInfo.getUserId());
            //通过开关判断是否为转移联单
            if (preference.getBoolean("site_Transfer_status", false)) {
                if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)) {
                    ebillFindParam.setEbillType(1);
                }
            }
        }
        // Every tab switch requests only the first page of 15 records.
        ebillFindParam.setPageNum(1);
        ebillFindParam.setPageSize(15);
        //把对象转换成json的格式
        parameterBody = gson.toJson(ebillFindParam);
        // Marks MessageInfo as a server query ("2"), as opposed to "1" set by the local tab,
        // before the result fragment is built with it.
        messageInfo.setUploadedType("2");
        // Consume code 2, or code 4 with D01, F01 or F02, goes to the electronic bill thread. Code
        // 12, or code 4 with D02, goes to the ship thread. Any other combination starts no thread.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F01") || messageInfo.getDumprruckOrShip().equals("F02")))) {
            //查询联单信息进行回显
            EbillElectronicBillNewThread ebillElectronicBillNewThread = new EbillElectronicBillNewThread(handler, getContext(), parameterBody, "1");
            // Both thread types expose two runnables; only status "8" from the soil exception tab
            // selects the soil exception one. Each runs on a new Thread and reports back through
            // handler.
            if (ebillFindParam.getStatus().equals("8")){
                //土壤异常联单
                new Thread(ebillElectronicBillNewThread.SelectSoilExceptionBillNewPostRun).start();
            }else{
                //电子联单
                new Thread(ebillElectronicBillNewThread.SelectEbillElectronicBillNewPostRun).start();
            }
        } else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12) || ((messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)) && messageInfo.getDumprruckOrShip().equals("D02"))) {
            //船舶联单
            ShipThread shipThread = new ShipThread(handler, getContext(), parameterBody, 1);
            if (ebillFindParam.getStatus().equals("8")){
                //土壤异常联单
                new Thread(shipThread.SelectSoilExceptionBillNewPostRun).start();
            }else{
                //电子联单
                new Thread(shipThread.SelectEbillElectronicBillNewPostRun).start();
            }
        }
        // Shown after the thread starts. The reply can only be handled on the handler's looper
        // after this method returns, so the dismiss in the handler comes after this show.
        showLoading();
    }

    /**
     * 打开联单搜索页面
     *
     * @param view
     */
    private void onClickTvsearchBtn(View view) {
        Intent intent = new Intent(getContext(), ElectronicListSearchActivity.class);
        Bundle bundle = new Bundle();
        // The search screen receives the same MessageInfo, including the uploadedType set by the
        // last tab.
        bundle.putSerializable("messageInfo", messageInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Created at construction, so it binds to the looper of the constructing thread. Background
     * query threads and the local DAO reads both deliver results through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The dialog is dismissed before the fragment is built, so a failure while
                // building still leaves the screen usable. Each message adds a new fragment to the
                // list; earlier ones are hidden, not removed.
                case 205:
                    // 执行刷新操作
                    clearLoading();
                    List<EbillElectronicBillNew> queryBodyList1 = (List<EbillElectronicBillNew>) msg.obj;
                    try {
                        queryresultsFragment = QueryresultsFragment.newInstance(messageInfo, queryBodyList1, parameterBody);
                        fragments.add(queryresultsFragment);
                        hideOthersFragment(queryresultsFragment, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                // Error text from a query thread arrives in msg.obj and is shown after the dialog
                // is dismissed.
                case 401:
                    //线程处理错误
                    clearLoading();
                    toast(msg.obj.toString());
                    break;
                // Handled the same way as 401: dismiss, then show the text carried in msg.obj.
                case 405:
                    clearLoading();
                    toast(msg.obj.toString());
                    break;
                // Unlike 205, the dialog is dismissed only after the ship fragment is added,
                // inside the try. An exception while building therefore skips clearLoading.
                case 206:
                    // 执行刷新操作
                    List<EbillSeaTransBillNew> ebillSeaTransBillNews = (List<EbillSeaTransBillNew>) msg.obj;
                    try {
                        shipQueryresultsFragment = ShipQueryresultsFragment.newInstance(messageInfo, ebillSeaTransBillNews, parameterBody);
                        fragments.add(shipQueryresultsFragment);
                        hideOthersFragment(shipQueryresultsFragment, true);
                        clearLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
            }
        }
    };

    /**
     * getContext returns null once the fragment is detached, for example when a thread reply
     * arrives after the user leaves; the toast is then dropped.
     */
    private void toast(String message) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds the fragment to the container when needAdd is set, then shows it and hides every other
     * fragment in the list. The fragment must already be in the list to be shown; the handler
     * appends it just before calling.
     */
    private void hideOthersFragment(Fragment showFragment, boolean needAdd) {
        transition = fragmentManager.beginTransaction();
        if (needAdd) {
            transition.add(R.id.electroniclist_container_content, showFragment);
        }
        for (Fragment fragment : fragments) {
            if (showFragment.equals(fragment)) {
                transition.show(fragment);
            } else {
                transition.hide(fragment);
            }
        }

        // Commits without the state-saved check, so a result handled after onSaveInstanceState
        // does not throw; that transaction may be lost if the state is restored.
        transition.commitAllowingStateLoss();
    }

    //网络请求对话框
    public void showLoading() {
        // Created once per fragment instance on first use; later calls only show the existing
        // dialog again.
        if (dialog == null) {
            dialog = new LoadingDialog(getContext());
        }
        dialog.show();
    }

    //清理对话框
    public void clearLoading() {
        // Guards against dismissing before any query has created the dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
