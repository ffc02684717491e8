// Stand-in for FlowLayout's com.zhy.view.flowlayout.TagFlowLayout (library not served here): shows
// the adapter's tag views in wrapping rows; a click reports the tag to OnTagClickListener, toggles
// its selection and reports the selected positions to OnSelectListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;
    private final Set<Integer> mSelectedView = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        removeAllViews();
        mSelectedView.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the click is reported before the selection toggles, while the library
                    // toggles the selection first and passes its wrapping TagView rather than the
                    // bare tag view.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                    // This stub places no cap on how many tags are selected, unlike the library,
                    // whose max_select attribute limits the selection.
                    if (!mSelectedView.remove(position)) {
                        mSelectedView.add(position);
                    }
                    tagView.setSelected(mSelectedView.contains(position));
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelected(new LinkedHashSet<>(mSelectedView));
                    }
                }
            });
            addView(tagView);
        }
    }
}
