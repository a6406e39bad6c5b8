// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview.adapter.BaseViewHolder): a row holder
// that inflates its own layout and is handed its item on every bind.
package com.jude.easyrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 列表的一行：构造时用 parent 的 context 填充布局，每次绑定时 RecyclerArrayAdapter 调用 setData。
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public void setData(T data) {
    }
}
