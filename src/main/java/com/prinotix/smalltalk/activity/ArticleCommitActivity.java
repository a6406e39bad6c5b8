/*
 * Lets the signed-in user write a titled article and save it to the cloud as a Commit record that
 * points at that user. The button handler checks the title, then the content. It then shows the
 * spinner, turns itself off and starts the save. The save callback either closes the screen or
 * turns the button back on for another try.
 */
package com.prinotix.smalltalk.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.Commit;
import com.prinotix.smalltalk.javabean.MyUser;

public class ArticleCommitActivity extends AppCompatActivity {

    private EditText et_content;
    private EditText et_title;
    private FloatingActionButton fab;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_commit);

        TextView tv = (TextView) findViewById(R.id.all_title);
        tv.setText("您的文章");
        ImageView iv_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_content = (EditText) findViewById(R.id.et_articleCommit_content);
        et_title = (EditText) findViewById(R.id.et_articleCommit_title);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        pb = (ProgressBar) findViewById(R.id.pb_articleCommit);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title is checked first, so when both fields are empty only the title message
                // appears. TextUtils.isEmpty also counts a null text as empty.
                if (TextUtils.isEmpty(et_title.getText())) {
                    Snackbar.make(view, "标题不能为空", Snackbar.LENGTH_SHORT)
                            .show();
                } else if (TextUtils.isEmpty(et_content.getText())) {
                    Snackbar.make(view, "内容不能为空", Snackbar.LENGTH_SHORT)
                            .show();

                } else {
                    // The spinner is hidden again in both branches of the save callback, so it
                    // never stays on after a reply arrives. Until then the button is off, so that
                    // a second tap does not save the article twice.
                    pb.setVisibility(View.VISIBLE);
                    fab.setEnabled(false);
                    // The record's author is the current user as cached on the device, read at the
                    // moment of the tap.
                    MyUser user = MyUser.getCurrentUser(MyUser.class);
                    Commit commit = new Commit();
                    // Adding the Editable to "" turns it into a plain String, through its
                    // toString.
                    commit.setContent("" + et_content.getText());
                    commit.setTitle("" + et_title.getText());
                    commit.setMyUser(user);
                    commit.save(new SaveListener<String>() {
                        @Override
                        public void done(String s, BmobException e) {
                            if (e == null) {
                                // The button is not turned back on here, since the activity is
                                // closing.
                                Toast.makeText(getApplicationContext(), "提交成功，等待审核", Toast.LENGTH_SHORT).show();
                                pb.setVisibility(View.GONE);
                                finish();
                            } else {
                                // On failure the typed title and content stay in their fields.
                                // Turning the button back on lets the same tap send them again.
                                pb.setVisibility(View.GONE);
                                fab.setEnabled(true);
                                // Every save error gets this one network message; the error itself
                                // is not shown.
                                Snackbar.make(view, "检查网络", Snackbar.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
                }
            }
        });
    }
}
