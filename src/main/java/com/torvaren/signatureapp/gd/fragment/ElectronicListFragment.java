/*
 * Shows lists of BillVo records for the user in gdMessageInfo, one list per tab button, inside a
 * child fragment container. Each tab handler highlights its own button, greys out the others, and
 * starts a query. The to-be-upload tab reads the local SignatureDao, and every other tab posts a
 * QueryBillVo to Urls.QUERY_BILL_LIST on a background CommonThread. Both paths deliver their list
 * to the shared handler under code 205. The handler wraps the list in a new car or ship results
 * fragment and shows that one while hiding earlier ones. The fields flag, queryBillVo and
 * gdMessageInfo are shared across calls: the tab handlers write them and the handler reads them
 * when a result arrives.
 */
package com.torvaren.signatureapp.gd.fragment;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.activity.LoadingDialog;
import com.torvaren.signatureapp.gd.activity.electronicList.ElectronicListSearchActivity;
import com.torvaren.signatureapp.sz.activity.electronicList.QuerynoresultsFragment;
import com.torvaren.signatureapp.gd.activity.electronicList.QueryresultsFragment;
import com.torvaren.signatureapp.gd.activity.electronicList.ShipQueryresultsFragment;
import com.torvaren.signatureapp.gd.adapter.ElectronicListAdapter;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.constants.ParamConstants;
import com.torvaren.signatureapp.gd.constants.Urls;
import com.torvaren.signatureapp.gd.databaseHelper.SignatureDao;
import com.torvaren.signatureapp.gd.entity.BillVo;
import com.torvaren.signatureapp.gd.entity.GdMessageInfo;
import com.torvaren.signatureapp.gd.entity.QueryBillVo;
import com.torvaren.signatureapp.gd.log.GdLog;
import com.torvaren.signatureapp.gd.thread.CommonThread;

import java.util.ArrayList;
import java.util.List;

