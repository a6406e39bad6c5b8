/*
 * Lists films of one type from the Bmob cloud, newest first, with pull-to-refresh at the top and
 * load-more at the bottom. The type comes from the launching intent and sets both the title and
 * the filter of every query. onRefresh does the first load while the adapter is empty; after that
 * it adds films newer than the current top row. onLoadMore pages older films after the last row.
 * Both page by the createdAt text of a shown film, parsed as "yyyy-MM-dd HH:mm:ss", so each step
 * relies on the adapter staying in newest-first order.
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
import com.prinotix.smalltalk.adapter.FilmAdapter;
import com.prinotix.smalltalk.javabean.Film;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MoreFilmListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private int type;
    private EasyRecyclerView recyclerView;
    private FilmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_list);
        // Defaults to 0 when the extra is absent. Only 1, 2 and 3 set a title below; any other
        // value keeps the layout's title text and still filters every query by that value.
        type = getIntent().getIntExtra("type",0);
        TextView tv_title = (TextView) findViewById(R.id.all_title);
        switch (type) {
            case 1:
                tv_title.setText("影院热映");
                break;
            case 2:
                tv_title.setText("即将上线");
                break;
            case 3:
                tv_title.setText("高分电影");
                break;
        }
        ImageView iv_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (EasyRecyclerView) findViewById(R.id.ez_list_film);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
       // The adapter is created and stored in the field in the same statement. The list shows its
       // progress view until data arrives.
       recyclerView.setAdapterWithProgress(adapter = new FilmAdapter(this));

        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The last row is the oldest one shown, because both loads keep newest-first
                // order. Its createdAt string is parsed back to a Date for the cloud filter.
                String lastTime = adapter.getItem(adapter.getCount()-1).getCreatedAt();
                try {
                    Date data = sdf.parse(lastTime);

                    BmobQuery<Film> query = new BmobQuery<>();
                    query.addWhereEqualTo("type", type);
                    // Less-or-equal to the last loaded film's second; the cloud keeps createdAt
                    // finer than the second, so that film itself does not come back.
                    query.addWhereLessThanOrEqualTo("createdAt",new BmobDate(data));
                    // Two films per page, newest first, so each page continues directly below the
                    // last row.
                    query.setLimit(2);
                    query.order("-createdAt");
                    query.findObjects(new FindListener<Film>() {
                        @Override
                        public void done(List<Film> list, BmobException e) {
                            if (e == null) {
                                // An empty result stops paging.
                                if (list.size() == 0) {
                                    adapter.stopMore();
                                }
                                // Added even when empty. Once stopMore has run, the adapter shows
                                // the no-more view set below.
                                adapter.addAll(list);
                            } else {
                                // A failed page pauses loading instead of stopping it. A tap on
                                // the error view set below then resumes it and retries the same
                                // load.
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

        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });

        adapter.setNoMore(R.layout.view_nomore);



        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MoreFilmListActivity.this,FilmActivity.class);
                // The Film is passed as an intent extra, so it must be Serializable or Parcelable.
                intent.putExtra("film",adapter.getItem(position));
                startActivity(intent);
            }
        });
        recyclerView.setRefreshListener(this);
        // Called directly once, so the first load goes through the empty-adapter branch.
        onRefresh();

    }

    @Override
    public void onRefresh() {
        // Empty adapter: the first load takes the five newest films of this type. If this query
        // fails, the list's error view is shown.
        if(adapter.getAllData().size() == 0){
            BmobQuery<Film> query = new BmobQuery<Film>();
            query.addWhereEqualTo("type", type);
            query.setLimit(5);
            query.order("-createdAt");
            query.findObjects(new FindListener<Film>() {
                @Override
                public void done(List<Film> list, BmobException e) {
                    if (e == null) {
                        // The list ends the refresh itself when its data changes, or on showError.
                        adapter.addAll(list);

                    } else {
                        System.out.println("查询失败" + e.toString());
                        recyclerView.showError();
                        Toast.makeText(MoreFilmListActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Item 0 is the newest film shown.
            String lastTime = adapter.getItem(0).getCreatedAt();
            try {
                Date data = sdf.parse(lastTime);
                BmobQuery<Film> query = new BmobQuery<>();
                query.addWhereEqualTo("type", type);
                // The current top film comes back too, as createdAt is finer than the second; the
                // check below compares against it.
                query.addWhereGreaterThan("createdAt", new BmobDate(data));
                // At most two films are picked up per pull, oldest first, so that the films right
                // after the top one come; the next pull goes on from the new top.
                query.setLimit(2);
                query.order("createdAt");
                query.findObjects(new FindListener<Film>() {
                    @Override
                    public void done(List<Film> list, BmobException e) {
                        if (e == null) {
                            if (!list.isEmpty()) {
                                System.out.println(list.get(0).getObjectId() + "和" + adapter.getItem(0).getObjectId() + "和" + list.size());
                            }
                            // A single result equal to the top film means nothing newer exists, so
                            // the list is left as it is. Example: the top row A was created at
                            // 10:00:00.4 and a new film B at 10:00:07. The reply is [A, B]; A is
                            // dropped, [B] is reversed and placed ahead of the old rows, giving
                            // [B, A, ...].
                            if (list.size() != 1 || !list.get(0).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                                // The answer also holds the row on top, which is shown already.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    if (list.get(i).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                                        list.remove(i);
                                    }
                                }
                                // Turns the ascending reply into newest-first before the old rows
                                // are appended after it. The adapter is then cleared and refilled
                                // with the merged list. An empty reply also passes the check
                                // above, and the list is simply rebuilt unchanged.
                                Collections.reverse(list);
                                list.addAll(adapter.getAllData());
                                adapter.clear();
                                adapter.addAll(list);

                                // Prints the fifth row's createdAt to standard output when there
                                // are more than four rows.
                                if (list.size() > 4) {
                                    System.out.println("查询失败" + list.get(4).getCreatedAt());
                                }
                            }
                        }
                        // The spinner stops after any reply, errors included.
                        recyclerView.setRefreshing(false);
                    }
                });

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
