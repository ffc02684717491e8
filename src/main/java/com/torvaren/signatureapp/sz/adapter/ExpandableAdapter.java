/*
 * Backs a two-level expandable list built from ExpandableMode groups, each with a name and an
 * optional child list whose entries carry a name and a flag. The count and lookup methods tolerate
 * a null group list or a null child list by reporting zero or null. The view methods index
 * straight into the data, so they rely on the list asking only for positions within those counts.
 * Group rows show a down or right arrow by expanded state, and child rows show an on or off marker
 * by flag, both set through the ViewHolder helper.
 */
package com.torvaren.signatureapp.sz.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.model.ExpandableMode;
import com.torvaren.signatureapp.gd.utils.ViewHolder;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Obtained from ViewHolder.getInstance in the constructor and used for every text and drawable
     * update in both view methods.
     */
    private ViewHolder mViewHolder;
    private RadioButton mRadioBtn;

    //context
    private Context mContext;
    //数据
    private List<ExpandableMode> mExpandableModeList;

    //初始化
    public ExpandableAdapter(List<ExpandableMode> list, Context context) {
        this.mExpandableModeList = list;
        this.mContext = context;
        this.mViewHolder = ViewHolder.getInstance();
    }

    //获取分组个数
    @Override
    public int getGroupCount() {
        return mExpandableModeList == null ? 0 : mExpandableModeList.size();
    }

    //获取每个分组里的子item个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null child list counts as having no children, so expanding it never calls
        // getChildView.
        if (mExpandableModeList == null) {
            return 0;
        }
        List<ExpandableMode.ChildDataBean> childData = mExpandableModeList.get(groupPosition).getChildData();

        return childData == null ? 0 : childData.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mExpandableModeList == null ? null : mExpandableModeList.get(groupPosition);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mExpandableModeList == null) {
            return null;
        }
        List<ExpandableMode.ChildDataBean> childData = mExpandableModeList.get(groupPosition).getChildData();

        return childData == null ? null : childData.get(childPosition);
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0. hasStableIds returning false tells the list not to
        // rely on these ids.
        return 0;
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * 获取显示指定组的视图对象
     *
     * @param groupPosition 组位置
     * @param isExpanded    该组是展开状态还是伸缩状态
     * @param convertView   重用已有的视图对象
     * @param parent        返回的视图对象始终依附于的视图组
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //已有的convertView直接用，否则使用LayoutInflater去加载布局
        if (convertView == null) {
            // Inflated with attachToRoot false, so the parent's layout params apply while the list
            // itself adds the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group, parent, false);
        }
        String groupName = mExpandableModeList.get(groupPosition).getGroupName();

        mViewHolder.setText(convertView, R.id.item_group_name_tv, groupName);

        if (isExpanded) {//ture is Expanded or false is not isExpanded
            // The arrow is set again on every bind, because a recycled convertView may still carry
            // the drawable for the other state.
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_down);
            mViewHolder.setImageTextRight(convertView, R.id.item_group_name_tv, drawable);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_right);
            mViewHolder.setImageTextRight(convertView, R.id.item_group_name_tv, drawable);
        }
        return convertView;
    }

    /**
     * 获取一个视图对象，显示指定组中的指定子元素数据。
     *
     * @param groupPosition 组位置
     * @param childPosition 子元素位置
     * @param isLastChild   子元素是否处于组中的最后一个
     * @param convertView   重用已有的视图对象
     * @param parent        返回的视图对象始终依附于的视图组
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //已有的convertView直接用，否则使用LayoutInflater去加载布局
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child, parent, false);
        }
        List<ExpandableMode.ChildDataBean> childData = mExpandableModeList.get(groupPosition).getChildData();

        String childName = childData.get(childPosition).getChildName();

        String childFlag = childData.get(childPosition).getChildFlag();

        mViewHolder.setText(convertView, R.id.item_child_name_tv, childName);

        // Only the exact flag "1" shows the on marker, and any other text shows off. A null flag
        // would throw, because equals is called on it.
        if (childFlag.equals("1")) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.site_default_on);
            mViewHolder.setImageTextRight(convertView, R.id.item_child_name_tv, drawable);
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.site_defalut_off);
            mViewHolder.setImageTextRight(convertView, R.id.item_child_name_tv, drawable);
        }

        return convertView;
    }

    /*
     * 子节点是否可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    //根据图片名称获取id
    public int getImageMipmapRes(Context context, String iconPath) {
        // Looks the name up among this app package's mipmap resources. getIdentifier returns 0
        // when no resource has that name.
        return context.getResources().getIdentifier(iconPath, "mipmap", context.getPackageName());
    }


    //设置适配器数据
    public void setExpandableModeList(List<ExpandableMode> list) {
        // Only swaps the reference. The list shows the new data once notifyDataSetChanged is
        // called on this adapter.
        this.mExpandableModeList = list;
    }
}
