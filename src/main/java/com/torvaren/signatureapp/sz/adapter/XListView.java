/*
 * Turns vertical drags on a ListView into pull-to-refresh and pull-up-to-load-more gestures.
 * onTouchEvent tracks the last raw Y. It grows the header while the list is at its top, or adds to
 * mFooterPull while the last row is visible. On release it decides whether to start refreshing or
 * loading and calls the listener. The caller ends each operation with stopRefresh or stopLoadMore,
 * and until then mPullRefreshing and mPullLoading block a second start. Every event still goes to
 * ListView, so normal scrolling continues.
 */
package com.torvaren.signatureapp.sz.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvaren.signatureapp.R;

/**
 * 下拉刷新、上拉加载更多的列表。
 * 只有一个头部视图（位置0），调用方点击位置减1；加载更多的底部视图在数据之后。
 */
public class XListView extends ListView {

    /**
     * Drag distance is divided by this value, so 90 pixels of finger travel changes the header by
     * 50.
     */
    private final static float OFFSET_RADIO = 1.8f; // 拉动距离与头/尾部变化的比例

    /**
     * Raw Y of the previous event; -1 between gestures.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    // 头部：下拉刷新
    private LinearLayout mHeaderView;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    /**
     * Read from the fixed height of the header's content view in its layout.
     */
    private int mHeaderViewHeight; // 松开即刷新的高度
    private boolean mPullRefreshing = false;

    // 底部：加载更多
    private View mFooterView;
    private TextView mFooterHintView;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private int mFooterPull = 0; // 底部已被上拉的距离
    private int mPullLoadMoreDelta; // 上拉超过该距离松开即加载

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        // The header starts at height 0, fully collapsed; later height changes are made directly
        // through these layout params.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        // Needs a fixed pixel height in the layout. A MATCH_PARENT or WRAP_CONTENT value would be
        // negative, and any pull would exceed it.
        mHeaderViewHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        // Added before any adapter is set, so the header is position 0 and adapter positions are
        // shifted by one.
        addHeaderView(mHeaderView);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        // 50 dp converted to pixels, truncated.
        mPullLoadMoreDelta = (int) (50 * getResources().getDisplayMetrics().density);
        // The footer hint stays hidden until setPullLoadEnable(true).
        mFooterHintView.setVisibility(View.GONE);
        addFooterView(mFooterView);
    }

    /**
     * 是否允许上拉加载更多
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterHintView.setVisibility(View.GONE);
            mFooterHintView.setOnClickListener(null);
        } else {
            // Enabling clears any loading state left from before.
            mPullLoading = false;
            mFooterHintView.setVisibility(View.VISIBLE);
            mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
            mFooterHintView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        // Acts only while refreshing, so extra calls do nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
            // With mPullRefreshing now false, this collapses the header to 0.
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /**
     * 设置上次刷新时间（原样显示）
     */
    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private int getHeaderVisibleHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Clamped at 0, so pushing up never gives a negative height.
        mHeaderView.getLayoutParams().height = Math.max(height, 0);
        mHeaderView.requestLayout();
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            // During a drag the hint switches to the ready text once the header is taller than its
            // content height; it is left alone during a refresh.
            mHeaderHintView.setText(getHeaderVisibleHeight() > mHeaderViewHeight
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
        // Keeps the list scrolled to the header while it grows.
        setSelection(0); // 下拉时保持在顶部
    }

    private void resetHeaderHeight() {
        // 刷新中保留头部内容的高度，否则收起
        setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
    }

    private void updateFooterPull(float delta) {
        // Clamped at 0; pulling 30 and then pushing back 50 gives 0.
        mFooterPull = Math.max(mFooterPull + (int) delta, 0);
        if (!mPullLoading) {
            mFooterHintView.setText(mFooterPull > mPullLoadMoreDelta
                    ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // Ignored while already loading, whether the load was started by a click or by a release.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHintView.setText(R.string.xlistview_header_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY if the gesture's DOWN was not recorded, so the first move gives a zero
        // delta.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, the header branch takes priority. Once the header is open, upward
                // drags shrink it again. A 90-pixel downward move grows it by 50.
                if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部，下拉显示头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooterPull > 0 || deltaY < 0)) {
                    // 在底部，上拉加载更多
                    updateFooterPull(-deltaY / OFFSET_RADIO);
                }
                break;
            // UP, CANCEL and any other action end the gesture.
            default:
                mLastY = -1;
                if (getHeaderVisibleHeight() > 0) {
                    // A refresh starts only when the header is released above mHeaderViewHeight; a
                    // shorter pull just collapses.
                    if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // Snaps to the content height if refreshing, otherwise to 0.
                    resetHeaderHeight();
                }
                if (mFooterPull > 0) {
                    // Loading starts only when the pull exceeds mPullLoadMoreDelta on release; the
                    // pull distance is reset either way.
                    if (mFooterPull > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    mFooterPull = 0;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
