/*
 * Shows disposal-field records as single-line rows, each labelled with the record's getFieldName
 * value, in list order. It uses the same item layout and holder-in-tag reuse as the other
 * selection lists, so only the label source differs. A selected index is stored and read back
 * through clearSelection and getClearSelection.
 */
package com.torvaren.signatureapp.sz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.model.userinfo.EbillDisposalField;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionListAdapter extends BaseAdapter{
	
	public int selectedPosition = -1;// 选中的位置
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<EbillDisposalField> ebillDisposalFieldList;
	private ArrayList<Bitmap> list;

	public ConsumptionListAdapter() {
	}

	public ConsumptionListAdapter(Context context, List<EbillDisposalField> ebillDisposalFieldList) {
		this.mContext = context;
		mLayoutInflater= LayoutInflater.from(context);
		// The field list is kept by reference, so getCount and getView always read its current
		// contents.
		this.ebillDisposalFieldList = ebillDisposalFieldList;
	}

	@Override
	public int getCount() {
		return ebillDisposalFieldList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void clearSelection(int position) {
		selectedPosition = position;
	}

	public int getClearSelection() {
		return selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ConsumptionListHolder consumptionListHolder;
		// The field is fetched before the view is prepared; an out-of-range position throws here.
		EbillDisposalField ebilldisposalfield = ebillDisposalFieldList.get(position);

		// Rows are inflated only when none is offered for reuse, and the text view is cached in
		// the holder tag.
		if(convertView==null){
			convertView = mLayoutInflater.inflate(R.layout.select_consumption_field_dialog_item, null);
			consumptionListHolder = new ConsumptionListHolder();
			consumptionListHolder.consumption_name = convertView.findViewById(R.id.consumption_name);
			convertView.setTag(consumptionListHolder);

		}else{
			consumptionListHolder = (ConsumptionListHolder) convertView.getTag();
		}

		// Always overwritten, because a recycled row still holds the previous field's name.
		consumptionListHolder.consumption_name.setText(ebilldisposalfield.getFieldName());
		return convertView;
	}

	static class ConsumptionListHolder{
		public TextView consumption_name;

	}
}
