/*
 * Shows the bills from a query in a pull-to-refresh list. Tapping a row opens a details screen,
 * and a row button releases that bill on the server. The list starts from the fragment arguments.
 * Refresh and load-more post delayed work to the main-thread handler. That work either reads the
 * database through SignatureDao or starts an EbillElectronicBillNewThread, and both routes deliver
 * their results to the same handler. The handler replaces the list on 205, appends to it on 2050,
 * and steps pageTotal back on an empty page or a failure. A parameterBody of "localquery" fixes
 * local mode for the fragment's whole life.
 */
package com.torvaren.signatureapp.sz.activity.electronicList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignElectronicDetailsActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignFieldElectronicDetailsActivity;
import com.torvaren.signatureapp.sz.activity.photosign.PhotoSignShipElectronicDetailsActivity;
import com.torvaren.signatureapp.sz.adapter.ElectronicListAdapter;
import com.torvaren.signatureapp.sz.adapter.XListView;
import com.torvaren.signatureapp.sz.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.sz.log.Log;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillFindParam;
import com.torvaren.signatureapp.sz.thread.EbillElectronicBillNewThread;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.sz.util.RequestUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Query the search display page
 *
 */
public class QueryresultsFragment extends Fragment implements XListView.IXListViewListener {

    private static final String TAG = "QueryresultsFragment";

    /**
     * Chosen in onCreateView: 1 when consumeOrDischarge is CONSUMEORDISCHARGE_2, or
     * CONSUMEORDISCHARGE_4 with D02 or F01, otherwise 2. Every adapter built here receives it.
     */
    private Integer mIntOperType; //Operation type passed to the adapter (1 or 2)
    private int mColumnCount = 1;
    /**
     * Argument key of the message info.
     */
    private static final String ARG_COLUMN_COUNT = "messageInfo";
    private MessageInfo messageInfo;
    /**
     * Parametric electronic bill data
     */
    private List<EbillElectronicBillNew> ebillList;

    /**
     * List adapter
     */
    private ElectronicListAdapter electronicListAdapter;

    /**
     * Pull-to-refresh list control
     */
    private XListView electronic_search_view;

    private Handler mHandler;

    /**
     * Database operation classes
     */
    private SignatureDao signatureDao ;

    /**
     * onCreate sets it to 1 for "localquery". onRefresh and onLoadMore then keep it matched to the
     * source they read, so adapters rebuilt in the handler get the current value.
     */
    private Integer mEbillUpload = 2;      //Queries (1 local data. 2 remote data) only

    /**
     * Set the request parameter
     */
    private String parameterBody;

    /**
     * @param messageInfo
     * @return A new instance of fragment QueryresultsFragment.
     */
    public static QueryresultsFragment newInstance(MessageInfo messageInfo, List<EbillElectronicBillNew> list, String parameterBody) {
        // Arguments are read back in onCreate, so messageInfo and the list must not be null.
        QueryresultsFragment fragment = new QueryresultsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COLUMN_COUNT, messageInfo);

        //Parameter must be serializable
        args.putSerializable("ebillList", (Serializable) list);
        // Either a JSON query body that onLoadMore parses as EbillFindParam, or the marker
        // "localquery". onRefresh and onLoadMore call equals on it, so it must be non-null when
        // they run.
        args.putString("parameterBody", parameterBody);

