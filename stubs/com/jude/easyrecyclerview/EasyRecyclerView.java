// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview.EasyRecyclerView): a RecyclerView inside
// a SwipeRefreshLayout, with a progress view shown until the adapter's data first changes; each
// change of the data, and showError (no error layout is set), shows the list and ends a refresh.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 可写进布局的列表：下拉刷新包着 RecyclerView，setAdapterWithProgress 后先显示进度圈，
 * 适配器的数据第一次变化时换成列表；数据每次变化都显示列表并结束刷新。
 */
public class EasyRecyclerView extends FrameLayout {
    private SwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgress;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        mProgress.setVisibility(VISIBLE);
        mSwipeLayout.setVisibility(GONE);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showList();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showList();
            }
        });
    }

    private void showList() {
        mProgress.setVisibility(GONE);
        mSwipeLayout.setVisibility(VISIBLE);
        mSwipeLayout.setRefreshing(false);
    }

    /** The error state; with no error layout it shows the list, so that a pull can try again. */
    public void showError() {
        showList();
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeLayout.setRefreshing(refreshing);
    }
}
