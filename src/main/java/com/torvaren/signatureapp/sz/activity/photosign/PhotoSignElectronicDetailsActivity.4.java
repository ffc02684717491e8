package com.torvaren.signatureapp.sz.activity.photosign;

import android.content.SharedPreferences;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.adapter.ConsumptionEngrListAdapter;
import com.torvaren.signatureapp.sz.adapter.ConsumptionListAdapter;
import com.torvaren.signatureapp.sz.adapter.ImageEditContainer;
import com.torvaren.signatureapp.sz.model.MessageInfo;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;
import com.torvaren.signatureapp.sz.model.userinfo.EbillElectronicBillNew;
import com.torvaren.signatureapp.sz.model.userinfo.EbillEngineeringInfo;
import com.torvaren.signatureapp.sz.util.Constants;
import com.torvaren.signatureapp.gd.utils.StringUtils;
import com.torvaren.signatureapp.gd.utils.dialogUtil;
import java.util.ArrayList;
import java.util.List;

public class PhotoSignElectronicDetailsActivity extends AppCompatActivity implements View.OnClickListener,ImageEditContainer.ImageEditContainerListener {
    private static  String configPath = "appSetting";
    /**
     * Static, so it is shared by every instance of this activity. Both selection dialogs write to
     * this one field, so only the most recently opened popup can be reached through it.
     */
    private static PopupWindow selectConsumptionFieldPop;  // 选择消纳场地popWindow
    private ConsumptionListAdapter consumptionListAdapter;
    private ConsumptionEngrListAdapter consumptionEngrListAdapter;
    private Button soil_exception_upload_btn;
    private LinearLayout soil_exception_details_upload_line;
    private TextView engineering_consume_info, construction_unit_info, construction_unit,project_name, project_name_info,project_address,project_address_info,enclosure_name,layout_enclosure_name;
    private EditText loading_capacity,dialog_hint_text;
    private TextView wastetype_name,tranUnit;
    private ImageView img_secondary_modification;
    private LinearLayout layout_actualabsorptionfield, linear_photosign_details_site_transfer,linear_wastetype1,linear_wastetype0;
    private TextView dischargeEngineering_name; //消纳证选择排放工程名称
    private TextView declare_consume;
    private List<EbillDisposalField> ebillDisposalFieldList=null;
    private List<EbillEngineeringInfo> ebillEngineeringInfoList=null;
    private MessageInfo messageInfo;
    private ListView consumelist_view;
    private ScrollView scrollView_details;
    private SharedPreferences preference;
    private TextWatcher selectConsumptionSiteText;
    private TextWatcher selectConsumptionFieldText;
    private EbillElectronicBillNew ebillElectronicBillNew;

