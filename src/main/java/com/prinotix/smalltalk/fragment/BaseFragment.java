/*
 * Makes a LoadingPage the root view of every subclass and forwards the page's two callbacks to the
 * subclass, so the subclass supplies the success view and the load state. initData runs in
 * onViewCreated, after the page exists. loadData asks the page to re-check onLoad and switch
 * views, so it must run after onCreateView has set mLoadingPage.
 */
package com.prinotix.smalltalk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinotix.smalltalk.view.LoadingPage;

/**
 * 页面基类：视图是一个 LoadingPage，由子类给出成功视图和加载状态。
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    private LoadingPage mLoadingPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mLoadingPage = new LoadingPage(mActivity) {
            @Override
            public View onCreateSuccessView() {
                return BaseFragment.this.onCreateSuccessView();
            }

            @Override
            public ResultState onLoad() {
                return BaseFragment.this.onLoad();
            }
        };
        return mLoadingPage;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public void loadData() {
        mLoadingPage.loadData();
    }

    public abstract void initData();

    public abstract void query();

    protected abstract View onCreateSuccessView();

    public abstract LoadingPage.ResultState onLoad();
}
