/*
 * Shows another user's profile: nickname, signature, pictures, following and follower counts, and
 * a follow toggle. The user is fetched by the objectId in the intent and kept in the user field.
 * Every later step reads that field, so all setup except the back button runs inside the fetch's
 * success callback. If someone is logged in, a relation query decides the toggle's label. The
 * label itself then acts as the follow state, which each click reads and flips after a successful
 * update of the current user. The remaining views link to this user's info, articles, films,
 * following list and followers.
 */
package com.prinotix.smalltalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.MyUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherInfoActivity extends AppCompatActivity {
    private FloatingActionButton fab_back;
    private CircleImageView civ;
    private ImageView iv_pic;
    private MyUser user, current;
    private TextView tv_nick, tv_sign, tv_more_info, tv_film, tv_article, tv_attention, tv_fans, tv_addAttenton;
    private LinearLayout ll, ll_attention, ll_fans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);
        // Null when no one is logged in. In that case the toggle never gets a listener and keeps
        // its layout text.
        current = MyUser.getCurrentUser(MyUser.class);
        String objectId = getIntent().getStringExtra("objectId");
        initView();
        fab_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BmobQuery<MyUser> object = new BmobQuery<>();
        object.getObject(objectId, new QueryListener<MyUser>() {

            @Override
            public void done(MyUser object, BmobException e) {
                // On failure nothing below runs, so the page keeps its layout contents and only
                // the back button works.
                if (e == null && object != null) {
                    // Must be set before setInfo, attentionQuery and fansQuery run, because all
                    // three read it.
                    user = object;
                    if(current != null){
                        BmobQuery<MyUser> query = new BmobQuery<>();
                        BmobPointer pointer = new BmobPointer(current);
                        // Looks for this profile among the users the current user follows, to decide
                        // whether it is already followed.
                        query.addWhereRelatedTo("attention", pointer);
                        // Narrows the match to this one user, so the reply holds either no users
                        // or this user.
                        query.addWhereEqualTo("objectId", user.getObjectId());
                        query.findObjects(new FindListener<MyUser>() {
                            @Override
                            public void done(List<MyUser> object, BmobException e) {
                                if (e == null) {
                                    List<String> list = new ArrayList<>();
                                    for (int i = 0; i < object.size(); i++) {
                                        list.add(object.get(i).getObjectId());
                                    }
                                    // Because of the objectId filter, this is true exactly when
                                    // the reply is not empty.
                                    if (list.contains(user.getObjectId())) {
                                        tv_addAttenton.setText("取消关注");
                                    } else {
                                        tv_addAttenton.setText("关注");
                                    }
                                    // The listener is attached only after the relation check
                                    // succeeds. Until then, and after a failed check, taps on the
                                    // toggle do nothing.
                                    tv_addAttenton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (user != null) {
                                                // The label is the only record of the follow state.
                                                // Appending "" turns the CharSequence into a String
                                                // for the comparisons.
                                                String s = tv_addAttenton.getText() + "";
                                                if (s.equals("关注")) {
                                                    BmobRelation relation = new BmobRelation();
                                                    // The relation holds only this user. Saving it
                                                    // through current.update adds the link to the
                                                    // current user's attention relation without
                                                    // rewriting the other entries.
                                                    relation.add(user);
                                                    current.setAttention(relation);
                                                    current.update(new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {
                                                            // The label flips only on success. On an error
                                                            // nothing is shown and the label stays, so the next
                                                            // tap retries the same action.
                                                            if (e == null) {
                                                                Snackbar.make(ll, "您关注了" + user.getNick(), Snackbar.LENGTH_SHORT).show();
                                                                tv_addAttenton.setText("取消关注");
                                                            }
                                                        }
                                                    });
                                                } else if (s.equals("取消关注")) {
                                                    BmobRelation relation = new BmobRelation();
                                                    // This relation marks this user for removal from the
                                                    // current user's attention relation when the update
                                                    // runs.
                                                    relation.remove(user);
                                                    current.setAttention(relation);
                                                    current.update(new UpdateListener() {
                                                        @Override
                                                        public void done(BmobException e) {
                                                            if (e == null) {
                                                                Snackbar.make(ll, "您取消关注" + user.getNick(), Snackbar.LENGTH_SHORT).show();
                                                                tv_addAttenton.setText("关注");
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    });

                                } else {
                                    Log.i("bmob", "失败：" + e.getMessage());
                                }
                            }
                        });
                    }

                    // These run before the follow check returns. They depend only on the fetched
                    // user, not on current.
                    setInfo();

                    attentionQuery();
                    fansQuery();

                    tv_more_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OtherInfoActivity.this, MoreInfoActivity.class);
                            // Each linked screen receives this profile's objectId to identify the
                            // user.
                            intent.putExtra("objectId", user.getObjectId());
                            startActivity(intent);
                        }
                    });

                    tv_article.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OtherInfoActivity.this, ArticleListActivity.class);
                            intent.putExtra("objectId", user.getObjectId());
                            startActivity(intent);
                        }
                    });

                    tv_film.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OtherInfoActivity.this, FilmListActivity.class);
                            intent.putExtra("objectId", user.getObjectId());
                            startActivity(intent);
                        }
                    });

                    ll_attention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OtherInfoActivity.this, AttentionListActivity.class);
                            intent.putExtra("objectId", user.getObjectId());
                            startActivity(intent);
                        }
                    });

                    ll_fans.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OtherInfoActivity.this, FansListActivity.class);
                            intent.putExtra("objectId", user.getObjectId());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        fab_back = (FloatingActionButton) findViewById(R.id.fab_otherInfo_back);
        civ = (CircleImageView) findViewById(R.id.civ_otherInfo_userPic);
        iv_pic = (ImageView) findViewById(R.id.iv_otherInfo_bg);
        tv_nick = (TextView) findViewById(R.id.tv_otherInfo_name);
        tv_sign = (TextView) findViewById(R.id.tv_otherInfo_signature);
        tv_more_info = (TextView) findViewById(R.id.tv_otherInfo_moreInfo);
        tv_film = (TextView) findViewById(R.id.tv_otherInfo_film);
        tv_article = (TextView) findViewById(R.id.tv_otherInfo_article);
        tv_attention = (TextView) findViewById(R.id.tv_otherInfo_attention);
        tv_fans = (TextView) findViewById(R.id.tv_otherInfo_fans);
        tv_addAttenton = (TextView) findViewById(R.id.tv_otherInfo_addAttention);
        ll = (LinearLayout) findViewById(R.id.ll_otherInfo);
        ll_attention = (LinearLayout) findViewById(R.id.ll_otherInfo_attention);
        ll_fans = (LinearLayout) findViewById(R.id.ll_otherInfo_fans);
    }

    private void setInfo() {
        tv_sign.setText(user.getQianming());
        tv_nick.setText(user.getNick());
        BmobFile pic = user.getBg_pic();
        if (user.getQianming() != null) {
            tv_sign.setText(user.getQianming());
        }

        // When a picture is missing, the layout's image stays in place. Glide loads each present
        // one by its URL.
        if (pic != null) {
            Glide.with(this).load(user.getBg_pic().getUrl()).into(iv_pic);
        }
        if (user.getUserpic() != null) {
            Glide.with(this).load(user.getUserpic().getUrl()).into(civ);
        }
    }

    /**
     * Counts the users in this user's attention relation, meaning the people this user follows.
     */
    private void attentionQuery() {
        BmobQuery<MyUser> query = new BmobQuery<>();
        BmobPointer pointer = new BmobPointer(user);
        query.addWhereRelatedTo("attention", pointer);
        query.count(MyUser.class, new CountListener() {
            @Override
            public void done(Integer count, BmobException e) {
                if (e == null) {
                    // The count of all rows, whatever the query's result limit.
                    tv_attention.setText("" + count);
                } else {
                    Log.i("bmob", "失败：" + e.getMessage());
                }
            }
        });
    }


    private void fansQuery() {
        BmobQuery<MyUser> innerQuery = new BmobQuery<>();
        // A single-element list, so the inner query matches only this user.
        String str[] = {user.getObjectId()};
        innerQuery.addWhereContainedIn("objectId", Arrays.asList(str));
        BmobQuery<MyUser> query = new BmobQuery<>();
        // Counts users whose attention relation contains a _User row matched by the inner query,
        // meaning this user's followers.
        query.addWhereMatchesQuery("attention", "_User", innerQuery);
        query.count(MyUser.class, new CountListener() {
            @Override
            public void done(Integer count, BmobException e) {
                // On an error the follower count keeps its layout text, and nothing is logged.
                if (e == null) {
                    tv_fans.setText("" + count);
                }
            }
        });
    }
}
