/*
 * Shows a list of bills that supports pull-to-refresh and load-more, starting from a bill list and
 * a query passed in through the argument bundle. Refresh and load-more wait two seconds on the
 * handler. They then either read bills from the local SignatureDao by a status string or start a
 * CommonThread for the server query. Replies come back to the same handler as code 206, which
 * replaces the list, or 2060, which appends a page. pageTotal holds the page last requested; the
 * handler rolls it back when a page comes back empty or fails. Tapping a row copies that bill into
 * the shared GdMessageInfo and opens the details activity.
 */
package com.torvaren.signatureapp.gd.activity.electronicList;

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
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.activity.photoSign.PhotoSignShipBillDetailsActivity;
import com.torvaren.signatureapp.gd.adapter.ElectronicShipListAdapter;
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

/**
 * XListView calls onRefresh and onLoadMore on this fragment because onCreateView registers it as
 * the list's listener.
 */
public class ShipQueryresultsFragment extends Fragment  implements XListView.IXListViewListener
{
    private static final String TAG = "ShipQueryresultsFragment";
    /**
     * Bundle key for the GdMessageInfo; it has the same value as the key used when handing the
     * info to the details activity.
     */
    private static final String ARG_COLUMN_COUNT = "messageInfo";
    private int mColumnCount = 1;
    private Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();
    // Handles the results of local and remote bill queries
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies can arrive after the fragment is detached; with no context there is nothing
            // to toast or build an adapter for, so the message is dropped.
            if (getContext() == null) {
                return;
            }
            switch (msg.what) {
                case 206:
                    try {
                        BillVo billVo=null;
                        // Each element is written to JSON and parsed back as BillVo in place, so
                        // the list holds BillVo objects whatever element type the sender supplied.
                        List billVos = (List) msg.obj;
                        // billList aliases this same list, so the in-place conversion below also
                        // updates what row clicks and later appends read.
                        billList = billVos;
                        if (billVos != null && billVos.size() > 0) {
                            for (int i = 0; i < billVos.size(); i++) {
                                String str= JSONObject.toJSONString(billVos.get(i));
                                billVo=JSON.parseObject(str, BillVo.class);
                                billVos.set(i,billVo);
                            }
                        }else{
                            Toast.makeText(getContext(),"\u6682\u65e0\u6570\u636e",Toast.LENGTH_SHORT).show();
                        }
                        // The adapter's fourth argument is 1 when uploadedType is "1" and 0 for
                        // any other value.
                        if(gdMessageInfo.getUploadedType().equals("1")){
                            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(), billVos, mIntOperType,1,gdMessageInfo);
                        }else{
                            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(), billVos, mIntOperType,0,gdMessageInfo);
                        }
                        electronic_search_view.setAdapter(electronicShipListAdapter);
                        electronicShipListAdapter.notifyDataSetChanged();
                        onLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG,e.getStackTrace());
                    }
                    break;
                case 405:
                    // Undoes the increment made by onLoadMore without going below 1; after a
                    // failed request for page 3, pageTotal is 2, so the next load-more asks for
                    // page 3 again.
                    if(pageTotal>1){
                        pageTotal-=1;
                    }
                    onLoad();
                    Toast.makeText(getContext(), "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                    break;
                // Same rollback as code 405, with a different toast.
                case 401:
                    if(pageTotal>1){
                        pageTotal-=1;
                    }
                    onLoad();
                    Toast.makeText(getContext(), "\u65e0\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                    break;
                // Load-more reply: the page is converted to BillVo like code 206, then appended to
                // billList instead of replacing it.
                case 2060:
                    List<BillVo> billVos2 = (List<BillVo>) msg.obj;
                    BillVo billVo2=null;
                    for (int i = 0; i < billVos2.size(); i++) {
                        String str= JSONObject.toJSONString(billVos2.get(i));
                        billVo2=JSON.parseObject(str, BillVo.class);
                        billVos2.set(i,billVo2);
                    }
                    try {
                        if(billVos2.size()> 0){
                            billList.addAll(billVos2);
                            // A new adapter is built over the grown billList rather than notifying
                            // the old one, with the same 1/0 choice from uploadedType.
                            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(), billList, mIntOperType,gdMessageInfo.getUploadedType().equals("1")?1:0,gdMessageInfo);
                            electronic_search_view.setAdapter(electronicShipListAdapter);
                            electronicShipListAdapter.notifyDataSetChanged();

                        }else{
                            // An empty page undoes the increment; for example, an empty page 2
                            // sets pageTotal back to 1, so the next load-more requests page 2
                            // again.
                            pageTotal-=1;
                            Toast.makeText(getContext(),"\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86",Toast.LENGTH_SHORT).show();
                        }
                        onLoad();

                    } catch (Exception e) {
                        e.printStackTrace();
                        GdLog.e(TAG,e.getStackTrace());
                    }
                    break;

            }
        }
    };
    private ElectronicShipListAdapter electronicShipListAdapter;
    private XListView electronic_search_view;
    private GdMessageInfo gdMessageInfo;
    private Integer mIntOperType;
    private List<BillVo> billList;
    /**
     * "localQuery" makes refresh and load-more read from the local database; any other value
     * queries the server.
     */
    private String flag;
    private SignatureDao signatureDao;
    /**
     * 1-based page number; refresh resets it to 1, and load-more raises it before each request.
     */
    private int pageTotal=1;
    /**
     * Server query criteria; its pageNum is set from pageTotal before every remote request.
     */
    QueryBillVo queryBillVo;
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ShipQueryresultsFragment() {
    }

    @SuppressWarnings("unused")
    public static ShipQueryresultsFragment newInstance(GdMessageInfo gdMessageInfo, List<BillVo> billList,String flag,QueryBillVo queryBillVo) {
        ShipQueryresultsFragment fragment = new ShipQueryresultsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COLUMN_COUNT,gdMessageInfo);
        // The cast throws ClassCastException if the given list is not Serializable.
        args.putSerializable("billList",(Serializable)billList);
        args.putString("flag",flag);
        args.putSerializable("queryBillVo",queryBillVo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gdMessageInfo = (GdMessageInfo) getArguments().getSerializable(ARG_COLUMN_COUNT);
            billList= (List<BillVo>) getArguments().getSerializable("billList");
            queryBillVo= (QueryBillVo) getArguments().getSerializable("queryBillVo");
            flag= getArguments().getString("flag");
            // An empty initial list shows a short toast once, when the fragment is created.
            if(billList.size()<=0){
                Toast.makeText(getContext(),"\u6682\u65e0\u6570\u636e",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.gd_fragment_queryresults_list, container, false);
        signatureDao=new SignatureDao(getContext());
        // Set the adapter
        this.electronic_search_view = (XListView) view.findViewById(R.id.gd_electronic_search_view);
        // Operation type 1 is used for VE_XN_SHIP_PF users with operation D02 and 2 for SHIP_XN
        // users; for any other user, mIntOperType stays null and is passed to the adapter as null.
        if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)&&gdMessageInfo.getOperationType().equals("D02")){
            mIntOperType=1;
        }else if(gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)){
            mIntOperType=2;
        }
        if(gdMessageInfo.getUploadedType().equals("1")){
            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(),billList,mIntOperType,1,gdMessageInfo);
        }else{
            electronicShipListAdapter = new ElectronicShipListAdapter(getContext(),billList,mIntOperType,0,gdMessageInfo);
        }
        // Turns on the load-more footer so scrolling to the end can call onLoadMore.
        electronic_search_view.setPullLoadEnable(true);
        electronic_search_view.setXListViewListener(this);
        electronic_search_view.setAdapter(electronicShipListAdapter);
        electronic_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                System.out.println("i======="+i);
                BillVo billVo=null;
                // Skip the list header row
                if(i>0){
                    i=i-1;
                }
                // Positions 0 and 1 both select the first bill; position 3 selects billList index
                // 2.
                billVo=billList.get(i);
                // These setters change the fragment's own gdMessageInfo, so the selected bill and
                // details fields stay on it after the activity is opened.
                gdMessageInfo.setDetailsType("1");
                gdMessageInfo.setDetailsStatus(billVo.getBillNodeStatus());
                gdMessageInfo.setCarNo(billVo.getTrafficNo());
                gdMessageInfo.setBillVo(billVo);
                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInfo",gdMessageInfo);
                Intent intent =new Intent(getContext(), PhotoSignShipBillDetailsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        return view;
    }
    /**
     * Stops the refresh/load-more indicators and updates the refresh time.
     */
    private void onLoad() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both indicators are stopped, so the same method ends either a refresh or a load-more.
        electronic_search_view.stopRefresh();
        electronic_search_view.stopLoadMore();
        electronic_search_view.setRefreshTime("\u4e0a\u6b21\u5237\u65b0:" + df.format(new Date()));
    }
    @Override
    public void onRefresh() {
        // The runnable runs on the main thread after 2000 ms; the fragment may be detached by
        // then, hence the context check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                if(flag.equals("localQuery")){
                    // Local reads use status "4" for SHIP_XN and "3" for VE_XN_SHIP_PF with D02;
                    // other user types send no request.
                    if(gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)){
                        getLocalElectronicBillNew("4",206);
                    }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)&&gdMessageInfo.getOperationType().equals("D02")){
                        getLocalElectronicBillNew("3",206);
                    }
                }else{
                    // A remote refresh always restarts at page 1 and uses code 206, so the reply
                    // replaces the whole list.
                    pageTotal=1;
                    queryBillVo.setPageNum(pageTotal);
                    if(gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)||(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)&&gdMessageInfo.getOperationType().equals("D02"))){
                        // The query is posted to the bill list URL on a new thread; the 206 passed
                        // in is the message code the handler matches for the reply.
                        CommonThread commonThread = new CommonThread(handler, getContext(), queryBillVo, Urls.QUERY_BILL_LIST,  206);
                        Thread thread = new Thread(commonThread.postRunnable);
                        thread.start();
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                if(flag.equals("localQuery")){
                    // In local mode, load-more reloads the whole local list with code 206; local
                    // reads are not paged.
                    if(gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)){
                        getLocalElectronicBillNew("4",206);
                    }else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF)&&gdMessageInfo.getOperationType().equals("D02")){
                        getLocalElectronicBillNew("3",206);
                    }
                }else{
                    if(queryBillVo!=null){
                        // The page is raised before the request; after a refresh, pageTotal 1
                        // becomes 2, and the 2060 handler or the error cases undo this if nothing
                        // arrives.
                        pageTotal+=1;
                        queryBillVo.setPageNum(pageTotal);
                        CommonThread commonThread = new CommonThread(handler, getContext(), queryBillVo, Urls.QUERY_BILL_LIST,  2060);
                        Thread thread = new Thread(commonThread.postRunnable);
                        thread.start();
                    }
                }
            }
        }, 2000);
    }
    /**
     * Loads the locally stored bills with the given status and posts them to the handler.
     */
    private void getLocalElectronicBillNew(String status,final int what) {
        // The database read runs on the calling thread, which here is the main thread from
        // postDelayed; the result is then queued to the handler.
        List<BillVo> billVo= signatureDao.getLocalBillVoList(status);
        Message msg = new Message();
        msg.what = what;
        msg.obj = billVo;
        handler.sendMessage(msg);
    }
}