public class ElectronicListFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "ElectronicListFragment";
	/**
	 * Name of the private SharedPreferences file opened in onCreateView.
	 */
	private static String configPath = "appSetting";

	private View view;
	private LoadingDialog dialog;
	private GdMessageInfo gdMessageInfo;
	private Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private ListView electronicListview;
	private ElectronicListAdapter electronicListAdapter;
	private SharedPreferences preference = null;
	private SignatureDao signatureDao;
	/**
	 * Passed to each results fragment with the list. It starts as "remoteQuery", the to-be-upload
	 * tab sets it to "localQuery", and the 205 handler resets it to "" after every result, so
	 * later remote results carry "" rather than "remoteQuery".
	 */
	private String flag="remoteQuery";
	/**
	 * Holds the query built by the last refreshData call; a local query does not replace it, so
	 * the results fragment then receives the previous remote query or null.
	 */
	QueryBillVo queryBillVo;
	private QueryresultsFragment queryresultsFragment;
	private QuerynoresultsFragment querynoresultsFragment;
	private ShipQueryresultsFragment shipQueryresultsFragment;

	/**
	 * Fragment node List
	 */
	private List<Fragment> fragments;
	/**
	 * FragmentManager
	 */
	private FragmentManager fragmentManager;
	/**
	 * FragmentTransaction
	 */
	private FragmentTransaction transition;

	private Button tobeupload_btn;
	private Button alreadyappeared_btn;
	private Button closed_btn;
	private Button abnormal_btn;
	private Button cancelled_btn;
	private Button soil_exception_btn;
	private ImageView tv_search;

	/**
	 *
	 * 初始化页面
	 */
	public static ElectronicListFragment newInstance(GdMessageInfo gdMessageInfo) {
		// Stores the info in the arguments Bundle under "messageInfo", the key onCreateView reads
		// back, so it is restored when the fragment is recreated.
		ElectronicListFragment fragment = new ElectronicListFragment();
		Bundle args = new Bundle();
		args.putSerializable("messageInfo", gdMessageInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GdLog.d(TAG, TAG);
		view = inflater.inflate(R.layout.gd_activity_electroniclist, container, false);
		signatureDao =  new SignatureDao(getContext());

		Bundle arguments = getArguments();
		if (arguments != null) {
			gdMessageInfo = (GdMessageInfo) arguments.getSerializable("messageInfo");
		}

		// Results fragments are nested children, so they need the child manager rather than the
		// activity's manager.
		fragmentManager = getChildFragmentManager();
		fragments = new ArrayList<Fragment>();

		tobeupload_btn = view.findViewById(R.id.tobeupload_btn);
		tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
		tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(), R.color.white_color));
		alreadyappeared_btn = view.findViewById(R.id.alreadyappeared_btn);
		closed_btn = view.findViewById(R.id.closed_btn);
		abnormal_btn = view.findViewById(R.id.abnormal_btn);
		cancelled_btn = view.findViewById(R.id.cancelled_btn);
		tv_search = view.findViewById(R.id.tv_search);
		soil_exception_btn=view.findViewById(R.id.soil_exception_bill_btn);
		tobeupload_btn.setOnClickListener(this);
		alreadyappeared_btn.setOnClickListener(this);
		closed_btn.setOnClickListener(this);
		abnormal_btn.setOnClickListener(this);
		cancelled_btn.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		soil_exception_btn.setOnClickListener(this);


		// SharedPreferences.getSharedPreferences requires an attached activity, which holds during
		// onCreateView.
		preference = getActivity().getSharedPreferences(configPath, Context.MODE_PRIVATE);

		// For SHIP_XN users, or VE_XN_SHIP_PF users with operation D01 or F02, the abnormal tab is
		// relabelled, two tabs are hidden, the soil-exception tab appears and the closed tab
		// (remote type "3") opens first. Other users open the local to-be-upload tab when
		// electronicTabType is "1" and the already-appeared tab for any other value.
		if (gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN) || (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && (gdMessageInfo.getOperationType().equals("D01") || gdMessageInfo.getOperationType().equals("F02")))) {
			abnormal_btn.setText("无源头联单");
			alreadyappeared_btn.setVisibility(View.GONE);
			cancelled_btn.setVisibility(View.GONE);
			soil_exception_btn.setVisibility(View.VISIBLE);
			onClickclosedBtn(view);
		}else {
			if ("1".equals(gdMessageInfo.getElectronicTabType())){
				onClickTobeUploadBtn(view);
			}else {
				onClickalreadyappearedBtnBtn(view);
			}
			soil_exception_btn.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Routes each clickable view by id; ids not listed are ignored.
		switch (v.getId()){
			case R.id.tv_search:
				onClickTvSearchBtn(v);
				break;
			case R.id.tobeupload_btn:
				onClickTobeUploadBtn(v);
				break;
			case R.id.alreadyappeared_btn:
				onClickalreadyappearedBtnBtn(v);
				break;
			case R.id.closed_btn:
				onClickclosedBtn(v);
				break;
			case R.id.abnormal_btn:
				onClickabnormalBtn(v);
				break;
			case R.id.cancelled_btn:
				onClickCancelledBtnBtn(v);
				break;
			case R.id.soil_exception_bill_btn:
				onClickSoilExceptionBillBtn(v);
				break;
			default:
				break;
		}
	}

	/**
	 * Local tab: marks uploadedType "1" and picks the stored billType from user type and
	 * operation. VE_PF gives "1". VE_XN_SHIP_PF gives "2" for D01, "3" for D02, "5" for F01 and
	 * "6" for F02. SHIP_XN gives "4". Any other combination leaves "". For example, VE_XN_SHIP_PF
	 * with F01 queries billType "5".
	 */
	private void onClickTobeUploadBtn(View v){

		tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
		tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.white_color));
		alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		closed_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		abnormal_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		// Shown before the read; clearLoading in the 205 or error branch of the handler dismisses
		// it.
		showLoading();

		gdMessageInfo.setUploadedType("1");
		String billType = "";
		if (!gdMessageInfo.getUserType().equals(ParamConstants.VE_PF)) {
			if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D01")) {
				billType = "2";
			} else if (gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F01")) {
				billType = "5";
			}else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("F02")){
				billType = "6";
			} else if(gdMessageInfo.getUserType().equals(ParamConstants.VE_XN_SHIP_PF) && gdMessageInfo.getOperationType().equals("D02")){
				billType = "3";
			} else if(gdMessageInfo.getUserType().equals(ParamConstants.SHIP_XN)){
				billType = "4";
			}
		} else {
			billType = "1";
		}
		// Tells the results fragment that this list came from local storage.
		flag="localQuery";
		GdLog.d("e","本地查询"+"============"+flag);
		getLocalBillListNew(billType,205);
	}

	/**
	 * 查询本地存储的电子联单
	 * @param billType
	 * @param loadCode
	 */

	private void getLocalBillListNew(String billType,int loadCode) {
		// Reads the DAO on the calling thread, then queues the list as a Message with what set to
		// loadCode. Local results thus go through the same 205 handler branch as remote ones,
		// after the current click has returned.
		List<BillVo> billVos = signatureDao.getLocalBillVoList(billType);
		Message msg = new Message();
		msg.what = loadCode;
		msg.obj = billVos;
		handler.sendMessage(msg);
	}

	private void onClickCancelledBtnBtn(View v){

		cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
		cancelled_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.white_color));
		alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		closed_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		abnormal_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));

		// Cancelled tab maps to remote query type "2".
		refreshData("2");
	}

	private void onClickalreadyappearedBtnBtn(View v){
		alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
		alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.white_color));
		cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		cancelled_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		closed_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		abnormal_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));

		// Already-appeared tab maps to remote query type "1".
		refreshData("1");
	}


	private void onClickclosedBtn(View v){

		closed_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
		closed_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.white_color));
		tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		cancelled_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		abnormal_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));

		// Closed tab maps to remote query type "3".
		refreshData("3");

	}

	private void onClickabnormalBtn(View v){
		abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
		abnormal_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.white_color));
		tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		closed_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		cancelled_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		// Abnormal tab maps to remote query type "4".
		refreshData("4");
	}

	private void onClickSoilExceptionBillBtn(View v){
		soil_exception_btn.setBackgroundResource(R.drawable.electroniclist_btn_check);
		soil_exception_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.white_color));
		closed_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		closed_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		tobeupload_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		tobeupload_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		alreadyappeared_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		alreadyappeared_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		cancelled_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		cancelled_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		abnormal_btn.setBackgroundResource(R.drawable.electroniclist_btn);
		abnormal_btn.setTextColor(ContextCompat.getColor(getContext(),R.color.electroniclist_btn_999999));
		// Soil-exception tab maps to remote query type "5".
		refreshData("5");

	}


	/**
	 * Builds a new first-page query of 15 rows for the user's biz and traffic type and marks
	 * uploadedType "2". It then maps the tab type to the server's selectType and exceptType: "1"
	 * gives select 1; "2" gives select 2, except "1"; "3" gives select 3; "4" gives select 3 with
	 * except "3" or "2"; "5" gives select 3, except "5". An unmatched type sets neither field.
	 */
	private void refreshData(String type){
		queryBillVo = new QueryBillVo();
		queryBillVo.setBizType(String.valueOf(gdMessageInfo.getBizType()));
		queryBillVo.setAccount(GlobalVariable.account);
		queryBillVo.setModel(GlobalVariable.model);
		queryBillVo.setPageNum(1);
		queryBillVo.setPageSize(15);
		gdMessageInfo.setUploadedType("2");
		queryBillVo.setTrafficType(gdMessageInfo.getTrafficType());

		if (type.equals("1")) {
			queryBillVo.setSelectType(1);
		}

		if (type.equals("2")) {
			queryBillVo.setSelectType(2);
			queryBillVo.setExceptType("1");
		}

		if (type.equals("3")) {
			queryBillVo.setSelectType(3);
		}

		if (type.equals("4")) {
			// equals(1) compares against a boxed Integer 1, so it matches only when getBizType
			// returns an Integer equal to 1; every other value takes the except "2" branch.
			if (gdMessageInfo.getBizType().equals(1)) {
				queryBillVo.setSelectType(3);
				queryBillVo.setExceptType("3");
			} else {
				queryBillVo.setSelectType(3);
				queryBillVo.setExceptType("2");
			}
		}

		if(type.equals("5")) {
			queryBillVo.setSelectType(3);
			queryBillVo.setExceptType("5");
		}

		// The request runs on a fresh thread so the network call stays off the UI thread. Its
		// response is expected back on the handler under code 205, the same code local reads use.
		CommonThread commonThread = new CommonThread(handler, getContext(), queryBillVo, Urls.QUERY_BILL_LIST, Integer.valueOf(205));
		new Thread(commonThread.postRunnable).start();
		showLoading();
	}

	/**
	 * Opens the search screen with the same messageInfo under the key used by newInstance.
	 */
	private void onClickTvSearchBtn(View v) {
		Intent intent = new Intent(getContext(), ElectronicListSearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("messageInfo", gdMessageInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	/**
	 * toast
	 * @param text
	 */
	private void toast(String text) {
		// getContext is null once the fragment is detached, so a late error message is dropped
		// rather than shown.
		Context context = getContext();
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hide other Fragment loads the selected fragment
	 * @param fragment show fragment
	 * @param isAdd Is the first time to add the fragment
	 */
	private void hideOthersFragment(Fragment fragment, boolean isAdd) {
		// Starts a new transaction on each call. When isAdd is true, the fragment is added to the
		// container, and the loop shows it and hides every other entry in fragments. The fragment
		// must already be in fragments for the loop to show it explicitly.
		transition = fragmentManager.beginTransaction();

		if (isAdd) {
			transition.add(R.id.electroniclist_container_content, fragment);
		}

		for (Fragment f : fragments) {
			if (fragment.equals(f)) {
				transition.show(f);
			} else {
				transition.hide(f);
			}
		}

		// Allowing state loss lets the commit go through even after the host has saved its state,
		// at the cost of the change possibly not being restored.
		transition.commitAllowingStateLoss();
	}

	/**
	 * 声明一个Loading Dialog
	 */
	public void showLoading() {
		// Created lazily on first use and reused for every later query.
		if (dialog == null) {
			dialog = new LoadingDialog(getContext());
		}
		dialog.show();
	}

	/**
	 * 关闭Loading Dialog
	 */
	public void clearLoading() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Handles both local and remote results; 401, 404 and 405 are error codes whose msg.obj text
	 * is toasted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 401:
				case 404:
				case 405:
					clearLoading();
					toast(msg.obj.toString());
					break;
				case 205:
					clearLoading();
					try {
						// The cast is unchecked; if msg.obj is not a list, the exception is caught
						// below, the dialog stays dismissed and no fragment changes.
						List<BillVo> result = (List<BillVo>) msg.obj;
						// Serializes each element with fastjson and parses it back as BillVo,
						// replacing it in place, so every entry ends up as a BillVo whatever
						// object form it arrived in.
						for (int i = 0;i< result.size();i++) {
							String str = JSONObject.toJSONString(result.get(i));
							result.set(i, JSON.parseObject(str, BillVo.class));
						}

						// Traffic type CHE gets the car results fragment; any other traffic type
						// gets the ship variant.
						if (gdMessageInfo.getTrafficType().equals(ParamConstants.CHE)) {
							queryresultsFragment = QueryresultsFragment.newInstance(gdMessageInfo, result,flag,queryBillVo);
							// Each result adds a new fragment to the list and container; older
							// ones are only hidden, never removed, so the list grows with every
							// query.
							fragments.add(queryresultsFragment);
							hideOthersFragment(queryresultsFragment, true);
						} else {
							shipQueryresultsFragment = ShipQueryresultsFragment.newInstance(gdMessageInfo, result,flag,queryBillVo);
							fragments.add(shipQueryresultsFragment);
							hideOthersFragment(shipQueryresultsFragment, true);
						}
						// Cleared only after the fragment has received it; an exception above
						// skips this, leaving the flag as it was.
						flag="";
					}catch (Exception e ) {
						e.printStackTrace();
						GdLog.e(TAG,e.getStackTrace());
					}

					break;
			}
		}
	};
}
