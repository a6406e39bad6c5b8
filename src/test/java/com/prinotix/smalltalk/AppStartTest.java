/*
 * Robolectric tests of the start screen. The launcher intent must resolve to MainActivity, and the
 * two tabs must swap the article feed and the film list. The options menu must open the help
 * screens for everyone, send a logged-out user to login, and offer the user's own profile after a
 * login. TestSupport helpers start activities, run the main looper, read visible texts, follow
 * started activities and log in.
 */
package com.prinotix.smalltalk;

import static com.prinotix.smalltalk.TestSupport.follow;
import static com.prinotix.smalltalk.TestSupport.idle;
import static com.prinotix.smalltalk.TestSupport.list;
import static com.prinotix.smalltalk.TestSupport.login;
import static com.prinotix.smalltalk.TestSupport.start;
import static com.prinotix.smalltalk.TestSupport.text;
import static com.prinotix.smalltalk.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.prinotix.smalltalk.activity.ArticleActivity;
import com.prinotix.smalltalk.activity.IconExplainActivity;
import com.prinotix.smalltalk.activity.IconSuggestActivity;
import com.prinotix.smalltalk.activity.LoginActivity;
import com.prinotix.smalltalk.activity.MainActivity;
import com.prinotix.smalltalk.activity.OtherInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensFeedThenFilmTab() {
        // The package manager reports the launcher activity from the manifest, so this checks that
        // MainActivity is the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.prinotix.smalltalk");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, launch);
        List<String> feed = texts(main);
        // Tab 0 is active at start, so an article title must appear and a film name must not,
        // which holds only while the film fragment is hidden.
        assertTrue(feed.toString(), feed.contains("写给冬天的信"));
        assertTrue(!feed.contains("孤注一掷"));

        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(1).select();
        // Selecting the tab commits a fragment transaction, which runs only once the main looper
        // is idled.
        idle();
        List<String> films = texts(main);
        for (String name : new String[] {"孤注一掷", "射雕英雄传：侠之大者", "大话西游之大圣娶亲"}) {
            assertTrue(films.toString(), films.contains(name));
        }
        // After tab 1 is selected all three films show and the article title is gone, since the
        // article fragment is now hidden.
        assertTrue(!films.contains("写给冬天的信"));
    }

    @Test
    public void menuLeadsToScreensAndNeedsLoginForOwnOnes() throws Exception {
        // setup() drives the activity through create, start and resume, so the menu is already
        // built.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        // setSupportActionBar made this toolbar host the options menu, so its Menu holds the items
        // built in onCreateOptionsMenu.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu();
        // Logged out, the order is 登录, 修改资料, 写文章, 使用说明, 建议, so index 2 is 写文章 and indices 3 and 4
        // are the help screens.
        assertEquals("登录", menu.getItem(0).getTitle());

        // 写文章 needs a user: LoginActivity for a result
        menu.performIdentifierAction(menu.getItem(2).getItemId(), 0);
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // A logged-out 写文章 takes the user == null branch, which starts LoginActivity for a result
        // instead of the article editor.
        assertEquals(LoginActivity.class.getName(), forResult.intent.getComponent().getClassName());

        // the help screens open for everyone, with their titles
        menu.performIdentifierAction(menu.getItem(3).getItemId(), 0);
        Activity explain = follow(main);
        assertTrue(explain instanceof IconExplainActivity);
        assertEquals("使用说明", text(explain, R.id.all_title));
        explain.findViewById(R.id.iv_title_back).performClick();
        // The back icon of the shared title bar finishes the help screen.
        assertTrue(explain.isFinishing());
        menu.performIdentifierAction(menu.getItem(4).getItemId(), 0);
        Activity suggest = follow(main);
        assertTrue(suggest instanceof IconSuggestActivity);
        assertEquals("建议", text(suggest, R.id.all_title));

        // logged in from an article: back on the main screen, the menu offers the user's own profile
        list(main).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Pausing here lets the later resume run MainActivity.onResume, whose menu rebuild is what
        // the rest of the test checks.
        controller.pause();
        assertTrue(follow(main) instanceof ArticleActivity);
        login("xiaoming", "123456");
        controller.resume();
        idle();
        // After login and resume the rebuilt menu's item 0 is 我的主页, and choosing it starts
        // OtherInfoActivity with the logged-in user's objectId.
        assertEquals("我的主页", menu.getItem(0).getTitle());
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("u01", home.getStringExtra("objectId"));
    }
}
