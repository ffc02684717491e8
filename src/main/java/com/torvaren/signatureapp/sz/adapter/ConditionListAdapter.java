/*
 * Supplies a list view with one text row per string in conditionList, in list order. getView
 * reuses recycled rows by caching the row's text view in a holder kept as the view tag. A selected
 * index is stored and read back through clearSelection and getClearSelection.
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

import java.util.ArrayList;
import java.util.List;

public class ConditionListAdapter extends BaseAdapter{
	
	public int selectedPosition = -1;// 选中的位置
	
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<String> conditionList;
	private ArrayList<Bitmap> list;

	public ConditionListAdapter() {
	}

	public ConditionListAdapter(Context context, List<String> conditionList) {
		this.mContext = context;
		mLayoutInflater= LayoutInflater.from(context);
		// The caller's list is held by reference, not copied, so later changes to it show up once
		// the list view redraws.
		this.conditionList = conditionList;
	}

	@Override
	public int getCount() {
		// The row count follows the list's current size at each call.
		return conditionList.size();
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
		String consumption = conditionList.get(position);

		// Inflating with a null parent means the root layout parameters of the item layout are not
		// applied; reused views already carry their holder.
		if(convertView==null){   
			convertView = mLayoutInflater.inflate(R.layout.select_consumption_field_dialog_item, null);
			consumptionListHolder = new ConsumptionListHolder();
			consumptionListHolder.consumption_name = convertView.findViewById(R.id.consumption_name);
			convertView.setTag(consumptionListHolder);

		}else{
			consumptionListHolder = (ConsumptionListHolder) convertView.getTag();
		}
		
		// The text is set on every call, because a recycled row still holds the string of the row
		// it drew before.
		consumptionListHolder.consumption_name.setText(consumption);

		return convertView;  
	}

	static class ConsumptionListHolder{
		public TextView consumption_name;

	}
}
