/*
 * Lists the films linked to one user, whose objectId arrives as the intent extra "objectId", by
 * asking Bmob for Film rows whose film_collect relation matches that user. onCreate wires up the
 * list, its footers and item clicks, then calls onRefresh for the first load. The adapter is the
 * shared state: it holds the shown films newest first. Load-more reads its last item and fetches
 * two older films at a time. Pull-to-refresh reads its first item, fetches up to two newer films
 * and puts them on top. Tapping an item opens FilmActivity with that film.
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
import com.prinotix.smalltalk.javabean.MyUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FilmListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Every query wraps this id in a one-element list for a contained-in filter on the user's
     * objectId, so the filter names just this id.
     */
    private String objectId;//用户objectid
    private EasyRecyclerView recyclerView;
    /**
     * Kept newest first; the createdAt bounds of load-more and refresh depend on that order.
     */
    private FilmAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_list);
        TextView tv_title=(TextView) findViewById(R.id.all_title);
        tv_title.setText("电影列表");
        ImageView iv_back= (ImageView)findViewById(R.id.iv_title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilmListActivity.this.finish();
            }
        });
        // This must be read before onRefresh runs at the end of onCreate, since both query paths
        // use it.
        objectId = getIntent().getStringExtra("objectId");
        recyclerView = (EasyRecyclerView) findViewById(R.id.ez_list_film);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Assigning the adapter inside the call keeps the field and the list bound to the same
        // instance.
        recyclerView.setAdapterWithProgress(adapter = new FilmAdapter(this));
        //加载更多
        adapter.setMore(R.layout.view_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The pattern must match the string format of getCreatedAt; otherwise parse throws
                // and no query is sent.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The last item is the oldest one shown, so its time is the upper bound for the
                // next page.
                String lastTime = adapter.getItem(adapter.getCount() - 1).getCreatedAt();
                try {
                    // On a ParseException control jumps to the catch below, which only prints, so
                    // the adapter is neither stopped nor paused.
                    Date data = sdf.parse(lastTime);

                    //查询用户
                    BmobQuery<MyUser> innerQuery = new BmobQuery<MyUser>();
                    // A one-element list makes the contained-in filter match only this user's
                    // objectId.
                    String[] strings = {objectId};
                    innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
                    //查询电影
                    BmobQuery<Film> query1 = new BmobQuery<Film>();
                    // The inner user query becomes a condition on the film_collect relation, so
                    // only films collected by that user match.
                    query1.addWhereMatchesQuery("film_collect", "_User", innerQuery);//关联查询电影
                    // Less-or-equal to the oldest shown film's second; the cloud keeps createdAt
                    // finer than the second, so that film itself does not come back.
                    query1.addWhereLessThanOrEqualTo("createdAt",new BmobDate(data));//小于或等于时间
                    // Two per page, newest first: with films shown down to one at 10:03, the next
                    // call returns the two newest films at or before 10:03.
                    query1.setLimit(2);
                    query1.order("-createdAt");
                    //把以上查询组合查询
                    //执行查询方法
                    query1.findObjects(new FindListener<Film>() {
                        @Override
                        public void done(List<Film> list, BmobException e) {
                            // An empty page calls stopMore, so the no-more footer can take over;
                            // addAll still runs with the empty list. A failed query calls
                            // pauseMore, which the error footer's click reverses.
                            if (e == null) {
                                if (list.size() == 0) {
                                    adapter.stopMore();
                                }
                                adapter.addAll(list);
                            } else {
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
        //加载出错，点击重试
        adapter.setError(R.layout.view_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.resumeMore();
            }
        });
        //没有更多
        adapter.setNoMore(R.layout.view_nomore);
        // The tapped position indexes the same adapter the list shows, so the film handed over is
        // the row that was tapped.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(FilmListActivity.this, FilmActivity.class);
                // The item is passed as a Serializable extra, so Film must stay serializable.
                intent.putExtra("film", adapter.getItem(position));
                startActivity(intent);
            }
        });
        // Pull-to-refresh and the direct call below both go through onRefresh; on this first call
        // the adapter is empty, so the initial-load branch runs.
        recyclerView.setRefreshListener(this);
        onRefresh();
    }


    /**
     * An empty adapter means a first load of the five newest films; otherwise only films newer
     * than the current top are fetched and put in front.
     */
    @Override
    public void onRefresh() {
        // Refresh data here
        if (adapter.getAllData().size() == 0) {
            //查询用户
            BmobQuery<MyUser> innerQuery = new BmobQuery<MyUser>();
            String[] strings = {objectId};
            innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
            //查询电影
            BmobQuery<Film> query2 = new BmobQuery<Film>();
            query2.addWhereMatchesQuery("film_collect", "_User", innerQuery);//关联查询电影
            // Five rows in descending createdAt give the newest-first order that load-more and the
            // refresh branch rely on.
            query2.setLimit(5);
            query2.order("-createdAt");
            //把以上查询组合查询
            //执行查询方法
            query2.findObjects(new FindListener<Film>() {
                @Override
                public void done(List<Film> list, BmobException e) {
                    if (e == null) {
                        // The list ends the refresh itself when its data changes, or on showError.
                        adapter.addAll(list);
                    } else {
                        // On failure the list shows its error view and a toast asks the user to
                        // check the network.
                        System.out.println("查询失败" + e.toString());
                        recyclerView.showError();
                        Toast.makeText(FilmListActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Item 0 is the newest film shown, so its createdAt is the lower bound for newer rows.
            String lastTime = adapter.getItem(0).getCreatedAt();
            try {
                Date data = sdf.parse(lastTime);
                BmobQuery<MyUser> innerQuery = new BmobQuery<MyUser>();
                String[] strings = {objectId};
                innerQuery.addWhereContainedIn("objectId", Arrays.asList(strings));
                //查询电影
                BmobQuery<Film> query2 = new BmobQuery<Film>();
                query2.addWhereMatchesQuery("film_collect", "_User", innerQuery);//关联查询电影
                // The bound is strictly greater, yet a result of one film equal to the current top
                // is still skipped below, which guards against the second-resolution date
                // re-including that film. Oldest first, so that the films right after the top one
                // come, and the next pull goes on from the new top.
                query2.addWhereGreaterThan("createdAt",new BmobDate(data));
                // Two per pull, ascending: with the top at 10:00 and newer films at 10:01, 10:02
                // and 10:03, this returns 10:01 and 10:02, and 10:03 comes on the next pull.
                query2.setLimit(2);
                query2.order("createdAt");
                //把以上查询组合查询
                //执行查询方法
                query2.findObjects(new FindListener<Film>() {
                    @Override
                    public void done(List<Film> list, BmobException e) {
                        if (e == null) {
                            if (!list.isEmpty()) {
                                // Printed only when the list is non-empty, because list.get(0)
                                // would throw on an empty list.
                                System.out.println(list.get(0).getObjectId()+"和"+adapter.getItem(0).getObjectId()+"和"+list.size());
                            }
                            // An empty list also passes this test: the loop and reverse do
                            // nothing, and the adapter is cleared and refilled with the same data.
                            if(!(list.size()==1&&list.get(0).getObjectId().equals(adapter.getItem(0).getObjectId())) ){
                                // The answer also holds the row on top, which is shown already.
                                for (int i = list.size() - 1; i >= 0; i--) {
                                    if (list.get(i).getObjectId().equals(adapter.getItem(0).getObjectId())) {
                                        list.remove(i);
                                    }
                                }
                                // Reversing turns the ascending result into newest first, so
                                // [10:01, 10:02] becomes [10:02, 10:01] and stays in order ahead
                                // of the old top at 10:00.
                                Collections.reverse(list);
                                // The old rows go after the new ones in the result list, and the
                                // adapter is cleared and refilled from it; this replaces the whole
                                // content rather than inserting at index 0.
                                list.addAll(adapter.getAllData());
                                adapter.clear();
                                adapter.addAll(list);
                                // This prints the fifth item's createdAt when there are more than
                                // four; nothing else reads it.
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
