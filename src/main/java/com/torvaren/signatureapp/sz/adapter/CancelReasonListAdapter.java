/*
 * Backs a list of cancel-reason strings with one row per array entry, in array order, and draws a
 * check mark only on the row whose index equals selectedPosition. The list view calls getCount and
 * getView. The screen that owns the adapter sets the marked row with clearSelection and reads it
 * back with getClearSelection. Inflated rows are reused, with their child views cached in a holder
 * kept in each row's tag.
 */
package com.torvaren.signatureapp.sz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvaren.signatureapp.R;

public class CancelReasonListAdapter extends BaseAdapter {

    /**
     * -1 matches no row index, so no check mark is shown until a position is stored.
     */
    public int selectedPosition = -1;// 选中的位置

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String[] reasonArray;

    public CancelReasonListAdapter() {
    }

    public CancelReasonListAdapter(Context mContext, String[] reasonArray) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.reasonArray = reasonArray;
    }

    @Override
    public int getCount() {
        return reasonArray.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Only stores the index, since selectedPosition is read nowhere but getView; the mark moves
     * when rows are drawn again, and passing -1 hides every mark.
     */
    public void clearSelection(int position) {
        selectedPosition = position;
    }

    public int getClearSelection() {
        return selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CancelReasonListHolder cancelReasonListHolder;
        // A view is inflated only when the list has none to recycle; on reuse the holder in the
        // tag saves repeated findViewById lookups.
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.photo_sign_cancel_dialog_item, null);
            cancelReasonListHolder = new CancelReasonListHolder();
            cancelReasonListHolder.cancelreason_name = convertView.findViewById(R.id.cancelreason_name);
            cancelReasonListHolder.cancelreason_check = convertView.findViewById(R.id.cancelreason_check);
            convertView.setTag(cancelReasonListHolder);
        }else {
            cancelReasonListHolder = (CancelReasonListHolder) convertView.getTag();
        }

        String cancelReason = reasonArray[position];
        cancelReasonListHolder.cancelreason_name.setText(cancelReason);
        // 判断位置
        if (selectedPosition == position){
            cancelReasonListHolder.cancelreason_check.setVisibility(View.VISIBLE);
        }else {
            cancelReasonListHolder.cancelreason_check.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class CancelReasonListHolder{
        public TextView cancelreason_name;
        public ImageView cancelreason_check;
    }

}
