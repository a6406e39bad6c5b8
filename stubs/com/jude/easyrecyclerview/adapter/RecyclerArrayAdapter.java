// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter): a
// RecyclerView adapter over a list plus one footer row for load-more, no-more and error.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据行之后跟一个尾行(只在有数据时出现)。尾行处于"更多"状态时，每次被绑定都调用 onLoadMore；
 * stopMore 换成 setNoMore 的布局，pauseMore 换成 setError 的布局，resumeMore 换回"更多"并再次加载。
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = -1;
    private static final int STATE_MORE = 0;
    private static final int STATE_NO_MORE = 1;
    private static final int STATE_ERROR = 2;

    private Context mContext;
    private List<T> mObjects = new ArrayList<>();
    private int mState = STATE_MORE;
    private View mMoreView;
    private View mNoMoreView;
    private View mErrorView;
    private OnLoadMoreListener mLoadMoreListener;
    private OnItemClickListener mItemClickListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addAll(Collection<? extends T> collection) {
        int count = mObjects.size();
        mObjects.addAll(collection);
        if (count == 0 && !collection.isEmpty()) {
            // 第一批数据连同尾行一起插入
            notifyItemRangeInserted(0, collection.size() + 1);
        } else {
            notifyItemRangeInserted(count, collection.size());
        }
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * 返回数据的副本，之后的 clear 不会清空它。
     */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getCount() {
        return mObjects.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setMore(int layoutRes, OnLoadMoreListener listener) {
        mMoreView = inflate(layoutRes);
        mLoadMoreListener = listener;
    }

    public void setNoMore(int layoutRes) {
        mNoMoreView = inflate(layoutRes);
    }

    public View setError(int layoutRes) {
        mErrorView = inflate(layoutRes);
        return mErrorView;
    }

    public void stopMore() {
        setState(STATE_NO_MORE);
    }

    public void pauseMore() {
        setState(STATE_ERROR);
    }

    public void resumeMore() {
        setState(STATE_MORE);
    }

    private void setState(int state) {
        mState = state;
        if (mObjects.size() > 0) {
            notifyItemChanged(mObjects.size());
        }
    }

    private View inflate(int layoutRes) {
        return LayoutInflater.from(mContext).inflate(layoutRes, new FrameLayout(mContext), false);
    }

    @Override
    public int getItemCount() {
        return mObjects.size() == 0 ? 0 : mObjects.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mObjects.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            View view = mState == STATE_MORE ? mMoreView : mState == STATE_NO_MORE ? mNoMoreView : mErrorView;
            FrameLayout footer = (FrameLayout) holder.itemView;
            footer.removeAllViews();
            if (view != null) {
                // 同一个尾视图可能还挂在旧的尾行上
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                footer.addView(view);
            }
            if (mState == STATE_MORE && mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
            return;
        }
        ((BaseViewHolder<T>) holder).setData(mObjects.get(position));
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }
}
