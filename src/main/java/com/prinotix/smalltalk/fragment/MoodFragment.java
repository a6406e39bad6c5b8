/*
 * Lists CardDetail posts, newest first, in an EasyRecyclerView with pull to refresh at the top and
 * load more at the bottom. query() serves both the first load and refresh. With an empty adapter
 * it fetches the five newest cards and reports success or error through state and loadData. With
 * cards present it fetches cards created at or after the top one and puts any new ones in front.
 * Load more pages downward from the last card's createdAt, two cards at a time. A tap on a row
 * opens ArticleActivity with that card.
 */
package com.prinotix.smalltalk.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.activity.ArticleActivity;
import com.prinotix.smalltalk.adapter.CardDetailAdapter;
import com.prinotix.smalltalk.javabean.CardDetail;
import com.prinotix.smalltalk.utils.UIUtils;
import com.prinotix.smalltalk.view.LoadingPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MoodFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private CardDetailAdapter adapter;
    /**
     * Starts as success so onLoad has a value before any query. Only the first-load callback in
     * query changes it.
     */
    private LoadingPage.ResultState state = LoadingPage.ResultState.STATE_SUCCESS;

    @Override
    protected View onCreateSuccessView() {
        System.out.println("出来");
        View view = UIUtils.inflate(R.layout.layout_mood);
        recyclerView = view.findViewById(R.id.ez_list_cardDetail);
        adapter = new CardDetailAdapter(mActivity);
        initRecyclerView();
        // Starts the first load as soon as the view exists, since onRefresh only calls query.
        onRefresh();
        return view;
    }

    /**
     * Calls loadData with the preset state and does not query; the first query is started from
     * onCreateSuccessView.
     */
    @Override
    public void initData() {
        //直接进行加载
        loadData();
    }

    private void initRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapterWithProgress(adapter);
        //设置更多
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The pattern must match the string getCreatedAt returns, or parse throws and the
                // ParseException is only printed.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // getCount()-1 is the last and oldest card shown. The adapter needs at least one
                // item, or getItem throws.
                String lastTime = adapter.getItem(adapter.getCount() - 1).getCreatedAt();
                try {
                    Date data = sdf.parse(lastTime);
                    BmobQuery<CardDetail> query = new BmobQuery<>();
                    query.addWhereLessThanOrEqualTo("createdAt", new BmobDate(data));
                    // Two per page, newest first, continuing downward from the oldest card shown.
                    query.setLimit(2);
                    query.order("-createdAt");
                    query.findObjects(new FindListener<CardDetail>() {
                        @Override
                        public void done(List<CardDetail> list, BmobException e) {
                            if (e == null) {
                                // An empty page stops load more and shows the view_nomore layout;
                                // adding the empty list then adds nothing.
                                if (list.size() == 0) {
                                    adapter.stopMore();
                                }
                                adapter.addAll(list);
                            } else {
                                // pauseMore shows the error view, and tapping it calls resumeMore
                                // to try again.
                                adapter.pauseMore();
                                System.out.println("查询失败" + e.toString());
                            }
                        }
                    });
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
        //设置错误提示
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        adapter.setNoMore(R.layout.view_nomore);

        //设置刷新（下拉刷新）
        recyclerView.setRefreshListener(this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击list直接进入具体帖子
                Intent intent = new Intent(mActivity, ArticleActivity.class);
                intent.putExtra("card", adapter.getItem(position));
                mActivity.startActivity(intent);
            }

        });

    }

    @Override
    public void query() {
        //查询帖子
        if (adapter.getAllData().size() == 0) {
            BmobQuery<CardDetail> query = new BmobQuery<>();
            // Asks for the five newest cards, in descending createdAt order.
            query.setLimit(5);
            query.order("-createdAt");
            query.findObjects(new FindListener<CardDetail>() {
                @Override
                public void done(List<CardDetail> list, BmobException e) {
                    if (e == null) {
                        System.out.println("查询失败" + list.size());
                        adapter.addAll(list);
                        state = LoadingPage.ResultState.STATE_SUCCESS;
                        loadData();
                    } else {
                        state = LoadingPage.ResultState.STATE_ERROR;
                        System.out.println("查询失败" + e.toString());
                        loadData();
                    }
                }
            });
        } else {
            //这里添加的是刷新的那一块代码，把最新添加来的帖子加入进《当前帖子数据列表》
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Refresh searches upward from the newest card shown, which sits at index 0, oldest
            // first, so that the cards right after it come; the next pull goes on from the new top.
            String lastTime = adapter.getItem(0).getCreatedAt();
            try {
                Date data = sdf.parse(lastTime);
                BmobQuery<CardDetail> query = new BmobQuery<>();
                // Greater-or-equal with ascending order and a limit of 2 returns the top card plus
                // at most one newer card per pull.
                query.addWhereGreaterThanOrEqualTo("createdAt", new BmobDate(data));
                query.setLimit(2);
                query.order("createdAt");
                query.findObjects(new FindListener<CardDetail>() {
                    @Override
                    public void done(List<CardDetail> list, BmobException e) {
                        // An answer holding only the top card means nothing is newer, so the list
                        // is left as it is.
                        if (e == null && !(list.size() == 1 && list.get(0).getObjectId().equals(adapter.getItem(0).getObjectId()))) {
                            // Newer cards go in front of the old ones, then the adapter is rebuilt
                            // in that order.
                            // The answer also holds the row on top, which is shown already.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                if (list.get(i).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                                    list.remove(i);
                                }
                            }
                            // Puts the new cards newest first to match the list. For example, with
                            // top card A, the answer [B, C] becomes [C, B], followed by A and the
                            // older cards.
                            Collections.reverse(list);
                            list.addAll(adapter.getAllData());
                            adapter.clear();
                            adapter.addAll(list);

                            if (list.size() > 4) {
                                System.out.println("查询失败" + list.get(4).getCreatedAt());
                            }
                        }
                        // Runs after success, no news and query error alike, so the refresh
                        // spinner stops once any answer comes.
                        recyclerView.setRefreshing(false);
                    }
                });
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public LoadingPage.ResultState onLoad() {
        // Reports the result of the last first load; refresh and load more never change it.
        System.out.println("状态1" + state);
        return state;
    }

    @Override
    public void onRefresh() {
        query();
    }
}
