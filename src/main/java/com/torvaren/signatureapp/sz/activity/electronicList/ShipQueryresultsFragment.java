/*
 * Shows a pull-to-refresh list of ship transport e-bills that are handed in at creation, and
 * reloads or pages that list from either the local SignatureDao or ShipThread network queries. The
 * parameterBody argument selects the source: the value "localquery" means the local database, and
 * anything else is treated as EbillFindParam JSON. All results come back as Messages to the shared
 * handler, which replaces the list on code 206, appends a page on 2060, and rolls pageTotal back
 * on 401/405 or an empty page. Tapping a row copies that bill into messageInfo and opens the
 * details activity.
 */
package com.torvaren.signatureapp.sz.activity.electronicList;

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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignShipElectronicDetailsActivity;
import com.torvaren.signatureapp.sz.adapter.ElectronicShipListAdapter;
import com.torvaren.signatureapp.sz.adapter.XListView;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillFindParam;
import com.torvaren.signatureapp.sz.model.userinfo.EbillSeaTransBillNew;
import com.torvaren.signatureapp.sz.thread.ShipThread;
import com.torvaren.signatureapp.sz.util.Constants;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *水运信息查询列表fragment
 */
public class ShipQueryresultsFragment extends Fragment implements XListView.IXListViewListener{
    /**
     * The bundle key is "messageInfo" and holds the MessageInfo argument, not a column count.
     */
    private static final String ARG_COLUMN_COUNT = "messageInfo";
    private static final String TAG = "ShipQueryresultsFragment";
    private int mColumnCount = 1;
    private MessageInfo messageInfo;
    /**
     * Holds either the literal "localquery" or EbillFindParam JSON that onLoadMore parses and
     * rewrites with a new page number.
     */
    private String parameterBody;
    /**
     * 列表
     */
    private XListView electronic_search_view;
    /**
     * 列表适配器
     */
    private ElectronicShipListAdapter electronicShipListAdapter;
    /**
     * The rows currently shown: replaced on code 206, extended on code 2060, and indexed by the
     * row click handler.
     */
    private List<EbillSeaTransBillNew> ebillList;
    /**
     * 操作类型
     */
    private Integer mIntOperType;

    /**
     * Used only to round-trip parameterBody, so each load-more request keeps every other search
     * field and changes only the page number.
     */
    private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    /**
     * The page most recently requested over the network. It is reset to 1 by a network refresh and
     * incremented before each load-more; a failure or empty page undoes the increment. Example: on
     * page 3, load-more asks for 4, and an empty result sets it back to 3.
     */
    private int pageTotal = 1 ;
    private SignatureDao signatureDao;

