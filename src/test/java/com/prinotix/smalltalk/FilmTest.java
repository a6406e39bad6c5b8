/*
 * Covers the film tab and the screens it leads to: a 3x3 tile grid with three films per section, a
 * "more" list per section with paging, a film's detail page with collecting, and its comment list
 * with sending, pull-to-refresh and paging. Many steps start a new activity after changing state
 * so a list is loaded afresh, while an activity left open is used to check what it shows without a
 * reload. The films() helper reads every row from the adapter; rows() reads only the rows on
 * screen. The network is switched off with setNetwork for the steps that must fail.
 */
package com.prinotix.smalltalk;

import static com.prinotix.smalltalk.TestSupport.click;
import static com.prinotix.smalltalk.TestSupport.clickSnackbarAction;
import static com.prinotix.smalltalk.TestSupport.follow;
import static com.prinotix.smalltalk.TestSupport.idle;
import static com.prinotix.smalltalk.TestSupport.list;
import static com.prinotix.smalltalk.TestSupport.login;
import static com.prinotix.smalltalk.TestSupport.scrollToEnd;
import static com.prinotix.smalltalk.TestSupport.setNetwork;
import static com.prinotix.smalltalk.TestSupport.snackbar;
import static com.prinotix.smalltalk.TestSupport.start;
import static com.prinotix.smalltalk.TestSupport.text;
import static com.prinotix.smalltalk.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.prinotix.smalltalk.activity.CommentListActivity;
import com.prinotix.smalltalk.activity.FilmActivity;
import com.prinotix.smalltalk.activity.FilmListActivity;
import com.prinotix.smalltalk.activity.LoginActivity;
import com.prinotix.smalltalk.activity.MainActivity;
import com.prinotix.smalltalk.activity.MoreFilmListActivity;
import com.prinotix.smalltalk.activity.OtherInfoActivity;
import com.prinotix.smalltalk.adapter.CommentAdapter;
import com.prinotix.smalltalk.adapter.FilmAdapter;
import com.prinotix.smalltalk.javabean.Comment;
import com.prinotix.smalltalk.javabean.Film;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilmTest {
    /**
     * Tile views in row order: the first digit is the section, matching tv_film_more1 and
     * tv_film_more2, and the second digit is the tile within that section.
     */
    private static final int[] TILES = {R.id.tv_film_11, R.id.tv_film_12, R.id.tv_film_13, R.id.tv_film_21,
            R.id.tv_film_22, R.id.tv_film_23, R.id.tv_film_31, R.id.tv_film_32, R.id.tv_film_33};

    @Test
    public void filmPageShowsNewestOfEachTypeAndLeadsOn() throws Exception {
        MainActivity main = filmTab();
        List<String> tiles = new ArrayList<>();
        for (int id : TILES) {
            tiles.add(text(main, id));
        }
        // The expected list is row-major: the three tiles of section 1, then section 2, then
        // section 3.
        assertEquals(Arrays.asList("孤注一掷", "消失的她", "封神第一部", "射雕英雄传：侠之大者", "唐探1900",
                "哪吒之魔童闹海", "大话西游之大圣娶亲", "活着", "霸王别姬"), tiles);

        // ll_21 is the clickable container of tile tv_film_21; the film it opens shows the same
        // name as that tile.
        click(main, R.id.ll_21);
        Activity film = follow(main);
        assertTrue(film instanceof FilmActivity);
        assertEquals("射雕英雄传：侠之大者", text(film, R.id.all_title));

        click(main, R.id.tv_film_more2);
        Activity more = follow(main);
        assertEquals("即将上线", text(more, R.id.all_title));
        // The "more" list for section 2 holds exactly the three films its tiles show, in the same
        // order.
        assertEquals(Arrays.asList("射雕英雄传：侠之大者", "唐探1900", "哪吒之魔童闹海"), films(more));

        // no network: the film page shows the error view instead of the tiles
        setNetwork(false);
        // A fresh film tab is built with the network off, so the error text is shown and the first
        // tile's name is absent.
        List<String> failed = texts(filmTab());
        assertTrue(failed.toString(), failed.contains("加载失败，请检查网络"));
        assertTrue(!failed.contains("孤注一掷"));
    }

    @Test
    public void sectionWithTwoFilmsShowsThemAndItsEmptyTileOpensNothing() throws Exception {
        MainActivity main = filmTab();
        click(main, R.id.ll_21);
        // 射雕英雄传：侠之大者 leaves type 2 in the cloud, so two films of that type are left
        Film film = (Film) follow(main).getIntent().getSerializableExtra("film");
        // The film's type sits in a private field, so reflection sets it to 4, which moves the
        // film out of section 2. update() saves the change, and idle() lets the save finish before
        // the tab is rebuilt.
        Field type = Film.class.getDeclaredField("type");
        type.setAccessible(true);
        type.set(film, 4);
        film.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
            }
        });
        idle();

        main = filmTab();
        // The two films left in the section move into the first two tiles, and the third tile
        // stays empty.
        assertEquals("唐探1900", text(main, R.id.tv_film_21));
        assertEquals("哪吒之魔童闹海", text(main, R.id.tv_film_22));
        click(main, R.id.ll_23);
        // Clicking the empty tile starts nothing, so getNextStartedActivity returns null.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moreFilmsPageByPageAndOpenOne() throws Exception {
        MainActivity main = filmTab();
        click(main, R.id.tv_film_more1);
        Activity more = follow(main);
        assertEquals("影院热映", text(more, R.id.all_title));
        // The first page holds five films, newest first; getChildAt(1) below is the second visible
        // row.
        assertEquals(Arrays.asList("孤注一掷", "消失的她", "封神第一部", "长安三万里", "满江红"), films(more));

        list(more).getChildAt(1).performClick();
        assertEquals("消失的她", text(follow(more), R.id.all_title));

        // load-more adds the sixth, oldest film of type 1 after the five newest, then ends
        scrollToEnd(more);
        // 5 + 1 = 6 films: the second page brought only one, and the next scroll gets none and
        // shows the end footer.
        assertEquals(Arrays.asList("孤注一掷", "消失的她", "封神第一部", "长安三万里", "满江红", "流浪地球2"),
                films(more));
        scrollToEnd(more);
        assertTrue(texts(more).toString(), texts(more).contains("没有更多了"));
    }

    /** A short screen, so the list's footer is bound only when scrolled to. */
    @Test
    @Config(qualifiers = "h160dp")
    public void collectMovesFilmInAndOutOfUsersList() throws Exception {
        login("xiaoming", "123456");
        Activity film = openFilm10();
        assertEquals("孤注一掷", text(film, R.id.all_title));
        assertEquals("程序员被骗出境，深陷网络诈骗团伙。", text(film, R.id.tv_film_description));
        assertEquals("收藏", text(film, R.id.tv_film_collect));
        Intent mine = new Intent().putExtra("objectId", "u01");
        // A newly started list of this user's collected films is empty before the film is
        // collected.
        assertEquals(0, list(start(FilmListActivity.class, mine)).getAdapter().getItemCount());

        // Collecting flips the label, and a newly started FilmListActivity then shows that one
        // film.
        click(film, R.id.tv_film_collect);
        assertEquals("取消收藏", text(film, R.id.tv_film_collect));
        FilmListActivity collected = start(FilmListActivity.class, mine);
        assertEquals(Arrays.asList("孤注一掷"), films(collected));
        list(collected).getChildAt(0).performClick();
        Activity again = follow(collected);
        assertEquals("孤注一掷", text(again, R.id.all_title));
        // A detail page opened again from the collected list shows the collected state by its own
        // load.
        assertEquals("取消收藏", text(again, R.id.tv_film_collect));

        click(film, R.id.tv_film_collect);
        assertEquals("收藏", text(film, R.id.tv_film_collect));
        // After uncollecting, a newly started list is empty, while the earlier list activity still
        // shows the film it loaded.
        assertEquals(0, list(start(FilmListActivity.class, mine)).getAdapter().getItemCount());
        // scrolled to its footer, the open list loads the next page: empty now, so paging ends
        scrollToEnd(collected);
        assertEquals(Arrays.asList("孤注一掷"), films(collected));
        assertTrue(texts(collected).toString(), texts(collected).contains("没有更多了"));
    }

    @Test
    public void loggedOutCollectAndSendAskToLogIn() throws Exception {
        Activity film = openFilm10();
        // Logged out, collecting is refused and the label keeps its uncollected text.
        click(film, R.id.tv_film_collect);
        assertEquals("请先登录", snackbar(film));
        assertEquals("收藏", text(film, R.id.tv_film_collect));
        clickSnackbarAction(film);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(film).getNextStartedActivity().getComponent().getClassName());

        ((EditText) film.findViewById(R.id.et_film_comment)).setText("好看");
        click(film, R.id.btn_film_send);
        assertEquals("请先登录", snackbar(film));
    }

    @Test
    public void commentsNewestFirstOpenWriterAndRefresh() throws Exception {
        login("xiaohong", "654321");
        Activity film = openFilm10();
        click(film, R.id.tv_film_comments);
        CommentListActivity comments = (CommentListActivity) follow(film);
        // rows() reads the rows on screen: three comments, newest first.
        List<String> before = rows(comments, R.id.tv_comment_content);
        assertEquals(Arrays.asList("演员演得很真实。", "看完以后赶紧提醒了家里人。", "剧情很紧凑，值得一看。"), before);
        assertEquals("小明", rows(comments, R.id.tv_comment_nick).get(0));

        // Tapping a comment row opens its writer's profile with objectId u01.
        list(comments).getChildAt(0).performClick();
        Intent writer = shadowOf(comments).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), writer.getComponent().getClassName());
        assertEquals("u01", writer.getStringExtra("objectId"));

        comments.onRefresh();
        idle();
        // A refresh with nothing new leaves the same rows on screen.
        assertEquals(before, rows(comments, R.id.tv_comment_content));

        // write a comment: empty is refused, a sent one clears the field and comes first
        click(film, R.id.btn_film_send);
        assertEquals("评论不能为空", snackbar(film));
        ((EditText) film.findViewById(R.id.et_film_comment)).setText("第二次看更感动");
        click(film, R.id.btn_film_send);
        assertEquals("评论成功", snackbar(film));
        assertEquals("", text(film, R.id.et_film_comment));
        // The comment list opened earlier needs a refresh to show the new comment.
        comments.onRefresh();
        idle();
        // the new comment comes first, and the old top row is shown once
        assertEquals(Arrays.asList("第二次看更感动", "演员演得很真实。", "看完以后赶紧提醒了家里人。"),
                rows(comments, R.id.tv_comment_content).subList(0, 3));
        assertEquals("小红", rows(comments, R.id.tv_comment_nick).get(0));
        click(film, R.id.tv_film_comments);
        // A comment list opened fresh also shows the new comment first.
        assertEquals("第二次看更感动", rows(follow(film), R.id.tv_comment_content).get(0));

        // five more than one pull brings: the next two pulls show them all, each once, in order
        for (int i = 1; i <= 5; i++) {
            ((EditText) film.findViewById(R.id.et_film_comment)).setText("第" + i + "条");
            click(film, R.id.btn_film_send);
        }
        comments.onRefresh();
        idle();
        comments.onRefresh();
        idle();
        List<String> all = new ArrayList<>();
        // getAllData reads the adapter rather than the screen, so rows below the visible ones are
        // checked as well.
        for (Comment comment : ((CommentAdapter) list(comments).getAdapter()).getAllData()) {
            all.add(comment.getContent());
        }
        assertEquals(Arrays.asList("第5条", "第4条", "第3条", "第2条", "第1条", "第二次看更感动", "演员演得很真实。"),
                all.subList(0, 7));
    }

    @Test
    public void pullStopsRefreshingAndAFailedFirstLoadCanBeTriedAgain() throws Exception {
        MainActivity main = filmTab();
        click(main, R.id.ll_12);
        Activity film = follow(main);
        click(film, R.id.tv_film_comments);
        CommentListActivity comments = (CommentListActivity) follow(film);
        // The list's parent is the SwipeRefreshLayout. The test turns refreshing on itself and
        // expects onRefresh to turn it off, here for a film whose list stays empty.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list(comments).getParent();
        pull.setRefreshing(true);
        comments.onRefresh();
        idle();
        assertEquals(0, list(comments).getAdapter().getItemCount());
        assertFalse(pull.isRefreshing());

        // a failed pull on a shown list
        MoreFilmListActivity more = start(MoreFilmListActivity.class, new Intent().putExtra("type", 1));
        setNetwork(false);
        pull = (SwipeRefreshLayout) list(more).getParent();
        pull.setRefreshing(true);
        more.onRefresh();
        idle();
        assertFalse(pull.isRefreshing());
        // the film not found yet: a pull has nothing to ask for
        comments = start(CommentListActivity.class, new Intent().putExtra("objectId", "film10"));
        pull = (SwipeRefreshLayout) list(comments).getParent();
        pull.setRefreshing(true);
        comments.onRefresh();
        idle();
        assertFalse(pull.isRefreshing());
        // a failed first load says so and shows the list, where a pull tries again
        more = start(MoreFilmListActivity.class, new Intent().putExtra("type", 1));
        // The first load fails with a toast, yet the list container is shown; once the network is
        // back, a pull loads the first page of five films.
        assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(((SwipeRefreshLayout) list(more).getParent()).isShown());
        setNetwork(true);
        more.onRefresh();
        idle();
        assertEquals(5, films(more).size());
    }

    private static MainActivity filmTab() {
        // Builds a fresh main screen, selects tab index 1 for the films, and waits so the tiles
        // are filled before returning.
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(1).select();
        idle();
        return main;
    }

    /** 孤注一掷, the first tile of the film page. */
    private static Activity openFilm10() throws Exception {
        // Opens the detail page by clicking the container ll_11 of the first tile and returns the
        // activity that follow() yields.
        MainActivity main = filmTab();
        click(main, R.id.ll_11);
        return follow(main);
    }

    /** The names of the films in the list, all rows. */
    private static List<String> films(Activity activity) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data, so rows that are off screen are included too.
        for (Film film : ((FilmAdapter) list(activity).getAdapter()).getAllData()) {
            out.add(film.getFilm_name());
        }
        return out;
    }

    /** The texts of the view id in the rows on screen, top to bottom. */
    private static List<String> rows(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // Rows without that view id, such as a footer, are skipped.
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }
}
