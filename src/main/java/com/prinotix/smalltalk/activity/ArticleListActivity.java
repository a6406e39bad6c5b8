/*
 * Shows a paged, newest-first list of CardDetail records tied to one user, whose objectId comes in
 * through the intent. Each query finds the cards whose card_collect field matches an inner _User
 * query for just that objectId. The first refresh loads five cards. Reaching the end asks for two
 * more at or before the last card's time. A swipe asks for two at or after the top card's time and
 * puts the new ones in front. Both directions take their cursor from the createdAt string of the
 * first or last adapter item, parsed back into a Date.
 */
package com.prinotix.smalltalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.adapter.CardDetailAdapter;
import com.prinotix.smalltalk.javabean.CardDetail;
import com.prinotix.smalltalk.javabean.MyUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ArticleListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private CardDetailAdapter adapter;
    /**
     * The objectId of the user whose cards are listed, read once from the intent. Every query
     * below filters on it.
     */
    private String objectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        TextView tv = (TextView) findViewById(R.id.all_title);
        tv.setText("文章列表");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        objectId = getIntent().getStringExtra("objectId");

        //查询文章
        recyclerView = (EasyRecyclerView) findViewById(R.id.ez_list_article);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//设置为纵向
        // The adapter is stored in the field in the same statement, so the listeners set up below
        // can use it.
        recyclerView.setAdapterWithProgress(adapter = new CardDetailAdapter(this));

        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The pattern has to match the createdAt string exactly, or parse throws. The text
                // is read in the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
                // The last row is the oldest shown, so this page carries on from it.
                String lastTime = adapter.getItem(adapter.getCount() - 1).getCreatedAt();
                try {
                    Date data = sdf.parse(lastTime);
                    BmobQuery<MyUser> innerQuery = new BmobQuery<>();
                    String[] strings = {objectId};
                    // A one-element list, so the inner query matches exactly the user passed in.
                    innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
                    BmobQuery<CardDetail> query1 = new BmobQuery<>();
                    query1.addWhereMatchesQuery("card_collect", "_User", innerQuery);
                    // Less-than-or-equal to the boundary item's second; the cloud keeps createdAt
                    // finer than the second, so the boundary item itself does not come back.
                    query1.addWhereLessThanOrEqualTo("createdAt", new BmobDate(data));
                    // Two cards per page. They are sorted newest first and appended at the bottom.
                    query1.setLimit(2);
                    query1.order("-createdAt");
                    query1.findObjects(new FindListener<CardDetail>() {
                        @Override
                        public void done(List<CardDetail> list, BmobException e) {
                            if (e == null) {
                                // An empty page stops paging.
                                if (list.size() == 0) {
                                    adapter.stopMore();
                                }
                                // An empty list is still passed to addAll after stopMore, which
                                // adds nothing.
                                adapter.addAll(list);
                            } else {
                                // pauseMore shows the error footer set below. Tapping that footer
                                // calls resumeMore, which retries the load.
                                adapter.pauseMore();
                                System.out.println("查询失败" + e.toString());
                            }
                        }
                    });
                } catch (ParseException e) {
                    // If the date string does not parse, the exception is only printed and no
                    // query is sent.
                    e.printStackTrace();
                }
            }
        });
        adapter.setError(R.layout.view_error).

                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.resumeMore();
                    }
                });
        // This layout is the footer shown once stopMore has been called.
        adapter.setNoMore(R.layout.view_nomore);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(int position) {
                                               Intent intent = new Intent(ArticleListActivity.this, ArticleActivity.class);
                                               // The whole CardDetail object travels in the intent
                                               // under "card", so it must be a type that putExtra
                                               // accepts, such as Serializable or Parcelable.
                                               intent.putExtra("card", adapter.getItem(position));
                                               startActivity(intent);
                                           }
                                       }

        );

        // The first load is started by calling onRefresh directly. The adapter is still empty
        // then, so that call takes the first-load branch.
        recyclerView.setRefreshListener(this);
        //刷新
        this.onRefresh();

    }

    @Override
    public void onRefresh() {
        // An empty adapter means a first load, which takes the five newest cards.
        if (adapter.getAllData().size() == 0) {
            BmobQuery<MyUser> innerQuery = new BmobQuery<>();
            String[] strings = {objectId};
            innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
            BmobQuery<CardDetail> query2 = new BmobQuery<>();
            query2.addWhereMatchesQuery("card_collect", "_User", innerQuery);
            query2.setLimit(5);
            query2.order("-createdAt");
            query2.findObjects(new FindListener<CardDetail>() {
                @Override
                public void done(List<CardDetail> list, BmobException e) {
                    if (e == null) {
                        adapter.addAll(list);
                    } else {
                        System.out.println("查询失败" + e.toString());
                        // showError swaps the list for its error view.
                        recyclerView.showError();
                        Toast.makeText(ArticleListActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
            // Row 0 is the newest card shown, so it is the starting point for newer ones.
            String lastTime = adapter.getItem(0).getCreatedAt();
            try {
                Date data = sdf.parse(lastTime);
                BmobQuery<MyUser> innerQuery = new BmobQuery<>();
                String[] strings = {objectId};
                innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
                BmobQuery<CardDetail> query2 = new BmobQuery<>();
                query2.addWhereMatchesQuery("card_collect", "_User", innerQuery);
                // Greater-or-equal also returns the current top card, so a one-item result that is
                // that card means nothing new has arrived. Oldest first, so that the cards right
                // after the top one come, and the next pull goes on from the new top.
                query2.addWhereGreaterThanOrEqualTo("createdAt", new BmobDate(data));
                // Worked case: the top card is at 10:00:00, and cards also exist at 10:05 and
                // 10:07. Ascending with a limit of two returns the 10:00 card and the 10:05 card.
                // The 10:00 card is removed, and 10:05 goes in front. The 10:07 card comes on the
                // next swipe.
                query2.setLimit(2);
                query2.order("createdAt");
                query2.findObjects(new FindListener<CardDetail>() {
                    @Override
                    public void done(List<CardDetail> list, BmobException e) {
                        if (e == null) {
                            // When the only result is the top card itself, the list is left
                            // unchanged. An empty result goes to the else branch, where the loop
                            // removes nothing and the adapter is refilled with the same rows.
                            if (list.size() == 1 && list.get(0).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                            } else {
                                // New cards are put in front of the existing data and the adapter
                                // is rebuilt from the merged list, keeping newest first.
                                // The answer also holds the row on top, which is shown already.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    // This loop runs backwards so that removing an element does
                                    // not skip the next one. The adapter does not change during
                                    // the loop, so item 0 stays the same reference point.
                                    if (list.get(i).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                                        list.remove(i);
                                    }
                                }
                                // The query returned oldest first. Reversing puts the newest
                                // first, to match the rest of the list.
                                Collections.reverse(list);
                                // The list now holds the new cards followed by every existing row.
                                // Clearing and refilling the adapter redraws the whole list in
                                // that order.
                                list.addAll(adapter.getAllData());
                                adapter.clear();
                                adapter.addAll(list);
                                if (list.size() > 4) {
                                    // This only prints the fifth row's createdAt to standard
                                    // output and changes nothing.
                                    System.out.println("查询失败" + list.get(4).getCreatedAt());
                                }
                            }
                        }
                        // The refresh spinner stops after any reply. An error leaves the list as
                        // it was and shows no message.
                        recyclerView.setRefreshing(false);
                    }
                });
            } catch (ParseException e) {
                // A parse failure is only printed, and no query is sent.
                e.printStackTrace();
            }
        }
    }
}