        fragment.setArguments(args);
        return fragment;
    }
    //The release request parameter
    private String setFreeParameterBody = null;

    /**
     * Row-button callback handed to every adapter. It builds a release body from the tapped row's
     * ebillId and runs the release runnable on a new thread.
     */
    private ElectronicListAdapter.MyClickListener mListener = new ElectronicListAdapter.MyClickListener() {

        @Override
        public void myOnClick(int position, View view) {
            System.out.println("i=======" + position);

            // A negative position is clamped to 0, and the value is used directly as the index
            // into ebillList. For example, position 3 reads ebillList.get(3).
            int i = position > 0 ? position : 0;
            // Release the electronic bill of the clicked row

            EbillElectronicBillNew ebillElectronicBillNew =  (EbillElectronicBillNew) (
                   ebillList.get( i  ) );

            if(ebillElectronicBillNew != null){
                // Built by string concatenation, so an ebillId of 42 gives {"ebillId": "42"}. The
                // runnable reads this field rather than taking a parameter.
                setFreeParameterBody = "{\"ebillId\": \"" + ebillElectronicBillNew.getEbillId() + "\"}";

                new Thread(setFreeEbillElectronicBillNewPostRun).start(); //The start thread
            }else{
                Toast.makeText(view.getContext(), "释放错误" + position, Toast.LENGTH_SHORT).show();
            }


        }
    };

    /*Release the electronic bill */
    public Runnable setFreeEbillElectronicBillNewPostRun = new Runnable() {

        @Override
        public void run() {

            try {
                // Prepares a looper on this worker thread so the Toast calls below can be made
                // here.
                Looper.prepare();
                // Without a network the request is skipped and only a toast is shown, with no
                // reload.
                Boolean flag = RequestUtils.isOpenNetwork(getContext());
                if(!flag){
                    Toast.makeText(getContext(), "无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                RequestUtils requestUtils = new RequestUtils();
                System.out.println(setFreeParameterBody);
                // The body is posted to the release path. An empty reply, the literal error text
                // or a Bad Gateway reply stops processing before any JSON parsing.
                String resultData = requestUtils.requestPost("/ebillElectronicBillNew/releaseConsume", setFreeParameterBody);
                if(resultData.isEmpty() || resultData.equals("系统异常")||resultData.contains("Bad Gateway")){
                    Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }

                /*Data processing */
                JSONObject jsonObject = new JSONObject(resultData);

                // JSONObject.get throws JSONException when a key is missing, and the catch below
                // handles it.
                String success = jsonObject.get("success").toString();
                String data = jsonObject.get("data").toString();
                System.out.println(jsonObject.toString());
                // A refused release shows the server's message and reloads nothing. A parse
                // failure falls into the catch below and skips onRefresh.
                if (!"true".equals(success)) {
                    Toast.makeText(getContext(), jsonObject.get("showMsg").toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getContext(), "释放电子联单成功", Toast.LENGTH_SHORT).show();
                // onRefresh only posts delayed work to handler, so the reload itself runs on the
                // main thread about two seconds later.
                onRefresh();

                // This line is reached only on success; the looper is quit first, so the worker
                // ends here too. The early returns above leave without looping.
                Looper.myLooper().quit();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getStackTrace());
            }
        }
    };


    /**
     * Used by onLoadMore to parse and re-serialize the query body. The date pattern applies to
     * Date fields in both directions.
     */
    private Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    /**
     * Holds the last page number requested. Remote refresh resets it to 1, onLoadMore raises it
     * before the request, and the handler lowers it when a page comes back empty or fails.
     */
    private int pageTotal = 1; //The first page


    /*
       * Threading Handler
       *
       * */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the fragment has detached are dropped, because getContext
            // returns null then.
            if (getContext() == null) {
                return;
            }
            switch (msg.what) {
                case 205: //The refresh
                    // Replaces the list outright. Both click listeners index into whichever list
                    // is set here.
                    ebillList = (List<EbillElectronicBillNew>)msg.obj;

                    try {
                        // A new adapter is built and attached instead of updating the old one, so
                        // it picks up the current mIntOperType and mEbillUpload.
                        electronicListAdapter = new ElectronicListAdapter(getContext(), ebillList, mListener, mIntOperType,mEbillUpload);
                        electronic_search_view.setAdapter(electronicListAdapter);
                        electronicListAdapter.notifyDataSetChanged();

                        onLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }
                    return;

                case 2050: //Load more
                    List<EbillElectronicBillNew> ebillLi = (List<EbillElectronicBillNew>)msg.obj;
                    try {
                        // An empty page undoes the increment from onLoadMore. At page 3,
                        // onLoadMore asks for 4; an empty reply sets pageTotal back to 3, so the
                        // next load-more asks for 4 again.
                        if(ebillLi.size() > 0) {
                            // Appends to the current list, so ebillList must be a mutable list.
                            ebillList.addAll(ebillLi);
                            electronicListAdapter = new ElectronicListAdapter(getContext(), ebillList, mListener,mIntOperType,mEbillUpload);
                            electronic_search_view.setAdapter(electronicListAdapter);
                            electronicListAdapter.notifyDataSetChanged();
                        }else{
                            pageTotal = pageTotal - 1;
                            Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                        }
                        onLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getStackTrace());
                    }

                    return;

                case 405:
                    // A failure undoes the page increment but never goes below 1, so a failed
                    // refresh at page 1 stays at 1. onLoad stops both spinners either way.
                    if(pageTotal>1){
                        pageTotal-=1;
                    }
                    onLoad();
                    Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                // Same rollback as the case above, with a different toast.
                case 401:
                    if(pageTotal>1){
                        pageTotal-=1;
                    }
                    onLoad();
                    Toast.makeText(getContext(), "无网络连接", Toast.LENGTH_SHORT).show();
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            messageInfo = (MessageInfo) getArguments().getSerializable(ARG_COLUMN_COUNT);
            ebillList =  (List<EbillElectronicBillNew>) getArguments().getSerializable("ebillList");
            parameterBody = getArguments().getString("parameterBody");

            // Local mode is decided once here from the marker value; the later callbacks read
            // parameterBody again instead of this field.
            if(parameterBody != null && parameterBody.equals("localquery")){
                mEbillUpload = 1;
            }

            // ebillList must be non-null here, because size is called on it directly.
            if(ebillList.size() <= 0){
                Toast.makeText(getContext(),"暂无数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_queryresults_list, container, false);
        // getLocalElectronicBillNew uses this, so local reloads depend on onCreateView having run.
        signatureDao = new SignatureDao(this.getContext());
        // Set the list view
        electronic_search_view = (XListView) view.findViewById(R.id.electronic_search_view);
        //Open the refresh loading
        electronic_search_view.setPullLoadEnable(true);

        // messageInfo must have come from the arguments, and its two codes must be non-null
        // because equals is called on them.
        if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2) ||
                (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D02") || messageInfo.getDumprruckOrShip().equals("F01")))
                ) {
            mIntOperType = 1;
        }else{
            mIntOperType = 2;
        }

        //Binding adapter
        electronicListAdapter = new ElectronicListAdapter(this.getContext(), ebillList, mListener, mIntOperType, mEbillUpload);
        // Pull gestures on the list call back into onRefresh and onLoadMore below.
        electronic_search_view.setXListViewListener(this);// Set the event listener
        electronic_search_view.setAdapter(electronicListAdapter);

        //List item clicks, jump to the electronic details page
        electronic_search_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                System.out.println("i=======" + position);

                // Positions are shifted by one because of the list header
                int i = position > 0 ? position - 1 : position ;

                EbillElectronicBillNew ebillElectronicBillNew =  (EbillElectronicBillNew) (
                        ebillList.get( i  ) );
                //Set the details of the label
                messageInfo.setDetailsType("1");
                messageInfo.setDetailsStatus(ebillElectronicBillNew.getStatus());
                messageInfo.setCarNo(ebillElectronicBillNew.getVehicleNo());

                Bundle bundle = new Bundle();
                bundle.putSerializable("messageInfo", messageInfo);

                bundle.putSerializable("ebillElectronicBillNew", ebillElectronicBillNew );


                // Picks the details screen from the same codes. Branches are tested in order, so
                // CONSUMEORDISCHARGE_2 always wins. Combinations that match no branch open
                // nothing.
                if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2) ||
                        (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D01"))
                ) {
                    Intent intent = new Intent(QueryresultsFragment.this.getContext(), PhotoSignElectronicDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }else  if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && ( messageInfo.getDumprruckOrShip().equals("F01") || messageInfo.getDumprruckOrShip().equals("F02") )) {
                    Intent intent = new Intent(QueryresultsFragment.this.getContext(), PhotoSignFieldElectronicDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12) || (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D02"))) {
                    Intent intent = new Intent(QueryresultsFragment.this.getContext(), PhotoSignShipElectronicDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });

        return view;
    }

    // Stop refresh
    private void onLoad() {
        // Stops the header and footer spinners and stamps the current time onto the refresh label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        electronic_search_view.stopRefresh();
        electronic_search_view.stopLoadMore();
        electronic_search_view.setRefreshTime("上次刷新:" + sdf.format(new Date()));
    }


    @Override
    public void onRefresh() {
        // The work runs on the handler's main thread after 2000 ms, so local database reads below
        // also run on the main thread.
        handler.postDelayed(new Runnable() {


            @Override
            public void run() {
                if (getContext() == null) {
                    return;
                }
                //Remote queries fetch the first page again, local queries reload from the database

                if( ! parameterBody.equals("localquery") ){
                    pageTotal = 1;
                    /*Start a thread, query the data again */
                    if ( messageInfo.getConsumeOrDischarge().equals( Constants.CONSUMEORDISCHARGE_2 ) ||
                            (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && (messageInfo.getDumprruckOrShip().equals("D01") || messageInfo.getDumprruckOrShip().equals("F01") || messageInfo.getDumprruckOrShip().equals("F02")))
                    ) {
                        EbillElectronicBillNewThread ebillElectronicBillThread = new EbillElectronicBillNewThread (handler, getContext(), parameterBody, "1");
                        Thread thread = new Thread(ebillElectronicBillThread.SelectEbillElectronicBillNewPostRun); //The start thread
                        thread.start();
                    }
                    mEbillUpload =2;
                }else {
                    // Local mode maps each combination to a type code for getAllSignature, and
                    // passes the code through as it stands. Results come back as 205, which
                    // replaces the list.
                    if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
                        getLocalElectronicBillNew("1", 205);
                    }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D01")){
                        getLocalElectronicBillNew("2", 205);
                    }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("F01")){
                        getLocalElectronicBillNew("5", 205);
                    }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("F02")){
                        getLocalElectronicBillNew("6", 205);
                    }
                    mEbillUpload = 1;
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
                //If you are querying the local, reload the whole list
                if ( parameterBody.equals("localquery") ){
                    if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
                        getLocalElectronicBillNew("1", 205);
                    }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("D01")){
                        getLocalElectronicBillNew("2", 205);
                    }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("F01")){
                        getLocalElectronicBillNew("5", 205);
                    }else if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4) && messageInfo.getDumprruckOrShip().equals("F02")){
                        getLocalElectronicBillNew("6", 205);
                    }
                    mEbillUpload = 1;
                    return;
                }

                // Parses the stored query, sets the next page and re-serializes it. parameterBody
                // itself is left unchanged, so a later refresh still sends the original body.
                EbillFindParam ebillFindParam = gson.fromJson(parameterBody, EbillFindParam.class);
                //Load more
                pageTotal += 1;
                // With pageTotal at 1, this requests page 2; the handler lowers it again if the
                // page is empty or fails.
                ebillFindParam.setPageNum(  pageTotal ); //Load to the next page every time

                String parameterBodyDown = gson.toJson(ebillFindParam);
                /*Start a thread, query the data again */

                    EbillElectronicBillNewThread ebillElectronicBillThread = new EbillElectronicBillNewThread (handler, getContext(), parameterBodyDown, "2");
                    Thread thread = new Thread(ebillElectronicBillThread.SelectEbillElectronicBillNewPostRun); //The start the thread
                    thread.start();
                    mEbillUpload = 2;

            }
        }, 2000);
    }


    /**
     *  Query local data
     */
    private void getLocalElectronicBillNew(String type, int what){
        // Runs synchronously on the calling thread. The result still goes through handler, so it
        // follows the same path as remote results.
        List<EbillElectronicBillNew> ebillElectronicBillNewList = signatureDao.getAllSignature(type); //1  2 5 6

        Message message = new Message();
        message.what = what;
        message.obj = ebillElectronicBillNewList;
        // sendMessage only queues the message, so the list is updated after the current runnable
        // returns.
        handler.sendMessage(message);
    }

}
