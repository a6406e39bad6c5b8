/*
 * Drives the article submission screen as a logged-in user through its checks in order: an empty
 * title is refused first, then an empty content, and only when both are filled does the submit
 * button close the screen with a toast. It then queries the Bmob store for a Commit matching the
 * title, content and author. It calls idle() before counting, so the asynchronous FindListener has
 * filled the result list by the time of the assertion.
 */
package com.prinotix.smalltalk;

import static com.prinotix.smalltalk.TestSupport.click;
import static com.prinotix.smalltalk.TestSupport.idle;
import static com.prinotix.smalltalk.TestSupport.login;
import static com.prinotix.smalltalk.TestSupport.snackbar;
import static com.prinotix.smalltalk.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.prinotix.smalltalk.activity.ArticleCommitActivity;
import com.prinotix.smalltalk.javabean.Commit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleCommitTest {

    @Test
    public void emptyTitleThenEmptyContentThenSavedForReview() {
        login("xiaoming", "123456");
        ArticleCommitActivity commit = start(ArticleCommitActivity.class, new Intent());
        EditText title = commit.findViewById(R.id.et_articleCommit_title);
        EditText content = commit.findViewById(R.id.et_articleCommit_content);

        // Both fields are empty here, yet the title message is the one shown, so the title is
        // checked before the content.
        click(commit, R.id.fab);
        assertEquals("标题不能为空", snackbar(commit));
        title.setText("初雪");
        click(commit, R.id.fab);
        assertEquals("内容不能为空", snackbar(commit));
        // A refused submit leaves the screen open, and the later success assertions use this same
        // instance.
        assertFalse(commit.isFinishing());

        content.setText("今天下了第一场雪。");
        click(commit, R.id.fab);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(commit.isFinishing());

        // the Commit is stored with its title, content and author
        BmobQuery<Commit> query = new BmobQuery<>();
        query.addWhereEqualTo("title", "初雪");
        query.addWhereEqualTo("content", "今天下了第一场雪。");
        // "u01" is the objectId the test expects for the account logged in at the start.
        query.addWhereEqualTo("myUser", "u01");
        // Declared final so the anonymous listener can append to it; the count stays 0 if done has
        // not run by the time of the assertion.
        final List<Commit> found = new ArrayList<>();
        query.findObjects(new FindListener<Commit>() {
            @Override
            public void done(List<Commit> list, BmobException e) {
                found.addAll(list);
            }
        });
        idle();
        assertEquals(1, found.size());
    }
}
