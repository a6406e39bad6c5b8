/*
 * Shows one film passed in the launching Intent and lets a logged-in user add or remove themselves
 * in the film's film_collect relation. It also posts comments linked to the user and the film, and
 * opens the comment list for the film. The collected state lives in isCollect: initCollect sets it
 * from the server at start, and collect flips it after a successful update. The label, the next
 * add-or-remove choice and the failure message all read that one flag. Without a logged-in user,
 * collecting and sending go to showLogin instead.
 */
package com.prinotix.smalltalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.Comment;
import com.prinotix.smalltalk.javabean.Film;
import com.prinotix.smalltalk.javabean.MyUser;

import java.util.List;

/**
 * 电影详情：海报、简介，收藏/取消收藏，写评论，查看评论
 */
public class FilmActivity extends AppCompatActivity
{
    /**
     * Snackbar anchor for every message shown on this screen.
     */
    private LinearLayout ll;
    private MyUser user;
    private Film film;
    private ImageView iv_back,iv_pic;
    private TextView tv_title,tv_description,tv_collect,tv_comments;
    private EditText et_comment;
    private Button btn_send;
    /**
     * True when the current user is known to be in film_collect; it decides whether collect sends
     * a remove or an add, and which label and message appear.
     */
    private boolean isCollect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film);
        // Null when nobody is logged in; collect and send then only prompt to log in.
        user = MyUser.getCurrentUser(MyUser.class);
        // Required extra: the whole Film object is read from the Intent and used on the next
        // lines, so the caller must put a Film under "film".
        film = (Film) getIntent().getSerializableExtra("film");
        initView();
        tv_title.setText(film.getFilm_name());
        tv_description.setText(film.getFilm_description());
        Glide.with(this).load(film.getFilm_pic().getFileUrl()).into(iv_pic);
        // Only a logged-in user can be in the relation, so the lookup is skipped otherwise and the
        // collect label keeps whatever the layout gives it.
        if (user!=null)
        {
            initCollect();
        }

        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        //---收藏按钮的监听
        tv_collect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (user!=null)
                {
                    collect();
                }else {
                    showLogin();
                }
            }
        });

        //---发送评论
        btn_send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (user==null)
                {
                    showLogin();
                }else if (TextUtils.isEmpty(et_comment.getText()))
                {
                    Snackbar.make(ll,"评论不能为空",Snackbar.LENGTH_SHORT).show();
                }else {
                    // The text is copied into a String by concatenation; isEmpty above rejects
                    // only zero-length text, so a comment of spaces is still saved.
                    Comment comment = new Comment();
                    comment.setContent(""+et_comment.getText());
                    comment.setUser(user);
                    comment.setTheFilm(film);
                    comment.save(new SaveListener<String>()
                    {
                        @Override
                        public void done(String s, BmobException e)
                        {
                            if (e==null)
                            {
                                Snackbar.make(ll,"评论成功",Snackbar.LENGTH_SHORT).show();
                                // The field is cleared only on success, so after a failure the
                                // text stays for another try.
                                et_comment.setText("");
                            }else {
                                Snackbar.make(ll,"请检查网络",Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        tv_comments.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FilmActivity.this,CommentListActivity.class);
                // CommentListActivity receives just the film's objectId, not the Film object.
                intent.putExtra("objectId",film.getObjectId());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        ll = (LinearLayout) findViewById(R.id.ll_film);
        tv_title = (TextView) findViewById(R.id.all_title);
        iv_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_pic = (ImageView) findViewById(R.id.iv_film_pic);
        tv_description = (TextView) findViewById(R.id.tv_film_description);
        tv_collect = (TextView) findViewById(R.id.tv_film_collect);
        tv_comments = (TextView) findViewById(R.id.tv_film_comments);
        et_comment = (EditText) findViewById(R.id.et_film_comment);
        btn_send = (Button) findViewById(R.id.btn_film_send);
    }

    /**
     * 初始化收藏状态：当前用户是否在电影的 film_collect 中
     */
    private void initCollect()
    {
        // Lists every user in this film's film_collect relation and looks for the current user
        // among them; users are matched by objectId because the fetched objects are separate
        // instances from the current user.
        BmobQuery<MyUser> query = new BmobQuery<>();
        query.addWhereRelatedTo("film_collect", new BmobPointer(film));
        query.findObjects(new FindListener<MyUser>()
        {
            @Override
            public void done(List<MyUser> list, BmobException e)
            {
                // On a failed query nothing changes, so isCollect stays false and the film shows
                // as not collected.
                if (e==null)
                {
                    for (int i = 0;i<list.size();i++)
                    {
                        if (list.get(i).getObjectId().equals(user.getObjectId()))
                        {
                            tv_collect.setText("取消收藏");
                            isCollect = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * 收藏或取消收藏，服务器确认后才切换
     */
    private void collect()
    {
        // The relation holds only this one change, an add or a remove of the current user, which
        // the update applies to the film's stored relation.
        BmobRelation bmobRelation = new BmobRelation();
        if (isCollect)
        {
            bmobRelation.remove(user);
        }else {
            bmobRelation.add(user);
        }
        film.setFilm_collect(bmobRelation);
        film.update(new UpdateListener()
        {
            @Override
            public void done(BmobException e)
            {
                if (e==null)
                {
                    isCollect = !isCollect;
                    tv_collect.setText(isCollect ? "取消收藏" : "收藏");
                    Snackbar.make(ll,isCollect ? "收藏成功" : "取消收藏",Snackbar.LENGTH_SHORT).show();
                }else {
                    // isCollect has not flipped here, so it still names the attempted action: true
                    // means a removal failed, false means an add failed.
                    Snackbar.make(ll,isCollect ? "取消失败" : "收藏失败",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 未登录时提示去登陆
     */
    private void showLogin()
    {
        Snackbar.make(ll,"请先登录",Snackbar.LENGTH_SHORT).setAction("去登陆", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(FilmActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        }).show();
    }
}
