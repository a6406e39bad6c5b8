/*
 * Hosts two fragments in one container, switched by a two-tab TabLayout, and builds the options
 * menu in code from the current login state. Both fragments are added once and afterwards only
 * shown or hidden, so switching tabs keeps each fragment and its loaded content instead of
 * creating it again. Menu choices other than the two help screens first check for a current user
 * and send a logged-out user to LoginActivity for a result. onResume rebuilds the menu so its
 * first item matches whoever is logged in now.
 */
package com.prinotix.smalltalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.fragment.FilmFragment;
import com.prinotix.smalltalk.fragment.MoodFragment;
import com.prinotix.smalltalk.javabean.MyUser;

/**
 * 主界面：“文章”和“电影”两个标签页，菜单通往登录、个人主页、修改资料、写文章和帮助页面。
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Item ids for the menu built in onCreateOptionsMenu; they start at 1, and MENU_LOGIN and
     * MENU_CHANGE_INFO also serve as request codes for startActivityForResult.
     */
    private static final int MENU_LOGIN = 1;
    private static final int MENU_HOME = 2;
    private static final int MENU_CHANGE_INFO = 3;
    private static final int MENU_COMMIT = 4;
    private static final int MENU_EXPLAIN = 5;
    private static final int MENU_SUGGEST = 6;

    private Fragment moodFragment, filmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        moodFragment = new MoodFragment();
        filmFragment = new FilmFragment();
        // The article fragment is visible first, matching tab 0, which TabLayout selects when the
        // first tab is added.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main, moodFragment)
                .add(R.id.fl_main, filmFragment)
                .hide(filmFragment)
                .commit();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tl_main);
        tabLayout.addTab(tabLayout.newTab().setText("文章"));
        tabLayout.addTab(tabLayout.newTab().setText("电影"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the article tab and any other position the film tab; one
                // transaction shows the chosen fragment and hides the other, so unselect and
                // reselect need no work.
                boolean mood = tab.getPosition() == 0;
                getSupportFragmentManager().beginTransaction()
                        .show(mood ? moodFragment : filmFragment)
                        .hide(mood ? filmFragment : moodFragment)
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 未登录显示“登录”，已登录显示“我的主页”
        if (MyUser.getCurrentUser(MyUser.class) == null) {
            menu.add(0, MENU_LOGIN, 0, "登录");
        } else {
            menu.add(0, MENU_HOME, 0, "我的主页");
        }
        // These four items are added whether or not a user is logged in, so when logged out the
        // order is 登录, 修改资料, 写文章, 使用说明, 建议.
        menu.add(0, MENU_CHANGE_INFO, 0, "修改资料");
        menu.add(0, MENU_COMMIT, 0, "写文章");
        menu.add(0, MENU_EXPLAIN, 0, "使用说明");
        menu.add(0, MENU_SUGGEST, 0, "建议");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyUser user = MyUser.getCurrentUser(MyUser.class);
        int id = item.getItemId();
        // The two help screens are tested first so they open for everyone; every later choice
        // needs a current user, and a logged-out user reaching them goes to LoginActivity
        // whichever item was picked.
        if (id == MENU_EXPLAIN) {
            startActivity(new Intent(this, IconExplainActivity.class));
        } else if (id == MENU_SUGGEST) {
            startActivity(new Intent(this, IconSuggestActivity.class));
        } else if (user == null) {
            //需要登录的功能先去登录
            startActivityForResult(new Intent(this, LoginActivity.class), MENU_LOGIN);
        } else if (id == MENU_HOME) {
            Intent intent = new Intent(this, OtherInfoActivity.class);
            // The profile screen is given the user's own objectId.
            intent.putExtra("objectId", user.getObjectId());
            startActivity(intent);
        } else if (id == MENU_CHANGE_INFO) {
            startActivityForResult(new Intent(this, ChangeInfoActivity.class), MENU_CHANGE_INFO);
        } else if (id == MENU_COMMIT) {
            startActivity(new Intent(this, ArticleCommitActivity.class));
        } else {
            // Any id not handled above, including MENU_LOGIN while a user is logged in, goes to
            // the default handling, whose result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 回到前台时菜单跟随当前用户（可能在别的页面登录了）
        invalidateOptionsMenu();
    }
}
