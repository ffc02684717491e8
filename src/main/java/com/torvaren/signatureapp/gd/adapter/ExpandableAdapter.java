/*
 * Feeds an ExpandableListView from a list of ExpandableMode groups, each with a group name and a
 * list of child entries that carry a name and a flag. The count and lookup methods read straight
 * from the held list and treat a null list or a null child list as empty. getGroupView and
 * getChildView inflate or reuse row layouts and pass text and icons to the ViewHolder helper: the
 * group icon follows the expanded state, and the child icon follows the child flag.
 * setExpandableModeList swaps in new data.
 */
package com.torvaren.signatureapp.gd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.gd.model.ExpandableMode;
import com.torvaren.signatureapp.gd.utils.ViewHolder;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Group data. It may be null, and the count and lookup methods then report zero groups or
     * return null.
     */
    private List<ExpandableMode> mExpandableModeList;
    private RadioButton mRadioBtn;
    private Context mContext;
    private ViewHolder mViewHolder;

    public ExpandableAdapter(List<ExpandableMode> list, Context context) {
        mExpandableModeList = list;
        mContext = context;
        // One helper, obtained at construction, is used for every row's text and icon.
        mViewHolder = ViewHolder.getInstance();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, because every group and child id returned below is 0, so the list
        // view cannot track rows by id.
        return false;
    }

    @Override
    public int getGroupCount() {
        return mExpandableModeList == null ? 0 : mExpandableModeList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableModeList == null ? null : mExpandableModeList.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: a group whose child data is null reports 0 children, so expanding it shows
        // nothing.
        return mExpandableModeList == null ? 0 :
                mExpandableModeList.get(groupPosition).getChildData() == null ?
                        0 : mExpandableModeList.get(groupPosition).getChildData().size();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mExpandableModeList == null ? null :
                mExpandableModeList.get(groupPosition).getChildData() == null ? null :
                        mExpandableModeList.get(groupPosition).getChildData().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflate only when the list has no recycled row to hand over. A recycled row keeps its
        // old text and icon until they are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gd_item_group, parent, false);
        }
        String groupName = mExpandableModeList.get(groupPosition).getGroupName();
        mViewHolder.setText(convertView, R.id.item_group_name_tv, groupName);
        // Both branches set an icon, so a recycled row never keeps its previous group's arrow: the
        // icon is down when expanded and right when collapsed.
        if (isExpanded) {
            Drawable iconDown = ContextCompat.getDrawable(mContext, R.mipmap.icon_down);
            mViewHolder.setImageTextRight(convertView, R.id.item_group_name_tv, iconDown);
        } else {
            Drawable iconRight = ContextCompat.getDrawable(mContext, R.mipmap.icon_right);
            mViewHolder.setImageTextRight(convertView, R.id.item_group_name_tv, iconRight);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gd_item_child, parent, false);
        }

        List<ExpandableMode.ChildDataBean> childData = mExpandableModeList.get(groupPosition).getChildData();
        String childName = childData.get(childPosition).getChildName();
        String childFlag = childData.get(childPosition).getChildFlag();
        mViewHolder.setText(convertView, R.id.item_child_name_tv, childName);
        // Only the exact string "1" selects the on drawable. Any other flag value shows the off
        // drawable, and that branch also resets the icon on recycled rows.
        if(childFlag.equals("1")){
            Drawable iconRight = ContextCompat.getDrawable(mContext, R.drawable.site_default_on);

            mViewHolder.setImageTextRight(convertView, R.id.item_child_name_tv, iconRight);
        }else{
            Drawable iconRight = ContextCompat.getDrawable(mContext, R.drawable.site_defalut_off);
            mViewHolder.setImageTextRight(convertView, R.id.item_child_name_tv, iconRight);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 获取图片mipmap中的具体ID
     *
     * @param context 上下文
     * @param name    图片名称
     * @return int类型的ID
     */
    public int getImageMipmapRes(Context context, String name) {
        // Looks up the resource by name in the app's own package. getIdentifier returns 0 when no
        // mipmap of that name exists.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    /**
     * 更新数据
     *
     * @param list 传入最新的数据
     */
    public void setExpandableModeList(List<ExpandableMode> list) {
        // Replaces the reference only. The list view shows the new groups after
        // notifyDataSetChanged is called.
        mExpandableModeList = list;
    }
}
