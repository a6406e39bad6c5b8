/*
 * Lists the followers of one user, newest account first, fetched from the Bmob cloud, with
 * pull-to-refresh for newer ones and paging for older ones. onCreate reads the user's objectId
 * from the intent and looks the user up. Only once that lookup succeeds does it store the user in
 * myUser and call onRefresh, which returns at once before then. Each query finds users whose
 * "attention" field matches the one user with that id, combined with a createdAt bound taken from
 * the adapter. Refresh uses item 0, the newest, and paging uses the last item, the oldest. Tapping
 * a row opens OtherInfoActivity for that follower.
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
import cn.bmob.v3.listener.QueryListener;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.adapter.UserAdapter;
import com.prinotix.smalltalk.javabean.MyUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FansListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private EasyRecyclerView recyclerView;
    private String objectId;//该用户的id
    private UserAdapter adapter;//用户列表适配器
    /**
     * The user whose followers are listed. It is null until the lookup in onCreate succeeds.
     */
    private MyUser myUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        TextView tv_title=(TextView) findViewById(R.id.all_title);
        tv_title.setText("粉丝列表");

        ImageView iv_back=(ImageView)findViewById(R.id.iv_title_back) ;
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller passes the user's id under the "objectId" extra.
        objectId=getIntent().getStringExtra("objectId");
        BmobQuery<MyUser> query=new BmobQuery<>();
        // The lookup is asynchronous. On an error or a null result, myUser stays null and no
        // followers load.
        query.getObject(objectId, new QueryListener<MyUser>() {
            @Override
            public void done(MyUser object, BmobException e) {
                if(e == null && object != null){
                    myUser=object;
                    onRefresh();
                }
            }
        });

        recyclerView=(EasyRecyclerView) findViewById(R.id.ez_list_user);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapterWithProgress(adapter=new UserAdapter(this));
        // Runs when the footer scrolls into view, to fetch followers older than the bottom row.
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The bottom row is the oldest follower shown; its creation time string is parsed
                // down to the second.
                String lastTime = adapter.getItem(adapter.getCount() - 1).getCreatedAt();
                try {
                    Date data = sdf.parse(lastTime);

                    BmobQuery<MyUser> innerQuery = new BmobQuery<MyUser>();
                    // The single id is wrapped in a list because addWhereContainedIn takes a
                    // collection.
                    String[] strings={myUser.getObjectId()};
                    innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
                    BmobQuery<MyUser> query2 = new BmobQuery<MyUser>();
                    // Matches users whose "attention" field refers to a _User row the inner query
                    // finds, that is, to this user.
                    query2.addWhereMatchesQuery("attention", "_User",innerQuery);
                    query2.addWhereLessThanOrEqualTo("createdAt",new BmobDate(data));
                    // Pages are 2 rows; less-than-or-equal to the last row's second leaves that row
                    // out, as the cloud keeps createdAt finer than the second.
                    query2.setLimit(2);
                    // Newest first, so the page carries on downward from the bottom row.
                    query2.order("-createdAt");
                    query2.findObjects(new FindListener<MyUser>() {
                        @Override
                        public void done(List<MyUser> object, BmobException e) {

                            if (e == null) {
                                // An empty result stops paging.
                                if (object.size()==0){
                                    // stopMore switches the footer to the view_nomore layout set
                                    // below.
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
                    // If the time string does not parse, the trace is printed and no query is
                    // sent.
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
                Intent intent=new Intent(FansListActivity.this,OtherInfoActivity.class);
                // Each row is itself a user, so its own objectId is passed on.
                intent.putExtra("objectId",adapter.getItem(position).getObjectId());
                startActivity(intent);
            }
        });

        // Each pull-down gesture calls onRefresh.
        recyclerView.setRefreshListener(this);

    }






    @Override
    public void onRefresh() {
        // With nothing loaded, the 8 newest followers are fetched; otherwise only accounts newer
        // than the top row. Before the user lookup has succeeded there is nothing to query against.
        if (myUser == null) {
            recyclerView.setRefreshing(false);
            return;
        }
        if(adapter.getAllData().size()==0){
            BmobQuery<MyUser> innerQuery = new BmobQuery<MyUser>();
            String[] strings={myUser.getObjectId()};
            innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
            BmobQuery<MyUser> query2 = new BmobQuery<MyUser>();
            query2.addWhereMatchesQuery("attention", "_User",innerQuery);
            query2.setLimit(8);
            query2.order("-createdAt");
            query2.findObjects(new FindListener<MyUser>() {
                @Override
                public void done(List<MyUser> object, BmobException e) {

                    if (e == null) {
                        // The first page goes in as returned, newest first.
                        adapter.addAll(object);
                    } else {
                        System.out.println("查询失败" + e.toString());
                        // showError replaces the list with its error view.
                        recyclerView.showError();
                        Toast.makeText(FansListActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Item 0 is the newest follower shown and sets the lower bound of the query.
            String lastTime = adapter.getItem(0).getCreatedAt();

            try {
                Date data = sdf.parse(lastTime);
                BmobQuery<MyUser> innerQuery = new BmobQuery<MyUser>();
                String[] strings={myUser.getObjectId()};
                innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
                BmobQuery<MyUser> query2 = new BmobQuery<MyUser>();
                query2.addWhereMatchesQuery("attention", "_User",innerQuery);
                // The bound is strictly greater than the top row's time, truncated to the second.
                query2.addWhereGreaterThan("createdAt",new BmobDate(data));
                // At most 3 followers come back per pull, the row already on top among them, as
                // createdAt is finer than the second; oldest first, so that the rows right after
                // the top one come, and the next pull goes on from the new top.
                query2.setLimit(3);
                query2.order("createdAt");
                query2.findObjects(new FindListener<MyUser>() {
                    @Override
                    public void done(List<MyUser> object, BmobException e) {
                        if (e == null) {
                            if (!object.isEmpty()) {
                                System.out.println(object.get(0).getObjectId()+"和"+adapter.getItem(0).getObjectId()+"和"+object.size());
                            }
                            // If the only row returned is the one already on top, nothing is new
                            // and the list is left alone.
                            if (object.size()==1&&object.get(0).getObjectId().equals(adapter.getItem(0).getObjectId())){

                            }else{
                                // New rows are put before the old ones before the list is rebuilt,
                                // so newest-first order is kept.
                                // The answer also holds the row on top, which is shown already.
                                for (int i = object.size() - 1; i >= 0; i--) {
                                    if (object.get(i).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                                        object.remove(i);
                                    }
                                }
                                // Example: with top row A and a reply of [A, B, C] oldest first,
                                // dropping A gives [B, C], reversing gives [C, B], and appending
                                // the shown rows gives [C, B, A, ...], newest first.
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
