/*
 * Shows the comments of one film, newest first, fetched from the Bmob cloud, with pull-to-refresh
 * for newer comments and paging for older ones. onCreate reads the film's objectId from the intent
 * and looks the film up. Only once that lookup succeeds does it store the film and call onRefresh;
 * before then, onRefresh returns at once. Both list queries depend on the adapter's order: item 0
 * is the newest row and bounds the refresh query, and the last item is the oldest and bounds the
 * load-more query. Tapping a comment opens OtherInfoActivity for the comment's author.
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
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.adapter.CommentAdapter;
import com.prinotix.smalltalk.javabean.Comment;
import com.prinotix.smalltalk.javabean.Film;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CommentListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String objectId;//电影的id
    private EasyRecyclerView recyclerView;//列表
    private CommentAdapter adapter;//列表适配器
    /**
     * The film the comments belong to. It is null until the lookup in onCreate succeeds, and every
     * comment query points at it.
     */
    private Film film;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        TextView tv_title=(TextView) findViewById(R.id.all_title);
        tv_title.setText("评论列表");

        ImageView iv_back=(ImageView)findViewById(R.id.iv_title_back) ;
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put the film's id under the "objectId" extra; nothing else tells this
        // screen which film to show.
        objectId=getIntent().getStringExtra("objectId");
        BmobQuery<Film> query=new BmobQuery<>();
        // The lookup is asynchronous, so the list below is wired up before the film arrives. On an
        // error or a null result, film stays null and the list never loads.
        query.getObject(objectId, new QueryListener<Film>() {
            @Override
            public void done(Film object, BmobException e) {
                if(e == null && object != null){
                    film=object;
                    onRefresh();
                }
            }
        });

        //列表部分
        recyclerView=(EasyRecyclerView) findViewById(R.id.ez_list_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // setAdapterWithProgress shows a progress view until the adapter receives data.
        recyclerView.setAdapterWithProgress(adapter=new CommentAdapter(this));
        // Runs when the footer scrolls into view, to fetch comments older than the bottom row.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The bottom row is the oldest one shown; its creation time, a string in the
                // pattern above, is parsed down to the second.
                String lastTime = adapter.getItem(adapter.getCount() - 1).getCreatedAt();
                try {
                    Date data = sdf.parse(lastTime);
                    BmobQuery<Comment> query=new BmobQuery<>();
                    // Only comments whose theFilm pointer refers to this film are matched.
                    query.addWhereEqualTo("theFilm",new BmobPointer(film));
                    // Less-than-or-equal to the last row's second; the cloud keeps createdAt finer
                    // than the second, so the last row shown does not appear twice.
                    query.addWhereLessThanOrEqualTo("createdAt",new BmobDate(data));
                    // Pages are 4 rows, newest first, so each page carries on downward from the
                    // bottom row.
                    query.setLimit(4);
                    query.order("-createdAt");
                    query.findObjects(new FindListener<Comment>() {
                        @Override
                        public void done(List<Comment> object, BmobException e) {
                            if (e == null) {
                                // An empty page means no older comments remain, and stopMore
                                // switches the footer to the view_nomore layout.
                                if (object.size()==0){
                                    adapter.stopMore();
                                }
                                adapter.addAll(object);
                            } else {
                                // pauseMore shows the view_error footer set below; tapping it
                                // calls resumeMore to retry.
                                adapter.pauseMore();
                                System.out.println("查询失败" + e.toString());
                            }
                        }
                    });
                } catch (ParseException e) {
                    // If the time string does not parse, the stack trace is printed and no query
                    // is sent.
                    e.printStackTrace();
                }
            }
        });
        adapter.setError(R.layout.view_error)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.resumeMore();
                    }
                });
        adapter.setNoMore(R.layout.view_nomore);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(CommentListActivity.this,OtherInfoActivity.class);
                // Opens the profile of the comment's author, not the comment itself.
                intent.putExtra("objectId",adapter.getItem(position).getUser().getObjectId());
                startActivity(intent);
            }
        });
        // Each pull-down gesture calls onRefresh.
        recyclerView.setRefreshListener(this);

    }

    @Override
    public void onRefresh() {
        //下拉刷新
        // Before the film lookup has succeeded there is no film to query against.
        if (film == null) {
            recyclerView.setRefreshing(false);
            return;
        }
        // An empty adapter means nothing has loaded yet, so the 8 newest comments are fetched
        // instead of only newer ones.
        if(adapter.getAllData().size()==0){
            BmobQuery<Comment> query=new BmobQuery<>();
            query.addWhereEqualTo("theFilm",new BmobPointer(film));
            query.setLimit(8);
            query.order("-createdAt");
            query.findObjects(new FindListener<Comment>() {
                @Override
                public void done(List<Comment> object, BmobException e) {
                    if (e == null) {
                        // The first page goes in as the cloud returns it, newest first.
                        adapter.addAll(object);

                    } else {
                        System.out.println("查询失败" + e.toString());
                        // showError replaces the list with its error view.
                        recyclerView.showError();
                        Toast.makeText(CommentListActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Item 0 is the newest row shown, so only comments created after it are asked for.
            String lastTime = adapter.getItem(0).getCreatedAt();
            try {
                Date data = sdf.parse(lastTime);
                BmobQuery<Comment> query=new BmobQuery<>();
                query.addWhereEqualTo("theFilm",new BmobPointer(film));
                // The cloud keeps createdAt finer than the second, so the row on top comes back
                // too; at most 4 rows come back per pull, oldest first, so that the rows right
                // after the top one come, and the next pull goes on from the new top.
                query.addWhereGreaterThan("createdAt",new BmobDate(data));
                query.setLimit(4);
                query.order("createdAt");
                query.findObjects(new FindListener<Comment>() {
                    @Override
                    public void done(List<Comment> object, BmobException e) {
                        if (e == null) {
                            if (!object.isEmpty()) {
                                System.out.println(object.get(0).getObjectId()+"和"+adapter.getItem(0).getObjectId()+"和"+object.size());
                            }
                            // When the only row returned is the one already on top, nothing is new
                            // and the list is left as it is.
                            if (object.size()==1&&object.get(0).getObjectId().equals(adapter.getItem(0).getObjectId())){

                            }else{
                                // New rows go first and the existing rows follow, then the whole
                                // list is rebuilt, keeping newest-first order.
                                // The answer also holds the row on top, which is shown already.
                                for (int i = object.size() - 1; i >= 0; i--) {
                                    if (object.get(i).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                                        object.remove(i);
                                    }
                                }
                                // Example: with top row A and a reply of [A, B, C] oldest first,
                                // removing A leaves [B, C], reversing gives [C, B], and appending
                                // the shown rows gives [C, B, A, ...].
                                Collections.reverse(object);
                                object.addAll(adapter.getAllData());
                                adapter.clear();
                                adapter.addAll(object);
                                // Prints the fifth row's creation time, only when the rebuilt list
                                // has more than 4 rows.
                                if (object.size() > 4) {
                                    System.out.println("查询失败" + object.get(4).getCreatedAt());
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