    /**
     * Needs messageInfo and getConsumeOrDischarge() to be non-null before this runs.
     * scrollView_details, loading_capacity and soil_exception_upload_btn must also be bound
     * already, and in the disposal branch ebillElectronicBillNew must be too.
     */
    private void initView(){
        //工程信息消纳信息
        engineering_consume_info = (TextView) findViewById(R.id.engineering_consume_info);
        //消纳单位
        construction_unit_info = (TextView) findViewById(R.id.construction_unit_info);
        //消纳单位
        construction_unit = (TextView) findViewById(R.id.construction_unit);
        //工程名称/消纳场地
        project_name_info = (TextView) findViewById(R.id.project_name_info);
        //工程名称
        project_name = (TextView)findViewById(R.id.project_name);
        //工程地址
        project_address_info = (TextView)findViewById(R.id.project_address_info);
        //工程地址/围栏名称
        project_address = (TextView) findViewById(R.id.project_address);
        //围挡名称
        enclosure_name = (TextView) findViewById(R.id.enclosure_name);
        //围挡名称布局
        layout_enclosure_name = (TextView) findViewById(R.id.layout_enclosure_name);
        //消纳场地拍照核载内容
        layout_actualabsorptionfield = (LinearLayout) findViewById(R.id.layout_actualabsorptionfield);
        //选迁电子联单布局
        linear_photosign_details_site_transfer = (LinearLayout) findViewById(R.id.linear_photosign_details_site_transfer);

        //土质异常上报线
        soil_exception_details_upload_line =(LinearLayout) findViewById(R.id.soil_exception_details_upload_line);
        // Hidden by default. Only the disposal branch below may show this line again.
        soil_exception_details_upload_line.setVisibility(View.GONE);

        preference = getApplicationContext().getSharedPreferences(configPath,MODE_PRIVATE);
        // Type 2 is the engineering view. The transfer layout is shown only when the
        // "site_Transfer_status" preference is true; it defaults to false when the key is absent.
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
            //隐藏核载
            layout_actualabsorptionfield.setVisibility(View.GONE);
            //控制选迁布局显示隐藏
            if (preference.getBoolean("site_Transfer_status",false)){
                linear_photosign_details_site_transfer.setVisibility(View.VISIBLE);
                // Bottom margins here are raw pixels, not dp. The margin is 400 when the transfer
                // layout is visible and 200 in every other case.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                marginLayoutParams.bottomMargin = 400;
                scrollView_details.setLayoutParams(marginLayoutParams);
            } else {
                linear_photosign_details_site_transfer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) scrollView_details.getLayoutParams();
                marginLayoutParams.bottomMargin = 200;
                scrollView_details.setLayoutParams(marginLayoutParams);
            }
        }else {
            linear_photosign_details_site_transfer.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)scrollView_details.getLayoutParams();
            marginLayoutParams.bottomMargin = 200;
            scrollView_details.setLayoutParams(marginLayoutParams);
            layout_actualabsorptionfield.setVisibility(View.VISIBLE);
        }
        linear_wastetype1 = (LinearLayout) findViewById(R.id.linear_wastetype1);
        linear_wastetype0 = (LinearLayout) findViewById(R.id.linear_wastetype0);
        wastetype_name = (TextView) findViewById(R.id.wastetype_name);
        img_secondary_modification = (ImageView) findViewById(R.id.img_secondary_modification);
        tranUnit = (TextView) findViewById(R.id.tranUnit);

        // Three layouts share the same labels: type 2 is engineering, type 33 is transport, and
        // every other type is disposal. The labels not overwritten in a branch keep their layout
        // text.
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
            engineering_consume_info.setText("工程信息");
            construction_unit.setText(StringUtils.isEmpty(messageInfo.getCstrUnit())?"":  messageInfo.getCstrUnit());
            project_name.setText(StringUtils.isEmpty(messageInfo.getEgnrName())?"":messageInfo.getEgnrName());
            project_address.setText(StringUtils.isEmpty(messageInfo.getEgnrAddress()) ? "" : messageInfo.getEgnrAddress());
            // The enclosure name is filled only for type 2. The other branches hide this view or
            // reuse its label.
            enclosure_name.setText(!StringUtils.isEmpty(messageInfo.getSignFenceName()) ? messageInfo.getSignFenceName() : "");
            //隐藏核载
            layout_actualabsorptionfield.setVisibility(View.GONE);
            //显示内容框
            layout_enclosure_name.setVisibility(View.VISIBLE);
            enclosure_name.setVisibility(View.VISIBLE);

        }else if (messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_33)){
            engineering_consume_info.setText("运输信息");
            construction_unit_info.setText("运输单位：");
            construction_unit.setText(StringUtils.isEmpty(messageInfo.getCstrUnit())?"":  messageInfo.getCstrUnit());
            project_name.setText(!StringUtils.isEmpty(messageInfo.getEgnrName()) ? messageInfo.getEgnrName() : "");
            project_address_info.setText("出场时间：");
            layout_enclosure_name.setText("完结时间：");
            //隐藏核载
            layout_actualabsorptionfield.setVisibility(View.GONE);
        }else{
            engineering_consume_info.setText("消纳信息");
            construction_unit_info.setText("消纳运营单位：");
            construction_unit.setText(StringUtils.isEmpty(messageInfo.getDisposalUnit())?"":  messageInfo.getDisposalUnit().trim());
            project_name_info.setText("消纳场所地址：");
            project_name.setText(StringUtils.isEmpty(messageInfo.getDisposalUnitAddress())?"":  messageInfo.getDisposalUnitAddress());
            project_address_info.setText("围栏名称：");
            project_address.setText(!StringUtils.isEmpty(messageInfo.getSignFenceName()) ? messageInfo.getSignFenceName() : "");
            layout_enclosure_name.setVisibility(View.GONE);
            //显示核载字段
            layout_actualabsorptionfield.setVisibility(View.VISIBLE);
            enclosure_name.setVisibility(View.GONE);
            // In the disposal view the loading capacity is shown but cannot be edited.
            loading_capacity.setEnabled(false);
            // Details type "0" always shows the soil exception line. Type "1" shows it only when
            // the bill's soilFlag is "1", so soilFlag must be non-null in that case.
            if(messageInfo.getDetailsType().equals("0")){
                soil_exception_details_upload_line.setVisibility(View.VISIBLE);
            }else if(messageInfo.getDetailsType().equals("1") && ebillElectronicBillNew.getSoilFlag().equals("1")){
                //需要上报土质异常信息
                soil_exception_upload_btn.setText("土质异常详情");
                soil_exception_details_upload_line.setVisibility(View.VISIBLE);
            }else{
                soil_exception_details_upload_line.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The field dialog opens only when all of these hold: type 2, uploaded type "2", and details
     * status neither 3 nor 2. "2".equals(...) tolerates a null uploaded type.
     */
    private void  showSelectConsumptionFieldDialog(){
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_2)){
            if(messageInfo.getDetailsStatus()!=3){
                if("2".equals(messageInfo.getUploadedType())){
                    if(messageInfo.getDetailsStatus()!=2){
                        dischargeShowDialog();
                    }
                }
            }
        }
    }

    /**
     * The engineering dialog opens only for types 12 and 4.
     */
    private void  showSelectDischargeEngineeringDialog(){
        if(messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_12)
                || messageInfo.getConsumeOrDischarge().equals(Constants.CONSUMEORDISCHARGE_4)){
                dischargeEngineeringDialog();
        }
    }


    //选择排放工程名称
    private void dischargeEngineeringDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        // The popup is focusable, so the search EditText inside it can take keyboard input.
        selectConsumptionFieldPop = new PopupWindow(view,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        // The height is the full physical screen height, system bars included, minus 250 px. For
        // example, 2340 gives 2090.
        selectConsumptionFieldPop.setHeight(heightPixels-250);

        // When the list is null, the popup still opens, but with no adapter and no click handler.
        if (ebillEngineeringInfoList != null) {
            consumelist_view = (ListView) view.findViewById(R.id.consumelist_view);
            consumptionEngrListAdapter = new ConsumptionEngrListAdapter(getApplication().getApplicationContext(),ebillEngineeringInfoList);
            consumelist_view.setAdapter(consumptionEngrListAdapter);
            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    System.out.println("i======="+i);
                    //ListView中的某条Item被单击后到了这里
                    EbillEngineeringInfo engineeringInfo = (EbillEngineeringInfo) ebillEngineeringInfoList.get(i);
                    //选择排放工程
                    dischargeEngineering_name.setText(engineeringInfo.getEgnrName());
                    //记录选择的排放工程名称
                    ebillElectronicBillNew.setConstructSiteName(engineeringInfo.getEgnrName());
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }
        dialog_hint_text = (EditText) view.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择排放工程");
        dialog_hint_text.addTextChangedListener(selectConsumptionSiteText);
        ImageView dialog_cancel = (ImageView)view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        // The field is replaced with the window initPop returns. The dismiss calls in the
        // listeners read the field when they fire, so they act on this returned window.
        selectConsumptionFieldPop = dialogUtil.initPop(PhotoSignElectronicDetailsActivity.this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    //选择计划前往消纳场消纳弹框
    private void dischargeShowDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.select_consumption_field_dialog, null);
        selectConsumptionFieldPop = new PopupWindow(view,RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        consumelist_view = (ListView) view.findViewById(R.id.consumelist_view);
        // The same height rule as the engineering dialog applies: real screen height minus 250 px.
        selectConsumptionFieldPop.setHeight(heightPixels-250);

        if (ebillDisposalFieldList != null) {
            consumptionListAdapter = new ConsumptionListAdapter(getApplication().getApplicationContext(),ebillDisposalFieldList);
            consumelist_view.setAdapter(consumptionListAdapter);
            consumelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    System.out.println("i======="+i);
                    //ListView中的某条Item被单击后到了这里
                    EbillDisposalField disposalField = (EbillDisposalField) ebillDisposalFieldList.get(i);
                    //选择计划前往消纳场
                    declare_consume.setText(disposalField.getFieldName());
                    // Both the id and the name of the chosen field are stored on the bill, and
                    // they must stay in step.
                    ebillElectronicBillNew.setSignedField(disposalField.getFieldId());
                    ebillElectronicBillNew.setSignedFieldName(disposalField.getFieldName());
                    selectConsumptionFieldPop.dismiss();
                }
            });
        }
        dialog_hint_text = (EditText) view.findViewById(R.id.dialog_hint_text);
        dialog_hint_text.setHint("请选择计划前往消纳场");
        dialog_hint_text.addTextChangedListener(selectConsumptionFieldText);
        ImageView dialog_cancel = (ImageView)view.findViewById(R.id.dialog_cancel);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectConsumptionFieldPop.dismiss();
            }
        });
        selectConsumptionFieldPop.setAnimationStyle(R.style.popWindow_animation);
        // Same as the engineering dialog: later dismiss calls target the window returned here.
        selectConsumptionFieldPop = dialogUtil.initPop(PhotoSignElectronicDetailsActivity.this, selectConsumptionFieldPop);
        selectConsumptionFieldPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    private List<EbillEngineeringInfo> ebillEngineeringInfoListNew;
    /**
     * 计划搜索时过滤数据
     */
    private List<EbillEngineeringInfo> getNewEngineerData(String filterStr){
        // The same list object is cleared and refilled on every call. Any earlier result a caller
        // still holds changes along with it.
        if (ebillEngineeringInfoListNew != null) {
            ebillEngineeringInfoListNew.clear();
        } else {
            ebillEngineeringInfoListNew = new ArrayList<EbillEngineeringInfo>();
        }
        for (int i = 0; i < ebillEngineeringInfoList.size(); i++) {
            EbillEngineeringInfo filterDateStr = (EbillEngineeringInfo) ebillEngineeringInfoList.get(i);
            if (filterDateStr.getEgnrName().contains(filterStr)) {
                // Each copy carries only the name. All other fields of the new object keep their
                // defaults.
                EbillEngineeringInfo disposalField = new EbillEngineeringInfo();
                disposalField.setEgnrName(filterDateStr.getEgnrName());
                ebillEngineeringInfoListNew.add(disposalField);
            }
        }
        return ebillEngineeringInfoListNew;
    }



    private List<EbillDisposalField> ebillDisposalFieldListNew;
    /**
     * 计划搜索时过滤数据
     */
    private List<EbillDisposalField> getNewData(String filterStr){
        // This list is reused across calls, so every previously returned reference sees the latest
        // filter result.
        if (ebillDisposalFieldListNew != null) {
            ebillDisposalFieldListNew.clear();
        } else {
            ebillDisposalFieldListNew = new ArrayList<EbillDisposalField>();
        }
        for (int i = 0; i < ebillDisposalFieldList.size(); i++) {
            EbillDisposalField filterDateStr = (EbillDisposalField) ebillDisposalFieldList.get(i);
            if (filterDateStr.getFieldName().contains(filterStr)) {
                // Each copy carries only the name and the id; nothing else from the source field
                // is copied.
                EbillDisposalField disposalField = new EbillDisposalField();
                disposalField.setFieldName(filterDateStr.getFieldName());
                disposalField.setFieldId(filterDateStr.getFieldId());
                ebillDisposalFieldListNew.add(disposalField);
            }
        }
        return ebillDisposalFieldListNew;
    }


}
