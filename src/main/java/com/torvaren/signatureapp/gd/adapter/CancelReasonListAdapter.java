/*
 * Shows an array of cancel reasons as rows of names, with a check mark only on the row whose index
 * equals selectedPosition. Callers set that index with clearSelection and read it with
 * getClearSelection. The mark changes only when the list redraws its rows. Rows are reused through
 * a holder kept in each view's tag.
 */
package com.torvaren.signatureapp.gd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvaren.signatureapp.R;

public class CancelReasonListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String[] reasonArray;
    /**
     * -1 matches no row index, so no check mark shows until an index is set.
     */
    public int selectedPosition = -1;

    public CancelReasonListAdapter(){

    }


    /**
     * The array is kept as passed and must be non-null, since getCount reads its length.
     */
    public CancelReasonListAdapter(Context context,String[] list) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        reasonArray = list;
    }

    @Override
    public int getCount() {
        return reasonArray.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void clearSelection(int position) {
        selectedPosition = position ;
    }

    public int getClearSelection() {
        return selectedPosition ;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        CancelReasonListHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.gd_photo_sign_cancel_dialog_item, null);
            holder = new CancelReasonListHolder();
            holder.cancelreason_name = convertView.findViewById(R.id.cancelreason_name);
            holder.cancelreason_check = convertView.findViewById(R.id.cancelreason_check);
            convertView.setTag(holder);
        } else {
            holder = (CancelReasonListHolder) convertView.getTag();
        }

        holder.cancelreason_name.setText(reasonArray[i]);
        // Both branches set the visibility, so a recycled row never keeps another row's check
        // mark.
        if(selectedPosition == i){
            holder.cancelreason_check.setVisibility(View.VISIBLE);
        }else{
            holder.cancelreason_check.setVisibility(View.GONE);
        }


        return convertView;
    }

    static class CancelReasonListHolder {

        public TextView cancelreason_name;
        public ImageView cancelreason_check;
    }
}
