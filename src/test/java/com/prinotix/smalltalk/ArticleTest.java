/*
 * Exercises the article screen opened from the feed's first card: its text and writer, the link to
 * the writer's profile, and the like, collect, follow and share actions, with and without a
 * logged-in user. Like, follow and collect each toggle on repeated taps. The counts are checked by
 * reading a freshly started feed after each action, not the article itself. The tests rely on
 * account state in the fixture data: one account has already liked the card, so its first tap
 * removes the like.
 */
package com.prinotix.smalltalk;

import static com.prinotix.smalltalk.TestSupport.click;
import static com.prinotix.smalltalk.TestSupport.clickSnackbarAction;
import static com.prinotix.smalltalk.TestSupport.idle;
import static com.prinotix.smalltalk.TestSupport.list;
import static com.prinotix.smalltalk.TestSupport.login;
import static com.prinotix.smalltalk.TestSupport.snackbar;
import static com.prinotix.smalltalk.TestSupport.start;
import static com.prinotix.smalltalk.TestSupport.text;
import static com.prinotix.smalltalk.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.prinotix.smalltalk.activity.ArticleActivity;
import com.prinotix.smalltalk.activity.ArticleListActivity;
import com.prinotix.smalltalk.activity.LoginActivity;
import com.prinotix.smalltalk.activity.MainActivity;
import com.prinotix.smalltalk.activity.OtherInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /** The newest card (card07, by 小明), opened from the feed as a reader does. */
    private static ActivityController<ArticleActivity> openNewestCard() {
        MainActivity main = start(MainActivity.class, new Intent());
        list(main)
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<ArticleActivity> article =
                Robolectric.buildActivity(ArticleActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        return article;
    }

    private static Menu menu(Activity article) {
        // The collect and share actions live in the toolbar's menu, so tests fire them with
        // performIdentifierAction rather than a view click.
        return ((Toolbar) article.findViewById(R.id.toolbar)).getMenu();
    }

    /** The likes and views counts of the newest card, as the feed shows them. */
    private static String feedCounts() {
        List<String> row = texts(start(MainActivity.class, new Intent()));
        // Offsets are relative to the title in the flattened text list: at+3 is the likes count
        // and at+5 the views count, as FeedTest also asserts. For example, 1 like and 0 views give
        // "1/0"; a new MainActivity on each call reads the counts anew.
        int at = row.indexOf("写给冬天的信");
        return row.get(at + 3) + "/" + row.get(at + 5);
    }

    @Test
    public void articleShowsCardAndWriterAndAsksLoggedOutReaderToLogIn() throws Exception {
        ActivityController<ArticleActivity> controller = openNewestCard();
        ArticleActivity article = controller.get();
        assertEquals("写给冬天的信", ((Toolbar) article.findViewById(R.id.toolbar)).getTitle());
        assertEquals("冬天来了，天黑得很早。\n\n记得给家里打个电话。", text(article, R.id.tv_article_contents));
        assertEquals("小明", text(article, R.id.tv_article_writer_name));
        assertEquals("今天也要好好生活", text(article, R.id.tv_article_qianming));

        // The writer's avatar opens the other-user profile, passing the writer's objectId as the
        // "objectId" extra.
        click(article, R.id.civ_article_head);
        Intent profile = shadowOf(article).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u01", profile.getStringExtra("objectId"));

        // like and collect need a user
        click(article, R.id.fab);
        assertEquals("请先登录", snackbar(article));
        // The snackbar action leads to the login screen; only the started intent is checked, not a
        // running login.
        clickSnackbarAction(article);
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        menu(article).performIdentifierAction(R.id.action_collect, 0);
        idle();
        assertEquals("请先登录", snackbar(article));
        // After the logged-out taps and visit, the counts are still 1 like and 0 views.
        assertEquals("1/0", feedCounts());

        // logged in from there, back on the article: like (小红's, taken back) and follow work
        login("xiaohong", "654321");
        // Pausing and resuming makes the open article pick up the new login without being
        // recreated; the clicks that follow need that user.
        controller.pause().resume();
        idle();
        click(article, R.id.fab);
        assertEquals("取消点赞", snackbar(article));
        click(article, R.id.tv_article_attention);
        assertEquals("您关注了小明", snackbar(article));
    }

    @Test
    public void likeToggleAndViewAreCountedInFeed() throws Exception {
        login("xiaohong", "654321");
        ArticleActivity article = openNewestCard().get();
        // 小红 liked this card already: the first tap takes the like back
        click(article, R.id.fab);
        assertEquals("取消点赞", snackbar(article));
        // With the like removed the feed shows 0 likes and 1 view from this logged-in visit; the
        // second tap restores the like, giving "1/1".
        assertEquals("0/1", feedCounts());
        click(article, R.id.fab);
        assertEquals("点赞+1", snackbar(article));
        assertEquals("1/1", feedCounts());
    }

    @Test
    public void followAndCollectToggleAndShowOnProfileAndList() throws Exception {
        login("dawei", "abc123");
        ArticleActivity article = openNewestCard().get();
        // This account does not follow the writer yet, so the label starts at the follow text and
        // flips after each tap.
        assertEquals("关注", text(article, R.id.tv_article_attention));
        click(article, R.id.tv_article_attention);
        assertEquals("您关注了小明", snackbar(article));
        assertEquals("取消关注", text(article, R.id.tv_article_attention));
        // The profile is started anew after each toggle so its fan count is read fresh: 1 while
        // following, 0 after unfollowing.
        Activity writer = start(OtherInfoActivity.class, new Intent().putExtra("objectId", "u01"));
        assertEquals("1", text(writer, R.id.tv_otherInfo_fans));
        click(article, R.id.tv_article_attention);
        assertEquals("关注", text(article, R.id.tv_article_attention));
        writer = start(OtherInfoActivity.class, new Intent().putExtra("objectId", "u01"));
        assertEquals("0", text(writer, R.id.tv_otherInfo_fans));

        menu(article).performIdentifierAction(R.id.action_collect, 0);
        idle();
        assertEquals("收藏成功", snackbar(article));
        // The list of collected articles is asked for by objectId "u03", which the test treats as
        // the logged-in account; a new list is started after each toggle.
        Intent collected = new Intent().putExtra("objectId", "u03");
        assertTrue(texts(start(ArticleListActivity.class, collected)).contains("写给冬天的信"));
        menu(article).performIdentifierAction(R.id.action_collect, 0);
        idle();
        assertEquals("取消收藏", snackbar(article));
        assertTrue(!texts(start(ArticleListActivity.class, collected)).contains("写给冬天的信"));
    }

    @Test
    public void shareReportsTheChosenPlatform() throws Exception {
        ArticleActivity article = openNewestCard().get();
        menu(article).performIdentifierAction(R.id.action_share, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks item index 3 of the latest dialog shown by the share action; the toast names the
        // platform that item stands for.
        shadowOf(dialog).clickOnItem(3);
        idle();
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }
}
