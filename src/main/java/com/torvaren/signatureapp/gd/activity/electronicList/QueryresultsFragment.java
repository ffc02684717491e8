/*
 * Shows a pull-to-refresh list of bills, filled either from the local database (when flag is
 * "localQuery") or from a paged server query described by a QueryBillVo. Tapping a row opens a
 * details screen chosen by user type and operation type. Refresh and load-more each post a task
 * delayed by two seconds, which either reads SignatureDao or starts a CommonThread request. Every
 * result comes back as a Message to one Handler, keyed by its what code, and the Handler rebuilds
 * the BillListAdapter and resets the list's pull state. pageTotal holds the server page number and
 * is stepped back when a page comes back empty or a request reports a network error.
 */
package com.torvaren.signatureapp.gd.activity.electronicList;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignBillDetailsActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignFieldElectronicDetailsActivity;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignShipBillDetailsActivity;
import com.torvaren.signatureapp.gd.adapter.BillListAdapter;
import com.torvaren.signatureapp.gd.adapter.ElectronicListAdapter;
import com.torvaren.signatureapp.sz.adapter.XListView;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.QueryBillVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.thread.CommonThread;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own XListView listener, so pull-down lands in onRefresh and pull-up lands in
 * onLoadMore.
 */
public class QueryresultsFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Bundle key under which newInstance stores the GdMessageInfo and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "messageInfo";
    private int mColumnCount = 1;
    private static final String TAG = "QueryresultsFragment";

    private XListView electronic_search_view;
    /**
     * Rows shown by the adapter; refresh and release results replace this list, and load-more
     * appends to it.
     */
    private  List<BillVo> billList;
    private BillListAdapter billListAdapter;
    /**
     * Set to 1 or 2 in onCreateView and handed to every BillListAdapter built here.
     */
    private Integer bizType;
    private  SignatureDao signatureDao;
    /**
     * 1 while showing local bills and 2 for server results; each adapter takes the value current
     * when it is built.
     */
    private Integer isTobeUpload = 2;

    private String setFreeParameterBody = null;
    private LoadingDialog dialogShow;

    private GdMessageInfo gdMessageInfo;
    private String flag;
    QueryBillVo queryBillVo;

    private Handler mHandler;
    private Thread tmpThread;
    private  Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * Server page last requested: onRefresh and case 101 reset it to 1, and onLoadMore adds 1.
     */
    private int pageTotal = 1;
    /**
     * Handles the release button on a row by posting the bill number and traffic type to the
     * release URL.
     */
    private ElectronicListAdapter.MyClickListener mListener = new ElectronicListAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            // A negative position falls back to 0; any other position is used as given, with no
            // header offset, so position 3 reads billList.get(3).
            int index = 0;
            if(position>0){
                index = position;
            }
            BillVo billVo = billList.get(index);
            if(billVo != null){
                JsonObject body = new JsonObject();
                body.addProperty("billNo",billVo.getBillNo());
                body.addProperty("trafficType",billVo.getTrafficType());
                // The dialog stays up through the follow-up query until case 206, 401, 405 or an
                // unknown code clears it.
                showLoading();
                // Code 101 makes the handler start a fresh page-1 query once the release finishes.
                CommonThread commonThread = new CommonThread(handler, getContext(), body, Urls.RELEASE, 101);
                Thread thread = new Thread(commonThread.releaseRunnable);
                thread.start();
            }else{
                Toast.makeText(v.getContext(),"释放错误"+position,Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static QueryresultsFragment newInstance(GdMessageInfo messageInfo,List<BillVo> billList,String flag,QueryBillVo queryBillVo) {
        QueryresultsFragment fragment = new QueryresultsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COLUMN_COUNT, messageInfo);
        // The cast needs the runtime list to be Serializable, such as an ArrayList; otherwise it
        // throws ClassCastException here.
        args.putSerializable("billList",(Serializable)billList);
        args.putString("flag",flag);
        args.putSerializable("queryBillVo",queryBillVo);

        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment.
     */
    public QueryresultsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gdMessageInfo = (GdMessageInfo) getArguments().getSerializable(ARG_COLUMN_COUNT);
            queryBillVo = (QueryBillVo) getArguments().getSerializable("queryBillVo");
            billList = (List<BillVo>) getArguments().getSerializable("billList");
            flag = getArguments().getString("flag");
            // Runs before onCreateView, so the first adapter is already built in local mode.
            if(flag != null && flag.equals("localQuery")){
                isTobeUpload = 1;
            }
            // An empty list only shows a toast; the view is still built so the user can pull to
            // refresh.
            if(billList.size() <= 0){
                Toast.makeText(getContext(),"暂无数据",Toast.LENGTH_SHORT).show();
            }
        }
        // The arguments are kept once copied, so they are read again when the fragment is
        // recreated.

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gd_fragment_queryresults_list, container, false);
        // The DAO is created here, so getLocalElectronicBillNew works only after the view exists.
        signatureDao = new SignatureDao(getContext());
        electronic_search_view = view.findViewById(R.id.gd_electronic_search_view);

        // Turns on pull-up loading, which leads to onLoadMore.
        electronic_search_view.setPullLoadEnable(true);

        // Example: VE_XN_SHIP_PF with operation D02 or F01 gives bizType 1, while the same user
        // type with D01 gives 2.
        if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) || (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && (gdMessageInfo.getOperationType().equals("D02") || gdMessageInfo.getOperationType().equals("F01")))){
            bizType = 1;
        }else {
            bizType = 2;
        }

        billListAdapter = new BillListAdapter(getContext(),billList,mListener, bizType, isTobeUpload, gdMessageInfo);

        electronic_search_view.setXListViewListener(this);
        electronic_search_view.setAdapter(billListAdapter);

        electronic_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list header takes position 0
                int index = position;
                // Position 1 maps to row 0, and position 0 also stays 0.
                if(index>0){
                    index = position-1;
                }
                BillVo billVo = billList.get(index);
                // The shared gdMessageInfo is changed in place before it is serialized, so each
                // tap overwrites the bill chosen by the previous one.
                gdMessageInfo.setDetailsType("1");
                gdMessageInfo.setDetailsStatus(billVo.getBillNodeStatus() == null?0:billVo.getBillNodeStatus());
                gdMessageInfo.setCarNo(billVo.getTrafficNo());
                gdMessageInfo.setBillVo(billVo);

                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInfo",gdMessageInfo);
                // Example: VE_XN_SHIP_PF with D01 opens the bill details screen, and with D02
                // opens the ship bill screen; a combination that no branch matches opens nothing.
                if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) || (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01"))){
                    Intent intent = new Intent(getContext(), PhotoSignBillDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if((gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && (gdMessageInfo.getOperationType().equals("F01") || gdMessageInfo.getOperationType().equals("F02")))){
                    Intent intent = new Intent(getContext(), PhotoSignFieldElectronicDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else if(gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN) || (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D02"))){
                    Intent intent = new Intent(getContext(), PhotoSignShipBillDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        return view;
    }




    /**
     * Ends both the refresh and the load-more animations, since either one may be running, and
     * stamps the header with the current time.
     */
    private void  onLoad(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        electronic_search_view.stopRefresh();
        electronic_search_view.stopLoadMore();
        electronic_search_view.setRefreshTime("上次刷新:"+simpleDateFormat.format(new Date()) );
    }

    /**
     * Creates one dialog lazily and reuses it on later calls.
     */
    public void showLoading(){
        if (dialogShow == null) {
            dialogShow = new LoadingDialog(getContext());
        }
        dialogShow.show();
    }

    public void clearLoading(){
        if (dialogShow != null) {
            dialogShow.dismiss();
        }
    }
    @Override
    public void onRefresh() {
        // Runs on the main-thread handler after two seconds; the context check skips the work if
        // the fragment has been detached by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                // The local branch picks the DAO biz type string ("1", "2", "5" or "6") from user
                // and operation type, and results arrive as code 205.
                if(flag.equals("localQuery")){
                    if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)){
                        getLocalElectronicBillNew("1",205);
                    }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01")){
                        getLocalElectronicBillNew("2",205);
                    }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F01")){
                        getLocalElectronicBillNew("5",205);
                    }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F02")){
                        getLocalElectronicBillNew("6",205);
                    }
                    isTobeUpload = 1;
                } else{
                    // Reset to page 1 so that a later load-more continues from page 2.
                    pageTotal = 1;
                    queryBillVo.setPageNum(pageTotal);
                    // A server request is sent only for these user and operation combinations; for
                    // other ones nothing is requested.
                    if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF) || (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && (gdMessageInfo.getOperationType().equals("D01") || gdMessageInfo.getOperationType().equals("F01") || gdMessageInfo.getOperationType().equals("F02")))){
                        CommonThread commonThread = new CommonThread(handler, getContext(), queryBillVo, Urls.QUERY_BILL_LIST, 205);
                        Thread thread = new Thread(commonThread.postRunnable);
                        thread.start();
                    }
                    isTobeUpload = 2;
                }
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Same two-second delay and detach check as onRefresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                // In local mode, load-more reads the whole local list again under code 205, so it
                // replaces the rows instead of appending.
                if(flag != null && flag.equals("localQuery")){
                    if(gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)){
                        getLocalElectronicBillNew("1",205);
                    }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01")){
                        getLocalElectronicBillNew("2",205);
                    }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F01")){
                        getLocalElectronicBillNew("5",205);
                    }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F02")){
                        getLocalElectronicBillNew("6",205);
                    }
                    isTobeUpload = 1;
                }else if(queryBillVo != null){
                    // Example: after page 1, this asks for page 2, and code 2050 makes the handler
                    // append the rows.
                    pageTotal += 1;
                    queryBillVo.setPageNum(pageTotal);
                    CommonThread commonThread = new CommonThread(handler, getContext(), queryBillVo, Urls.QUERY_BILL_LIST, 2050);
                    Thread thread = new Thread(commonThread.postRunnable);
                    thread.start();
                    isTobeUpload = 2;
                }
            }
        }, 2000);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the fragment is detached are dropped.
            if (getContext() == null) {
                return;
            }
            switch (msg.what)
            {
                // List from the page-1 query that follows a release.
                case 206:
                    try{
                        clearLoading();
                        Toast.makeText(getContext(),"释放电子联单成功",Toast.LENGTH_SHORT).show();
                        billList = (List<BillVo>) msg.obj;
                        if(billList == null || billList.size()<=0){
                            // An empty result still gets a new adapter, so rows from before the
                            // release stop showing.
                            billListAdapter = new BillListAdapter(getContext(),billList,mListener, bizType, isTobeUpload, gdMessageInfo);
                            electronic_search_view.setAdapter(billListAdapter);

                            billListAdapter.notifyDataSetChanged();
                            onLoad();
                            return ;
                        }

                        for(int i=0; i<billList.size(); i++){
                            // Each element is turned into JSON and parsed back, so every entry is
                            // a BillVo whatever type the request produced.
                            billList.set(i, JSON.parseObject(JSONObject.toJSONString(billList.get(i)), BillVo.class));
                        }
                        //设置Adapter
                        billListAdapter = new BillListAdapter(getContext(),billList,mListener, bizType, isTobeUpload, gdMessageInfo);
                        electronic_search_view.setAdapter(billListAdapter);

                        billListAdapter.notifyDataSetChanged();
                        onLoad();

                    }catch (Exception e){
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;
                // Next page for load-more: its rows are added to billList.
                case 2050:
                    try {
                        List<BillVo> list = (List<BillVo>)msg.obj;
                        for(int i=0; i<list.size(); i++){
                            list.set(i, JSON.parseObject(JSONObject.toJSONString(list.get(i)), BillVo.class));
                        }
                        if(list.size() > 0){
                            billList.addAll(list);
                            billListAdapter = new BillListAdapter(getContext(),billList,mListener, bizType, isTobeUpload, gdMessageInfo);
                            electronic_search_view.setAdapter(billListAdapter);
                            billListAdapter.notifyDataSetChanged();
                        }else{
                            // Example: page 3 comes back empty, so pageTotal drops to 2 and the
                            // next load-more asks for page 3 again.
                            pageTotal = pageTotal - 1;
                            Toast.makeText(getContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                        }

                        onLoad();

                    }catch (Exception e){
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;
                // Result of a refresh, or of a local read from either pull direction.
                case 205:
                    //刷新成功
                    try{
                        clearLoading();
                        // What 205 is a refresh result; the adapter is built on this list, which
                        // also becomes the billList field.
                        List<BillVo> list = billList = (List<BillVo>)msg.obj;
                        // An empty result still rebuilds the adapter, so the list clears.
                        if(list == null || list.size()<=0){
                            billListAdapter = new BillListAdapter(getContext(),list,mListener, bizType, isTobeUpload, gdMessageInfo);
                            electronic_search_view.setAdapter(billListAdapter);

                            billListAdapter.notifyDataSetChanged();
                            onLoad();
                            return ;
                        }

                        for(int i=0; i<list.size(); i++){
                            list.set(i, JSON.parseObject(JSONObject.toJSONString(list.get(i)), BillVo.class));
                        }
                        //设置Adapter
                        billListAdapter = new BillListAdapter(getContext(),list,mListener, bizType, isTobeUpload, gdMessageInfo);
                        electronic_search_view.setAdapter(billListAdapter);

                        billListAdapter.notifyDataSetChanged();
                        onLoad();

                    }catch (Exception e){
                        e.printStackTrace();
                        GdLog.e(TAG, e.getStackTrace());
                    }
                    break;
                // Sent when the release request finishes: the list is queried again from page 1.
                case 101:
                    //释放电子联单后重新查询
                    if (queryBillVo != null) {
                        pageTotal = 1;
                        queryBillVo.setPageNum(pageTotal);
                    }
                    // The Timer runs its task on its own thread after 500 ms; that thread only
                    // starts the request, and code 206 brings the result back to this handler.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            CommonThread commonThread = new CommonThread(handler, getContext(), queryBillVo, Urls.QUERY_BILL_LIST, 206);
                            Thread thread = new Thread(commonThread.postRunnable);
                            thread.start();
                        }
                    },500);

                    break;
                case 401:
                    // Steps back the page that a failed load-more had added, for example from 4 to
                    // 3; page 1 is never lowered.
                    if(pageTotal>1){
                        pageTotal-=1;
                    }
                    //无网络连接
                    clearLoading();
                    onLoad();
                    Toast.makeText(getContext(),"无网络连接",Toast.LENGTH_SHORT).show();
                    break;
                case 405:
                    // Same page rollback as 401, with a different toast.
                    if(pageTotal>1){
                        pageTotal-=1;
                    }
                    clearLoading();
                    onLoad();
                    Toast.makeText(getContext(),"网络异常",Toast.LENGTH_SHORT).show();
                    break;

                // Any other code only closes the loading dialog.
                default:
                    clearLoading();
                    break;
            }
        }
    };

    /**
     * Reads the DAO on the calling thread, then sends the list through the handler so local
     * results follow the same path as server results.
     */
    private void getLocalElectronicBillNew(String bizType, int handlerType){
        List<BillVo> list = signatureDao.getLocalBillVoList(bizType);
        Message message = new Message();
        message.what = handlerType;
        message.obj = list;
        handler.sendMessage(message);
    }
}
