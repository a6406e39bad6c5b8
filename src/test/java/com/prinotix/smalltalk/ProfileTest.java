/*
 * Robolectric tests of a user's profile screen and the screens it links to, checked through the
 * texts on screen and the app's user bean. Each screen is started through TestSupport.start, and
 * each click goes through TestSupport.click; both run the main looper, so the cloud answers posted
 * there are on screen before any assertion. The helpers opens and tapRow check the intent the app
 * started next, meaning its target class and its objectId extra, and opens returns that intent so
 * the test can start the same screen. In the follow test the order matters: login comes before the
 * profile opens, and after each change the test starts a new profile to read the state again.
 */
package com.prinotix.smalltalk;

import static com.prinotix.smalltalk.TestSupport.click;
import static com.prinotix.smalltalk.TestSupport.idle;
import static com.prinotix.smalltalk.TestSupport.list;
import static com.prinotix.smalltalk.TestSupport.login;
import static com.prinotix.smalltalk.TestSupport.snackbar;
import static com.prinotix.smalltalk.TestSupport.start;
import static com.prinotix.smalltalk.TestSupport.text;
import static com.prinotix.smalltalk.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.prinotix.smalltalk.activity.ArticleListActivity;
import com.prinotix.smalltalk.activity.AttentionListActivity;
import com.prinotix.smalltalk.activity.ChangeInfoActivity;
import com.prinotix.smalltalk.activity.FansListActivity;
import com.prinotix.smalltalk.activity.FilmListActivity;
import com.prinotix.smalltalk.activity.MoreInfoActivity;
import com.prinotix.smalltalk.activity.OtherInfoActivity;
import com.prinotix.smalltalk.javabean.MyUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileShowsUserAndLinksToItsScreens() throws Exception {
        // With nobody logged in, profile u01 must show one followed user and no fans.
        OtherInfoActivity p = profile("u01");
        assertEquals("小明", text(p, R.id.tv_otherInfo_name));
        assertEquals("今天也要好好生活", text(p, R.id.tv_otherInfo_signature));
        assertEquals("1", text(p, R.id.tv_otherInfo_attention));
        assertEquals("0", text(p, R.id.tv_otherInfo_fans));
        // Glide keeps its request on the view it loads into
        assertNotNull(p.findViewById(R.id.civ_otherInfo_userPic).getTag());
        assertNotNull(p.findViewById(R.id.iv_otherInfo_bg).getTag());
        assertEquals("", text(p, R.id.tv_otherInfo_addAttention)); // nobody logged in

        opens(p, R.id.tv_otherInfo_article, ArticleListActivity.class, "u01");
        opens(p, R.id.tv_otherInfo_film, FilmListActivity.class, "u01");
        opens(p, R.id.ll_otherInfo_fans, FansListActivity.class, "u01");
        // MoreInfoActivity is started with the very intent the profile sent, so it loads whatever
        // objectId the profile passed.
        Activity more = start(MoreInfoActivity.class, opens(p, R.id.tv_otherInfo_moreInfo, MoreInfoActivity.class, "u01"));
        assertEquals("基本信息", text(more, R.id.all_title));
        assertEquals("男", text(more, R.id.tv_moreInfo_sex));
        assertEquals("13800000001", text(more, R.id.tv_moreInfo_phone));
        assertEquals("123456789", text(more, R.id.tv_moreInfo_qq));
        assertEquals("xiaoming_wb", text(more, R.id.tv_moreInfo_weibo));

        Activity following = start(AttentionListActivity.class,
                opens(p, R.id.ll_otherInfo_attention, AttentionListActivity.class, "u01"));
        // Index 0 is the screen title, and indices 1 and 2 are the first row's name and signature.
        assertEquals(Arrays.asList("关注列表", "小红", "喜欢电影和旅行"), texts(following).subList(0, 3));
        // Tapping the first followed user must open that user's profile, u02.
        tapRow(following, 0, "u02");
    }

    @Test
    public void followAndUnfollowAreSeenByProfileAndFans() throws Exception {
        // login idles the looper, so the login answer has arrived before the profile reads who is
        // logged in; the account is the one tapRow later finds as u03.
        login("dawei", "abc123");
        OtherInfoActivity p = profile("u02");
        assertEquals("关注", text(p, R.id.tv_otherInfo_addAttention));
        assertEquals("1", text(p, R.id.tv_otherInfo_fans));
        Activity fans = start(FansListActivity.class, opens(p, R.id.ll_otherInfo_fans, FansListActivity.class, "u02"));
        assertEquals(Arrays.asList("粉丝列表", "小明", "今天也要好好生活"), texts(fans).subList(0, 3));
        // Before the follow, the logged-in user must not be among u02's fans.
        assertFalse(texts(fans).contains("大伟"));

        // The follow is saved and its answer is handled during click's idle, so the Snackbar and
        // the new button text can be read right away.
        click(p, R.id.tv_otherInfo_addAttention);
        assertEquals("您关注了小红", snackbar(p));
        assertEquals("取消关注", text(p, R.id.tv_otherInfo_addAttention));
        // A freshly started profile shows the follow state and fan count as read back from the
        // store, not only the text the button set on itself.
        p = profile("u02");
        assertEquals("取消关注", text(p, R.id.tv_otherInfo_addAttention));
        assertEquals("2", text(p, R.id.tv_otherInfo_fans));
        fans = start(FansListActivity.class, opens(p, R.id.ll_otherInfo_fans, FansListActivity.class, "u02"));
        // subList(1, 4) skips the title; the new fan is listed before the earlier one, and the two
        // tapRow calls check rows 0 and 1 in that order.
        assertEquals(Arrays.asList("大伟", "多读书，多看电影", "小明"), texts(fans).subList(1, 4));
        tapRow(fans, 0, "u03");
        tapRow(fans, 1, "u01");

        // The same button now unfollows, and the fresh profile below must show the count back at
        // 1.
        click(p, R.id.tv_otherInfo_addAttention);
        assertEquals("您取消关注小红", snackbar(p));
        assertEquals("关注", text(p, R.id.tv_otherInfo_addAttention));
        p = profile("u02");
        assertEquals("1", text(p, R.id.tv_otherInfo_fans));
        fans = start(FansListActivity.class, opens(p, R.id.ll_otherInfo_fans, FansListActivity.class, "u02"));
        assertEquals("小明", texts(fans).get(1));
        assertFalse(texts(fans).contains("大伟"));
    }

    @Test
    public void newAccountsOwnProfileOpensWithoutAvatar() {
        MyUser user = new MyUser();
        user.setUsername("newbie");
        user.setPassword("pw1234");
        // The listener only runs when the looper idles below, so an error in signUp fails the test
        // during idle().
        user.signUp(new SaveListener<MyUser>() {
            @Override
            public void done(MyUser saved, BmobException e) {
                assertNull(e);
            }
        });
        idle();
        // The test relies on signUp leaving the new account logged in, so its store-given objectId
        // can be read here.
        String id = MyUser.getCurrentUser(MyUser.class).getObjectId();
        OtherInfoActivity p = profile(id);
        // No picture on the account means no Glide request was made, so the tag stays null, unlike
        // the seeded profile checked above.
        assertNull(p.findViewById(R.id.civ_otherInfo_userPic).getTag());
        assertEquals("0", text(p, R.id.tv_otherInfo_attention));
        assertEquals("0", text(p, R.id.tv_otherInfo_fans));
        opens(p, R.id.tv_otherInfo_moreInfo, MoreInfoActivity.class, id);
    }

    @Test
    public void changeInfoKeepsBlankFieldsWritesPhoneAndRejectsBadPhone() {
        login("xiaoming", "123456");
        ChangeInfoActivity edit = start(ChangeInfoActivity.class, new Intent());
        type(edit, R.id.et_changeInfo_nick, "明明");
        type(edit, R.id.et_changeInfo_qq, "55555");
        // "12345" is not a valid mobile number, so the save must be refused: a Snackbar appears,
        // the screen stays open, and the nick is unchanged.
        type(edit, R.id.et_changeInfo_phone, "12345");
        click(edit, R.id.tv_changeInfo_save);
        assertEquals("请输入正确的手机号", snackbar(edit));
        assertFalse(edit.isFinishing());
        // The nick typed into the same form was not written either, so the whole save is rejected,
        // not only the phone.
        assertEquals("小明", MyUser.getCurrentUser(MyUser.class).getNick());

        type(edit, R.id.et_changeInfo_phone, "13811112222");
        click(edit, R.id.tv_changeInfo_save);
        // After a valid save, the screen must set result code 5 and finish.
        assertEquals(5, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        MyUser me = MyUser.getCurrentUser(MyUser.class);
        assertEquals("明明", me.getNick());
        // The signature was left blank and keeps its old value, so blank fields are not written
        // over.
        assertEquals("今天也要好好生活", me.getQianming());
        // A newly started MoreInfoActivity reads the saved row, so this checks the store, not the
        // edit form.
        Activity more = start(MoreInfoActivity.class, new Intent().putExtra("objectId", "u01"));
        assertEquals("男", text(more, R.id.tv_moreInfo_sex));
        assertEquals("13811112222", text(more, R.id.tv_moreInfo_phone));
        assertEquals("55555", text(more, R.id.tv_moreInfo_qq));
        assertEquals("xiaoming_wb", text(more, R.id.tv_moreInfo_weibo));

        // all blank: only the phone is written, as empty
        edit = start(ChangeInfoActivity.class, new Intent());
        click(edit, R.id.tv_changeInfo_save);
        assertEquals(5, shadowOf(edit).getResultCode());
        me = MyUser.getCurrentUser(MyUser.class);
        // An empty phone is accepted where "12345" was refused, so a blank phone does not count as
        // a bad number.
        assertEquals("", me.getMobilePhoneNumber());
        assertEquals("明明", me.getNick());
        assertEquals("55555", me.getQq());
    }

    /**
     * Every profile is opened the way the app does it, with the user's objectId in the "objectId"
     * extra.
     */
    private static OtherInfoActivity profile(String objectId) {
        return start(OtherInfoActivity.class, new Intent().putExtra("objectId", objectId));
    }

    /** Clicks the view and checks the screen the app opened, with the user's objectId; returns its intent. */
    private static Intent opens(Activity from, int id, Class<?> type, String objectId) {
        click(from, id);
        // getNextStartedActivity takes the intent off Robolectric's queue; if nothing was started
        // it returns null, and the next line then fails the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertEquals(objectId, next.getStringExtra("objectId"));
        return next;
    }

    private static void tapRow(Activity list, int row, String objectId) {
        RecyclerView rv = list(list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // must be on screen.
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OtherInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(objectId, next.getStringExtra("objectId"));
    }

    /**
     * setText goes straight into the field without key events; the screen reads the values only
     * when save is clicked.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
