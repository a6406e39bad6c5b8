/*
 * Lists the users found in another user's "attention" relation, newest first, with paging. That
 * user's objectId comes in through the intent. The activity fetches that MyUser first and runs the
 * first refresh only from the fetch callback, because each query is built on a pointer to it. The
 * first load takes eight users. Reaching the end adds two older than the last row, and a swipe
 * puts up to three newer than the top row in front. Tapping a row opens OtherInfoActivity for that
 * user.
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
import com.prinotix.smalltalk.adapter.UserAdapter;
import com.prinotix.smalltalk.javabean.MyUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AttentionListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView recyclerView;
    private UserAdapter adapter;
    private String objectId;//点击的用户的ObjectId
    /**
     * Holds the user whose relation is listed. It stays null until getObject succeeds, and
     * onRefresh checks it before any query.
     */
    private MyUser myUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        TextView tv = (TextView) findViewById(R.id.all_title);
        tv.setText("关注列表");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        objectId = getIntent().getStringExtra("objectId");
        BmobQuery<MyUser> query = new BmobQuery<>();
        // The reply arrives through a callback. Its onRefresh call works on the adapter and list
        // that the rest of onCreate sets up below.
        query.getObject(objectId, new QueryListener<MyUser>() {
            @Override
            public void done(MyUser myUser1, BmobException e) {
                if (e == null && myUser1 != null) {
                    myUser = myUser1;
                    // If the lookup fails or returns null, no refresh happens here and the list
                    // stays empty; a swipe then has no user to query against.
                    onRefresh();
                }
            }
        });

        //查询用户
        recyclerView = (EasyRecyclerView) findViewById(R.id.ez_list_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//设置为纵向
        recyclerView.setAdapterWithProgress(adapter = new UserAdapter(this));

        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
                String lastTime = adapter.getItem(adapter.getCount() - 1).getCreatedAt();
                try {
                    Date data = sdf.parse(lastTime);
                    BmobQuery<MyUser> query = new BmobQuery<>();
                    // Limits results to the users in myUser's "attention" relation. The pointer
                    // needs myUser to have been fetched already.
                    query.addWhereRelatedTo("attention", new BmobPointer(myUser));
                    // Less-than-or-equal to the boundary user's second leaves that user out, as the
                    // cloud keeps createdAt finer than the second; an empty page stops paging.
                    query.addWhereLessThanOrEqualTo("createdAt", new BmobDate(data));
                    // Two users per page, oldest after newest, added at the bottom.
                    query.setLimit(2);
                    query.order("-createdAt");
                    query.findObjects(new FindListener<MyUser>() {
                        @Override
                        public void done(List<MyUser> list, BmobException e) {
                            if (e == null) {
                                if (list.size() == 0) {
                                    // An empty page stops paging. The no-more footer set below is
                                    // shown in its place.
                                    adapter.stopMore();
                                }
                                adapter.addAll(list);
                            } else {
                                // The error footer appears. Tapping it calls resumeMore, which
                                // tries this page again.
                                adapter.pauseMore();
                                System.out.println("查询失败" + e.toString());
                            }
                        }
                    });
                } catch (ParseException e) {
                    // If the date does not parse, no query runs.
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
        adapter.setNoMore(R.layout.view_nomore);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                                           @Override
                                           public void onItemClick(int position) {
                                               Intent intent = new Intent(AttentionListActivity.this, OtherInfoActivity.class);
                                               // Only the objectId is passed, under the same
                                               // "objectId" key that this screen reads from its own
                                               // intent.
                                               intent.putExtra("objectId", adapter.getItem(position).getObjectId());
                                               startActivity(intent);
                                           }
                                       }

        );

        // Only swipes are wired here. The first load comes from the user lookup callback above.
        recyclerView.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Eight users on a first load; later refreshes fetch at most three newer than the current
        // top item. Before the user lookup has succeeded there is nothing to query against.
        if (myUser == null) {
            recyclerView.setRefreshing(false);
            return;
        }
        if (adapter.getAllData().size() == 0) {
            BmobQuery<MyUser> query = new BmobQuery<>();
            query.addWhereRelatedTo("attention", new BmobPointer(myUser));
            query.setLimit(8);
            // The order uses each followed user's own createdAt, which is when the account was
            // created, not when it was followed.
            query.order("-createdAt");
            query.findObjects(new FindListener<MyUser>() {
                @Override
                public void done(List<MyUser> list, BmobException e) {
                    if (e == null) {
                        // A successful first load adds the users and leaves the refreshing state
                        // alone.
                        adapter.addAll(list);
                    } else {
                        System.out.println("查询失败" + e.toString());
                        // showError replaces the list with its error view.
                        recyclerView.showError();
                        Toast.makeText(AttentionListActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//小写的mm表示的是分钟
            // Row 0 is the newest user shown, so newer users are searched for from its time.
            String lastTime = adapter.getItem(0).getCreatedAt();
            try {
                Date data = sdf.parse(lastTime);
                BmobQuery<MyUser> query = new BmobQuery<>();
                query.addWhereRelatedTo("attention", new BmobPointer(myUser));
                // The current top user is returned again too, as createdAt is finer than the second.
                // Oldest first, so that the users right after the top one come, and the next pull
                // goes on from the new top.
                query.addWhereGreaterThan("createdAt", new BmobDate(data));
                // Worked case: the top row was created at 09:00, and followed users exist from
                // 09:01, 09:02, 09:03 and 09:04. Ascending with a limit of three returns 09:01,
                // 09:02 and 09:03. These go in front as 09:03, 09:02, 09:01, and 09:04 comes on
                // the next swipe.
                query.setLimit(3);
                query.order("createdAt");
                query.findObjects(new FindListener<MyUser>() {
                    @Override
                    public void done(List<MyUser> list, BmobException e) {
                        if (e == null) {
                            if (!list.isEmpty()) {
                                // This only prints the first result, the top row's id and the
                                // result count to standard output.
                                System.out.println(list.get(0).getObjectId() + "和" + adapter.getItem(0).getObjectId() + "和" + list.size());
                            }
                            // A single result equal to the top row means nothing is new, so the
                            // list is left as it is.
                            if (list.size() == 1 && list.get(0).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                            } else {
                                // Newer users go ahead of the existing rows, then the adapter is
                                // refilled in that order.
                                // The answer also holds the row on top, which is shown already.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    // Any result equal to the current top row is dropped, so it is
                                    // not shown twice. The backward loop keeps the remove from
                                    // skipping the next element.
                                    if (list.get(i).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                                        list.remove(i);
                                    }
                                }
                                // The results are reversed to newest first, put ahead of every
                                // existing row, and loaded into a cleared adapter.
                                Collections.reverse(list);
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
