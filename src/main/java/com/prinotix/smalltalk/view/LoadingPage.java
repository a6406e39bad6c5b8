/*
 * Stacks a progress bar, an error text and a lazily created success view in one FrameLayout and
 * shows one of them at a time, according to what the subclass's onLoad returns on each loadData
 * call.
 */
package com.prinotix.smalltalk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带状态的页面：加载中、加载失败、加载成功三种视图，由 onLoad() 的结果决定显示哪一个。
 */
public abstract class LoadingPage extends FrameLayout {

    /**
     * A null result, not an enum value, means the load is still running and keeps the progress bar
     * showing.
     */
    public enum ResultState {
        STATE_SUCCESS, STATE_ERROR
    }

    private View mLoadingView;
    private View mErrorView;
    private View mSuccessView;

    public LoadingPage(Context context) {
        super(context);
        mLoadingView = new ProgressBar(context);
        TextView errorView = new TextView(context);
        errorView.setText("加载失败，请检查网络");
        mErrorView = errorView;
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mErrorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Until the first loadData only the progress bar is visible.
        mErrorView.setVisibility(GONE);
    }

    /**
     * 询问 onLoad() 当前状态并切换视图；成功视图只创建一次。
     */
    public void loadData() {
        // Example: a first call returning null shows only the progress bar; a later STATE_SUCCESS
        // creates, adds and shows the success view; a following STATE_ERROR hides that view but
        // keeps it, so the next success reuses it.
        ResultState state = onLoad();
        if (state == ResultState.STATE_SUCCESS && mSuccessView == null) {
            mSuccessView = onCreateSuccessView();
            addView(mSuccessView);
        }
        mLoadingView.setVisibility(state == null ? VISIBLE : GONE);
        mErrorView.setVisibility(state == ResultState.STATE_ERROR ? VISIBLE : GONE);
        if (mSuccessView != null) {
            mSuccessView.setVisibility(state == ResultState.STATE_SUCCESS ? VISIBLE : GONE);
        }
    }

    public abstract View onCreateSuccessView();

    public abstract ResultState onLoad();
}
