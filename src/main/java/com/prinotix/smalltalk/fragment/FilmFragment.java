/*
 * Builds a film page of three sections, backed by hotFilms, readyFilms and topFilms, with three
 * tiles and a "more" link each. query() starts three independent Bmob lookups for type 1, 2 and 3,
 * each asking for the three newest films by createdAt. Each callback stores its list, sets the
 * shared state, calls loadData and then fills as many tiles as rows came back. Tile clicks open
 * FilmActivity with a film from the matching list. A "more" link opens MoreFilmListActivity with
 * that section's type number. Because all three callbacks write the same state field, the last one
 * to answer decides what onLoad reports.
 */
package com.prinotix.smalltalk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bumptech.glide.Glide;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.activity.FilmActivity;
import com.prinotix.smalltalk.activity.MoreFilmListActivity;
import com.prinotix.smalltalk.javabean.Film;
import com.prinotix.smalltalk.utils.UIUtils;
import com.prinotix.smalltalk.view.LoadingPage;

import java.util.ArrayList;
import java.util.List;

public class FilmFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Names go by row and column: the first digit is the section (1 hot, 2 ready, 3 top) and the
     * second is the slot, 1 to 3. All are bound in onCreateSuccessView.
     */
    private TextView tv_11, tv_12, tv_13, tv_21, tv_22, tv_23, tv_31, tv_32, tv_33, tv_more1, tv_more2, tv_more3;
    private ImageView iv_11, iv_12, iv_13, iv_21, iv_22, iv_23, iv_31, iv_32, iv_33;
    /**
     * The ll_ views receive the clicks; the tv_ and iv_ views only show the name and the poster.
     */
    private LinearLayout ll_11, ll_12, ll_13, ll_21, ll_22, ll_23, ll_31, ll_32, ll_33;
    /**
     * Each list is filled only by its own query callback; onClick reads it by slot index, so a
     * tile opens the film at the same position. A tile with no film yet opens nothing.
     */
    private ArrayList<Film> hotFilms = new ArrayList<>();
    private ArrayList<Film> readyFilms = new ArrayList<>();
    private ArrayList<Film> topFilms = new ArrayList<>();
    /**
     * Set by whichever query callback finishes and returned by onLoad. It stays null until the
     * first callback runs.
     */
    private LoadingPage.ResultState state;

    @Override
    public void initData() {
        // Loading starts with the three queries; state is set only by their callbacks.
        query();
    }

    @Override
    public void query() {
        //热映
        BmobQuery<Film> query1 = new BmobQuery<>();
        // Type 1 selects the hot section. The ready and top queries below use 2 and 3, and the
        // same numbers are passed to MoreFilmListActivity.
        query1.addWhereEqualTo("type", 1);
        // Three slots per section; the callback fills as many as there are rows, up to three.
        query1.setLimit(3);
        // The leading minus sorts by createdAt in descending order, so with the limit the three
        // newest films of this type come back.
        query1.order("-createdAt");
        query1.findObjects(new FindListener<Film>() {
            @Override
            public void done(List<Film> list, BmobException e) {
                if (e == null) {
                    System.out.println("列表长度" + list.size());
                    // The cast needs the returned List to be an ArrayList at run time, or it
                    // throws ClassCastException. The field is replaced, not filled, so onClick
                    // sees exactly this answer.
                    hotFilms = (ArrayList<Film>) list;
                    // A success here sets state to success even if another section has already
                    // failed.
                    state = LoadingPage.ResultState.STATE_SUCCESS;
                    loadData();
                    // Each slot has its own size check. With two films, slots 1 and 2 are filled
                    // and slot 3 keeps its layout defaults.
                    if (list.size() > 0) {
                        tv_11.setText(list.get(0).getFilm_name());
                        // getFilm_pic() must not be null here. The poster URL goes to Glide with
                        // the host activity as lifecycle owner.
                        Glide.with(mActivity).load(list.get(0).getFilm_pic().getFileUrl()).into(iv_11);
                    }
                    if (list.size() > 1) {
                        tv_12.setText(list.get(1).getFilm_name());
                        Glide.with(mActivity).load(list.get(1).getFilm_pic().getFileUrl()).into(iv_12);
                    }
                    if (list.size() > 2) {
                        tv_13.setText(list.get(2).getFilm_name());
                        Glide.with(mActivity).load(list.get(2).getFilm_pic().getFileUrl()).into(iv_13);
                    }
                } else {
                    // An error also calls loadData. A later success from another section can
                    // overwrite this state.
                    state = LoadingPage.ResultState.STATE_ERROR;
                    loadData();
                }
            }
        });
        //准备上映
        BmobQuery<Film> query21 = new BmobQuery<>();
        // Same steps as the hot query, filling the second row of tiles and readyFilms.
        query21.addWhereEqualTo("type", 2);
        query21.setLimit(3);
        query21.order("-createdAt");
        query21.findObjects(new FindListener<Film>() {
            @Override
            public void done(List<Film> list, BmobException e) {
                if (e == null) {
                    System.out.println("列表长度" + list.size());
                    readyFilms = (ArrayList<Film>) list;
                    state = LoadingPage.ResultState.STATE_SUCCESS;
                    loadData();
                    if (list.size() > 0) {
                        tv_21.setText(list.get(0).getFilm_name());
                        Glide.with(mActivity).load(list.get(0).getFilm_pic().getFileUrl()).into(iv_21);
                    }
                    if (list.size() > 1) {
                        tv_22.setText(list.get(1).getFilm_name());
                        Glide.with(mActivity).load(list.get(1).getFilm_pic().getFileUrl()).into(iv_22);
                    }
                    if (list.size() > 2) {
                        tv_23.setText(list.get(2).getFilm_name());
                        Glide.with(mActivity).load(list.get(2).getFilm_pic().getFileUrl()).into(iv_23);
                    }
                } else {
                    state = LoadingPage.ResultState.STATE_ERROR;
                    loadData();
                }
            }
        });
        //top
        BmobQuery<Film> query31 = new BmobQuery<>();
        // Same steps again for the third row of tiles and topFilms.
        query31.addWhereEqualTo("type", 3);
        query31.setLimit(3);
        query31.order("-createdAt");
        query31.findObjects(new FindListener<Film>() {
            @Override
            public void done(List<Film> list, BmobException e) {
                if (e == null) {
                    System.out.println("列表长度" + list.size());
                    topFilms = (ArrayList<Film>) list;
                    state = LoadingPage.ResultState.STATE_SUCCESS;
                    loadData();
                    if (list.size() > 0) {
                        tv_31.setText(list.get(0).getFilm_name());
                        Glide.with(mActivity).load(list.get(0).getFilm_pic().getFileUrl()).into(iv_31);
                    }
                    if (list.size() > 1) {
                        tv_32.setText(list.get(1).getFilm_name());
                        Glide.with(mActivity).load(list.get(1).getFilm_pic().getFileUrl()).into(iv_32);
                    }
                    if (list.size() > 2) {
                        tv_33.setText(list.get(2).getFilm_name());
                        Glide.with(mActivity).load(list.get(2).getFilm_pic().getFileUrl()).into(iv_33);
                    }
                } else {
                    state = LoadingPage.ResultState.STATE_ERROR;
                    loadData();
                }
            }
        });

    }

    @Override
    protected View onCreateSuccessView() {
        // Inflates the page and makes this fragment the single click listener for all nine tiles
        // and three "more" links. The tiles stay blank until the query callbacks fill them.
        View view = UIUtils.inflate(R.layout.layout_film);
        iv_11 = view.findViewById(R.id.iv_film_11);
        tv_11 = view.findViewById(R.id.tv_film_11);
        ll_11 = view.findViewById(R.id.ll_11);
        ll_11.setOnClickListener(this);
        iv_12 = view.findViewById(R.id.iv_film_12);
        tv_12 = view.findViewById(R.id.tv_film_12);
        ll_12 = view.findViewById(R.id.ll_12);
        ll_12.setOnClickListener(this);
        iv_13 = view.findViewById(R.id.iv_film_13);
        tv_13 = view.findViewById(R.id.tv_film_13);
        ll_13 = view.findViewById(R.id.ll_13);
        ll_13.setOnClickListener(this);
        iv_21 = view.findViewById(R.id.iv_film_21);
        tv_21 = view.findViewById(R.id.tv_film_21);
        ll_21 = view.findViewById(R.id.ll_21);
        ll_21.setOnClickListener(this);
        iv_22 = view.findViewById(R.id.iv_film_22);
        tv_22 = view.findViewById(R.id.tv_film_22);
        ll_22 = view.findViewById(R.id.ll_22);
        ll_22.setOnClickListener(this);
        iv_23 = view.findViewById(R.id.iv_film_23);
        tv_23 = view.findViewById(R.id.tv_film_23);
        ll_23 = view.findViewById(R.id.ll_23);
        ll_23.setOnClickListener(this);
        iv_31 = view.findViewById(R.id.iv_film_31);
        tv_31 = view.findViewById(R.id.tv_film_31);
        ll_31 = view.findViewById(R.id.ll_31);
        ll_31.setOnClickListener(this);
        iv_32 = view.findViewById(R.id.iv_film_32);
        tv_32 = view.findViewById(R.id.tv_film_32);
        ll_32 = view.findViewById(R.id.ll_32);
        ll_32.setOnClickListener(this);
        iv_33 = view.findViewById(R.id.iv_film_33);
        tv_33 = view.findViewById(R.id.tv_film_33);
        ll_33 = view.findViewById(R.id.ll_33);
        ll_33.setOnClickListener(this);
        tv_more1 = view.findViewById(R.id.tv_film_more1);
        tv_more2 = view.findViewById(R.id.tv_film_more2);
        tv_more3 = view.findViewById(R.id.tv_film_more3);
        tv_more1.setOnClickListener(this);
        tv_more2.setOnClickListener(this);
        tv_more3.setOnClickListener(this);
        return view;
    }

    @Override
    public LoadingPage.ResultState onLoad() {
        // Returns whatever the most recently finished callback set, or null if none has answered
        // yet.
        return state;
    }

    @Override
    public void onClick(View view) {
        // Both intents are built on every click; at most one of them is started.
        Intent intent = new Intent(mActivity, FilmActivity.class);
        Intent intent1 = new Intent(mActivity, MoreFilmListActivity.class);
        // Tile ids map to a list and an index: ll_RC opens section R's list at index C-1. For
        // example, ll_23 opens readyFilms.get(2), the third-newest ready film.
        switch (view.getId()) {
            case R.id.ll_11:
                //跳转去影片
                if (hotFilms.size() > 0) {
                    intent.putExtra("film", hotFilms.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.ll_12:
                //跳转去影片
                if (hotFilms.size() > 1) {
                    intent.putExtra("film", hotFilms.get(1));
                    startActivity(intent);
                }
                break;
            case R.id.ll_13:
                //跳转去影片
                if (hotFilms.size() > 2) {
                    intent.putExtra("film", hotFilms.get(2));
                    startActivity(intent);
                }
                break;
            case R.id.ll_21:
                //跳转去影片
                if (readyFilms.size() > 0) {
                    intent.putExtra("film", readyFilms.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.ll_22:
                if (readyFilms.size() > 1) {
                    intent.putExtra("film", readyFilms.get(1));
                    startActivity(intent);
                }
                break;
            case R.id.ll_23:
                if (readyFilms.size() > 2) {
                    intent.putExtra("film", readyFilms.get(2));
                    startActivity(intent);
                }
                break;
            case R.id.ll_31:
                //跳转去影片
                if (topFilms.size() > 0) {
                    intent.putExtra("film", topFilms.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.ll_32:
                //跳转去影片
                if (topFilms.size() > 1) {
                    intent.putExtra("film", topFilms.get(1));
                    startActivity(intent);
                }
                break;
            case R.id.ll_33:
                //跳转去影片
                if (topFilms.size() > 2) {
                    intent.putExtra("film", topFilms.get(2));
                    startActivity(intent);
                }
                break;
            // The "more" links pass only the type number, the same value that section's query
            // filters on; for example, tv_film_more2 passes 2.
            case R.id.tv_film_more1:
                //去更多电影列表
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.tv_film_more2:
                //去更多电影列表
                intent1.putExtra("type", 2);
                startActivity(intent1);
                break;
            case R.id.tv_film_more3:
                //去更多电影列表
                intent1.putExtra("type", 3);
                startActivity(intent1);
                break;
        }
    }
}
