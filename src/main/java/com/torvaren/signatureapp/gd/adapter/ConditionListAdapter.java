/*
 * Lists plain strings as rows in the consumption-field dialog layout and reuses rows through a
 * holder kept in each view's tag. selectedPosition is only stored and returned here: callers set
 * it with clearSelection and read it with getClearSelection.
 */
package com.torvaren.signatureapp.gd.adapter;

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

public class ConditionListAdapter extends BaseAdapter {
    /**
     * -1 matches no index, meaning no row is chosen yet.
     */
    public  int selectedPosition = -1;
    private List<String> conditionList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Bitmap> list;
    
    public ConditionListAdapter(){

    }


    /**
     * The list is kept as the same reference and must be non-null before getCount runs.
     */
    public ConditionListAdapter(Context context, List<String> list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        conditionList = list;
    }
    
    public void clearSelection(int position) {
        selectedPosition = position ;
    }
    
    public int getClearSelection() {
        return selectedPosition ;
    }

    @Override
    public int getCount() {
        return conditionList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final String plan = conditionList.get(i);
        ConsumptionListHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder from the tag
        // supplies the text view.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gd_select_consumption_field_dialog_item, null);
            holder = new ConsumptionListHolder();
            holder.consumption_name = convertView.findViewById(R.id.consumption_name);
            convertView.setTag(holder);
        } else {
            holder = (ConsumptionListHolder) convertView.getTag();
        }

        holder.consumption_name.setText(plan);

        
        return convertView;
    }

    static class ConsumptionListHolder {

        public TextView consumption_name;
    }
}