    /**
     * The list is cast to Serializable, so the caller's List implementation must be serializable
     * or the cast throws ClassCastException.
     */
    public static ShipQueryresultsFragment newInstance(MessageInfo param1, List<EbillSeaTransBillNew> ebillList, String parameterBodyort) {
        ShipQueryresultsFragment fragment = new ShipQueryresultsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COLUMN_COUNT, param1);
        args.putSerializable("ebillList", (Serializable) ebillList);
        args.putString("parameterBody",parameterBodyort);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            messageInfo = (MessageInfo) getArguments().getSerializable(ARG_COLUMN_COUNT);
            ebillList = (List<EbillSeaTransBillNew>) getArguments().getSerializable("ebillList");
            parameterBody = getArguments().getString("parameterBody");
            // An empty list only triggers a toast; the fragment still builds its adapter on it.
            if(ebillList.size() <= 0){
                Toast.makeText(getContext(),"暂无数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_queryresults_list, container, false);
        signatureDao = new SignatureDao(getContext());

        // 控件的实例化
        electronic_search_view = view.findViewById(R.id.electronic_search_view);
        //根据消纳/排放类型确定操作类型
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)&&messageInfo.getDumprruckOrShip().equals("D02")) {
            // Consume/discharge type 4 with "D02" gives 1 and type 12 gives 2; any other
            // combination leaves mIntOperType null when it reaches the adapter.
            mIntOperType = 1;
        }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)){
            mIntOperType = 2;
        }
        // The adapter's last argument is 1 only when uploadedType is "1", otherwise 0; the refresh
        // path in the handler repeats this choice.
        if(messageInfo.getUploadedType().equals("1")){
            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(),ebillList,mIntOperType,1);
        }else {
            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(),ebillList,mIntOperType,0);
        }
        // Enabling pull-load makes the list call onLoadMore on this fragment, which was registered
        // as the listener on the next line.
        electronic_search_view.setPullLoadEnable(true);
        electronic_search_view.setXListViewListener(this);
        electronic_search_view.setAdapter(electronicShipListAdapter);
        electronic_search_view.setOnItemClickListener(new OnItemClick());
        return view;
    }
    /**
     * 停止刷新和加载，更新刷新时间
     */
    private void onLoad() {
        // Called on every handler outcome, so both the refresh and load-more spinners stop
        // whichever request finished.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        electronic_search_view.stopRefresh();
        electronic_search_view.stopLoadMore();
        electronic_search_view.setRefreshTime("上次刷新:" + df.format(new Date()));
    }
    @Override
    public void onRefresh() {
        // The work is posted with a 2000 ms delay on the fragment's own handler; the context check
        // drops it if the fragment was detached during the wait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                // In local mode, refresh reloads the whole table under code 206, so the list is
                // replaced and pageTotal is not touched. Signature type "4" is used for
                // consume/discharge 12, and "3" for type 4 with D02.
                if(parameterBody.equals("localquery")){
                    if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)){
                        getLocalEbillSeaTransBillNew("4",206);
                    }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)&&messageInfo.getDumprruckOrShip().equals("D02")){
                        getLocalEbillSeaTransBillNew("3",206);
                    }
                }else {
                    // A pull-down refresh restarts paging, so the next load-more asks for page 2.
                    pageTotal = 1;
                    //下拉刷新，重置为第一页
                    if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12) ||
                            (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02"))) {
                        // Mode 1 sends parameterBody as it was given; unlike load-more, the page
                        // number in the JSON is not rewritten.
                        ShipThread shipThread = new ShipThread(handler, getContext(), parameterBody, 1);
                        Thread shipThread_thread = new Thread(shipThread.SelectEbillElectronicBillNewPostRun);
                        shipThread_thread.start();
                    }
                }
            }
        },2000);
    }
    @Override
    public void onLoadMore() {
        //延迟2秒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                // Load-more in local mode also reloads the full local list under code 206 instead
                // of appending a page.
                if(parameterBody.equals("localquery")){
                    if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)){
                        getLocalEbillSeaTransBillNew("4",206);
                    }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)&&messageInfo.getDumprruckOrShip().equals("D02")){
                        getLocalEbillSeaTransBillNew("3",206);
                    }
                }else {
                    // Parses the original query, sets pageNum to the incremented pageTotal, and
                    // re-serialises it. Example: with pageTotal 1, the request JSON carries
                    // pageNum 2.
                    EbillFindParam percentenSearch = gson.fromJson(parameterBody, EbillFindParam.class);
                    pageTotal++;
                    percentenSearch.setPageNum(pageTotal);
                    String newJson = gson.toJson(percentenSearch);
                    //上拉加载下一页
                    ShipThread shipThread = new ShipThread(handler, getContext(), newJson,2);
                    Thread thread = new Thread(shipThread.SelectEbillElectronicBillNewPostRun);
                    thread.start();
                }
            }
        },2000);
    }
    /**
     * 列表点击事件
     */
    private class OnItemClick implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            System.out.println("i=======" + i);
            EbillSeaTransBillNew estbn;
            // Positions above 0 are shifted down by one to index ebillList; positions 0 and 1 both
            // map to index 0. Example: position 3 opens ebillList index 2.
            if(i > 0){
                i --;
            }
            estbn =(EbillSeaTransBillNew) ebillList.get(i);
            // This changes the fragment's own messageInfo, so these detail fields stay set for
            // later clicks and refreshes.
            messageInfo.setDetailsType("1");
            messageInfo.setDetailsStatus(estbn.getStatus());
            messageInfo.setCarNo(estbn.getShipName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("messageInfo",messageInfo);
            bundle.putSerializable("ebillSeaTransBillNew",estbn);
            Intent intent = new Intent(getContext(), PhotoSignShipElectronicDetailsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment; UI work in handleMessage relies on that.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results can arrive after the fragment is detached; they are then ignored.
            if (getContext() == null) {
                return;
            }
            switch (msg.what){
                case 401:
                    // Failure codes undo the load-more increment but never push pageTotal below 1.
                    if(pageTotal>1){
                        pageTotal-=1;
                    }
                    onLoad();
                    Toast.makeText(getContext(), "无网络连接", Toast.LENGTH_SHORT).show();
                    break;
                case 405:
                    if(pageTotal>1){
                        pageTotal-=1;
                    }
                    onLoad();
                    Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                //下拉刷新
                case 206 :
                    // The whole list reference is replaced, and a new adapter is built and set
                    // rather than the old one being updated.
                    ebillList = (List<EbillSeaTransBillNew>) msg.obj;
                    try {
                        if(messageInfo.getUploadedType().equals("1")) {
                            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(), ebillList, mIntOperType,1);
                        }else {
                            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(), ebillList, mIntOperType,0);
                        }
                        electronic_search_view.setAdapter(electronicShipListAdapter);
                        electronicShipListAdapter.notifyDataSetChanged();
                        onLoad();
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                //上拉加载
                case 2060 :
                    List<EbillSeaTransBillNew> shipList = (List<EbillSeaTransBillNew>) msg.obj;
                    try {
                        // A non-empty page is appended to the existing list, so earlier rows stay
                        // in place when the adapter is rebuilt.
                        if(shipList.size()>0) {
                            ebillList.addAll(shipList);
                            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(), ebillList, mIntOperType,0);
                            electronic_search_view.setAdapter(electronicShipListAdapter);
                            electronicShipListAdapter.notifyDataSetChanged();
                        }else {
                            // An empty page undoes the increment, so the next load-more requests
                            // the same page again.
                            pageTotal = pageTotal -1;
                            Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                        onLoad();
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 查询本地电子签单水运
     */
    private void getLocalEbillSeaTransBillNew(String signatureType, int type) {
        // Runs synchronously on the handler's thread, then routes the rows through sendMessage so
        // the local list takes the same replace path as code 206.
        List<EbillSeaTransBillNew> listShip= signatureDao.getAllShipSignature(signatureType);
        Message message = new Message();
        message.what = type;
        message.obj = listShip;
        handler.sendMessage(message);
    }
}
