/*
 * Binds PlanFiledOrOutEngerVo entries to rows of the consumption-field dialog layout, showing
 * getOutEgnrName() for each entry. Rows are reused through a holder kept in the view tag. Callers
 * keep the chosen index in selectedPosition through clearSelection and getClearSelection.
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
import com.torvaren.signatureapp.gd.entity.PlanFiledOrOutEngerVo;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionEngrListAdapter extends BaseAdapter {
    /**
     * -1 matches no index, meaning no entry is chosen yet.
     */
    public  int selectedPosition = -1;
    private List<PlanFiledOrOutEngerVo> outPlaceVoList;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Bitmap> list;
    
    public ConsumptionEngrListAdapter(){
        
    }

    /**
     * The list is kept as the same reference and must be non-null before getCount runs.
     */
    public ConsumptionEngrListAdapter(Context context, List<PlanFiledOrOutEngerVo> outPlaceVoList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.outPlaceVoList = outPlaceVoList;
    }
    
    public void clearSelection(int position) {
        selectedPosition = position ;
    }
    
    public int getClearSelection() {
        return selectedPosition ;
    }

    @Override
    public int getCount() {
        return outPlaceVoList.size();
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
        final PlanFiledOrOutEngerVo outEnger = outPlaceVoList.get(i);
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

        // The name is set on every bind, so a recycled row shows the entry at its current
        // position.
        holder.consumption_name.setText(outEnger.getOutEgnrName());

        
        return convertView;
    }

    static class ConsumptionListHolder {

        public TextView consumption_name;
    }
}
