/*
 * Shows one article, passed in the Intent as a serialized CardDetail, and lets the logged-in user
 * like it, follow its writer, collect it and share it. onCreate finds the views, and then initData
 * fills in the title, text and picture, loads the writer's profile and records a view. It also
 * asks the Bmob backend whether the current user already likes the card and follows the writer;
 * onPrepareOptionsMenu asks the same about collecting. The fields isLike and isCollect, and the
 * follow label's own text, hold those answers, and the click handlers read them to choose between
 * adding and removing the user in the matching relation. Every server call is asynchronous, so the
 * UI changes only inside success callbacks.
 */
package com.prinotix.smalltalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.CardDetail;
import com.prinotix.smalltalk.javabean.MyUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章的具体内容展示界面
 *
 */
public class ArticleActivity extends AppCompatActivity
{
    private LinearLayout ll;
    /**
     * Logged-in user, or null; every write to the server is skipped, or replaced by a login
     * prompt, while this is null.
     */
    private MyUser user;
    private Intent intent;
    /**
     * Card read from the "card" Intent extra in initData; all relation updates (likes, views,
     * collect) are sent through this object.
     */
    private CardDetail cardDetail;
    private CircleImageView civ_user;
    private ImageView iv_card_pic;
    private TextView tv_writer,tv_qianming,tv_attention,tv_contents;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    /**
     * True once the server has confirmed that the current user is in card_likes; the fab handler
     * reads it to decide between addlikes and canclelikes.
     */
    private boolean isLike = false;
    /**
     * Same role as isLike for the card_collect relation; set in onPrepareOptionsMenu and flipped
     * only when an update succeeds.
     */
    private boolean isCollect = false;
    /**
     * Writer's full profile, assigned only when the second writer query in initData succeeds; the
     * follow handlers add or remove this object in the user's attention relation.
     */
    private MyUser writer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        // Null when nobody is logged in. Every like, follow, collect and view action checks this
        // field before contacting the server; onResume reads it again after a login elsewhere.
        user = MyUser.getCurrentUser(MyUser.class);
        // Views must be looked up first, because setSupportActionBar, initClick and initData all
        // use toolbar and the other view fields.
        initView();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initClick();
        // The fab listener below reads isLike, which initData's initImg query sets later; a tap
        // that comes before that answer treats the card as not yet liked.
        initData();

        //---点赞按钮的监听
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                //判空,防引用空指针
                if (user!=null)
                {
                    // isLike chooses the direction; it changes only in the success callback, so a
                    // failed request leaves the icon and flag as they were.
                    if (isLike)
                    {
                        canclelikes();
                    }else {
                        addlikes();
                    }
                }else {
                    // Snackbar offering a jump to LoginActivity; onResume picks up the login when
                    // the user comes back here.
                    Snackbar.make(ll,"请先登录",Snackbar.LENGTH_SHORT).setAction("去登陆", new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(ArticleActivity.this,LoginActivity.class);
                            startActivity(intent);
                        }
                    }).show();
                }

            }
        });
    }

    /**
     * 从登录页回来：读取登录的用户，重新初始化点赞、关注和收藏的状态
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // The assignment inside the condition runs only while user is null, so the reload happens
        // once per login. Example: opened logged out (user null), the user logs in and returns,
        // getCurrentUser now gives a user, so initData and the menu refresh run; later resumes
        // skip both because user is no longer null.
        if (user==null && (user = MyUser.getCurrentUser(MyUser.class))!=null)
        {
            // Rerunning initData re-reads the card and repeats all its queries, so the like,
            // follow and view state now reflects the new user.
            initData();
            // Makes the system call onPrepareOptionsMenu again, which re-queries the collect state
            // for the new user.
            invalidateOptionsMenu();
        }
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        civ_user = (CircleImageView) findViewById(R.id.civ_article_head);
        tv_qianming = (TextView) findViewById(R.id.tv_article_qianming);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_writer = (TextView) findViewById(R.id.tv_article_writer_name);
        iv_card_pic = (ImageView) findViewById(R.id.iv_article_pic);
        ll = (LinearLayout) findViewById(R.id.ll_article_main);
        tv_attention = (TextView) findViewById(R.id.tv_article_attention);
        tv_contents = (TextView) findViewById(R.id.tv_article_contents);
        fab = (FloatingActionButton) findViewById(R.id.fab);

    }

    /**
     * 取消点赞
     */
    private void canclelikes()
    {
        // The relation carries a single removal of this user, so the update unlinks only this user
        // from card_likes and leaves other likers in place.
        BmobRelation bmobRelation = new BmobRelation();
        bmobRelation.remove(user);
        // card_likes is replaced by this one-operation relation before update sends it to the
        // server.
        cardDetail.setCard_likes(bmobRelation);
        cardDetail.update(new UpdateListener() {
            @Override
            public void done(BmobException e) {
                if (e==null)
                {
                    Snackbar.make(ll,"取消点赞",Snackbar.LENGTH_SHORT).show();
                    fab.setImageResource(R.drawable.unlove);
                    isLike = false;
                }else {
                    Snackbar.make(ll,"请检查网络",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void addlikes()
    {
        // Mirror of canclelikes: a single add of this user into card_likes, and the icon and
        // isLike change only after the server accepts it.
        BmobRelation bmobRelation = new BmobRelation();
        //添加本用户到点赞列
        bmobRelation.add(user);
        cardDetail.setCard_likes(bmobRelation);
        cardDetail.update(new UpdateListener()
        {
            @Override
            public void done(BmobException e)
            {
                if (e==null)
                {
                    Snackbar.make(ll,"点赞+1",Snackbar.LENGTH_SHORT).show();
                    fab.setImageResource(R.drawable.love);
                    isLike = true;
                }else
                {
                    Snackbar.make(ll,"请检查网络",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化各种数据
     */
    private void initData()
    {
        intent = getIntent();
        // The caller must put a CardDetail under "card"; if it is missing, every line below that
        // uses cardDetail fails.
        cardDetail  = (CardDetail) intent.getSerializableExtra("card");
        //设置标题
        toolbar.setTitle(cardDetail.getCard_title());
        String cardContents = cardDetail.getCard_contents();
        // The stored text marks breaks with the two characters "/n"; each one becomes a blank
        // line. Example: "first/nsecond" is shown as "first", an empty line, then "second".
        cardContents = cardContents.replaceAll("/n","\n\n");
        tv_contents.setText(cardContents);
        // The cover image is fetched by the URL of the card's file field, asynchronously, into the
        // header image.
        Glide.with(this).load(cardDetail.getCard_pic().getFileUrl()).into(iv_card_pic);
        BmobQuery<MyUser> query = new BmobQuery<MyUser>();
        // First of two queries for the same writer id; this one only fills the avatar, signature
        // and nickname, and does nothing on error.
        query.getObject(cardDetail.getCard_writer().getObjectId(), new QueryListener<MyUser>()
        {
            @Override
            public void done(MyUser myUser, BmobException e)
            {
                if(e==null)
                {
                    // The avatar is optional; without it the CircleImageView keeps whatever image
                    // the layout gives it.
                    if (myUser.getUserpic()!=null)
                    {
                        Glide.with(ArticleActivity.this).load(myUser.getUserpic().getUrl()).into(civ_user);
                    }
                    tv_qianming.setText(myUser.getQianming());
                    tv_writer.setText(myUser.getNick());
                }
            }
        });
        //增加浏览量
        addViews();
        //初始化点赞按钮状态
        if (user!=null)
        {
            // Only a logged-in user can have liked the card, so the like query is skipped
            // otherwise and the fab keeps its layout icon.
            initImg();
        }
        // Tapping the avatar opens the writer's profile, passing only the writer's objectId.
        civ_user.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ArticleActivity.this,OtherInfoActivity.class);
                intent.putExtra("objectId",cardDetail.getCard_writer().getObjectId());
                startActivity(intent);
            }
        });
        BmobQuery<MyUser> query1 = new BmobQuery<MyUser>();
        // Second query for the writer; its result is kept in the writer field and drives the
        // follow label.
        query1.getObject(cardDetail.getCard_writer().getObjectId(), new QueryListener<MyUser>()
        {
            @Override
            public void done(MyUser myUser, BmobException e)
            {
                if (e==null)
                {
                    if (myUser!=null)
                    {
                        writer = myUser;
                        if (user!=null)
                        {
                            // Follow state is looked up only for a logged-in user; otherwise the
                            // label keeps its layout text and gets no click listener.
                            BmobQuery<MyUser> query2 = new BmobQuery<MyUser>();
                            // Looks for the writer in the current user's "attention" relation. The
                            // label is then set to "取消关注" or "关注" by checking whether the writer's
                            // objectId is among the answer.
                            query2.addWhereRelatedTo("attention", new BmobPointer(user));
                            // Restricting to the writer's objectId means the answer holds either
                            // the writer or nothing, so the contains check below is a presence
                            // test.
                            query2.addWhereEqualTo("objectId", writer.getObjectId());
                            query2.findObjects(new FindListener<MyUser>()
                            {
                                @Override
                                public void done(List<MyUser> object, BmobException e)
                                {
                                    if (e==null)
                                    {
                                        List<String> alist = new ArrayList<String>();
                                        for (int i = 0;i<object.size();i++)
                                        {
                                            alist.add(object.get(i).getObjectId());
                                        }
                                        //判断用户所关注的用户中是否有该作者
                                        if (alist.contains(writer.getObjectId()))
                                        {
                                            tv_attention.setText("取消关注");
                                        }else {
                                            tv_attention.setText("关注");
                                        }
                                        // The listener is attached only after this query succeeds,
                                        // so before that, or after a failed query, tapping the
                                        // label does nothing.
                                        tv_attention.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                if (user!=null)
                                                {
                                                    // The label text itself is the follow state: "关注"
                                                    // means not followed and triggers an add; "取消关注"
                                                    // means followed and triggers a removal.
                                                    String string = tv_attention.getText()+"";
                                                    if (string.equals("关注"))
                                                    {
                                                        BmobRelation bmobRelation = new BmobRelation();
                                                        bmobRelation.add(writer);
                                                        // Only this one writer is added to the user's
                                                        // attention relation; the label switches only once
                                                        // the update succeeds, and a failure leaves it as it
                                                        // was with no message.
                                                        user.setAttention(bmobRelation);
                                                        user.update(new UpdateListener()
                                                        {
                                                            @Override
                                                            public void done(BmobException e)
                                                            {
                                                                if(e==null){
                                                                    Snackbar.make(ll,"您关注了"+writer.getNick(),Snackbar.LENGTH_SHORT).show();
                                                                    tv_attention.setText("取消关注");
                                                                }
                                                            }
                                                        });
                                                    }else if(string.equals("取消关注")){
                                                        BmobRelation bmobRelation = new BmobRelation();
                                                        // Same pattern as the add branch, removing just this
                                                        // writer from the attention relation.
                                                        bmobRelation.remove(writer);
                                                        user.setAttention(bmobRelation);
                                                        user.update(new UpdateListener()
                                                        {
                                                            @Override
                                                            public void done(BmobException e)
                                                            {
                                                                if(e==null){
                                                                    Snackbar.make(ll,"您取消关注"+writer.getNick(),Snackbar.LENGTH_SHORT).show();
                                                                    tv_attention.setText("关注");
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化点赞按钮图片
     */
    private void initImg()
    {
        // Fetches every user linked to this card through card_likes and tests whether the current
        // user is among them.
        BmobQuery<MyUser> query = new BmobQuery<>();
        query.addWhereRelatedTo("card_likes", new BmobPointer(cardDetail));
        query.findObjects(new FindListener<MyUser>()
        {
            @Override
            public void done(List<MyUser> list, BmobException e)
            {
                if (e==null)
                {
                    List<String> alist  = new ArrayList<String>();
                    for(int i=0;i<list.size();i++)
                    {
                        alist.add(list.get(i).getObjectId());
                    }
                    //判断此人是否已经点赞了
                    if (alist.contains(user.getObjectId()))
                    {
                        fab.setImageResource(R.drawable.love);
                        isLike = true;
                    }
                } else
                {
                    System.out.println("加载失败");
                }
            }
        });
    }

    /**
     * 增加浏览量
     */
    private void addViews()
    {
        //登录检验
        if (user!=null)
        {
            // Re-reads the cached current user just before using it, after the null check above.
            user = MyUser.getCurrentUser(MyUser.class);
            BmobRelation bmobRelation = new BmobRelation();
            // Links the current user to card_views; the callback ignores the result, so a failed
            // view update is silent.
            bmobRelation.add(user);
            cardDetail.setCard_views(bmobRelation);
            cardDetail.update(new UpdateListener()
            {
                @Override
                public void done(BmobException e)
                {
                }
            });
        }
    }

    /**
     * 关闭活动
     */
    private void initClick()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation button just finishes this activity.
                ArticleActivity.this.finish();
            }
        });
    }

    /**
     * 每次显示menu前调用，初始化收藏图标
     **/
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu)
    {
        // Skips the query while the card has not yet been read from the Intent.
        if (cardDetail!=null)
        {
            final MenuItem menuItem = menu.findItem(R.id.action_collect);
            BmobQuery<MyUser> query = new BmobQuery<>();
            // Asks which users are in the card's card_collect relation; the icon is changed later
            // in the callback, after the menu is already on screen.
            query.addWhereRelatedTo("card_collect", new BmobPointer(cardDetail));
            query.findObjects(new FindListener<MyUser>()
            {
                @Override
                public void done(List<MyUser> list, BmobException e)
                {
                    if (e==null)
                    {
                        System.out.println("集合"+list.size());
                        List<String> alist  = new ArrayList<String>();
                        for(int i=0;i<list.size();i++)
                        {
                            alist.add(list.get(i).getObjectId());
                        }
                        // The user check is needed because this runs for visitors who are not
                        // logged in too; only a match sets the collect icon and isCollect, and no
                        // result sets them back.
                        if (user!=null && alist.contains(user.getObjectId()))
                        {
                            menuItem.setIcon(R.drawable.collect);
                            isCollect = true;
                        }
                    }
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.article_menu, menu);
        // Returning true shows the menu inflated from article_menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        int id = item.getItemId();
        //---判断收藏是否登陆
        if (id == R.id.action_collect)
        {
            if (user!=null)
            {
                //判断此人是否已经收藏了
                if (!isCollect)
                {
                    //关联收藏表
                    BmobRelation bmobRelation = new BmobRelation();
                    //添加本用户到收藏列
                    bmobRelation.add(user);
                    cardDetail.setCard_collect(bmobRelation);
                    cardDetail.update(new UpdateListener()
                    {
                        @Override
                        public void done(BmobException e)
                        {
                            if (e==null)
                            {
                                item.setIcon(R.drawable.collect);
                                Snackbar.make(ll,"收藏成功",Snackbar.LENGTH_SHORT).show();
                                isCollect = true;
                            }else {
                                Snackbar.make(ll,"收藏失败",Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    //关联收藏表
                    BmobRelation bmobRelation = new BmobRelation();
                    //从收藏列移除本用户
                    bmobRelation.remove(user);
                    cardDetail.setCard_collect(bmobRelation);
                    cardDetail.update(new UpdateListener()
                    {
                        @Override
                        public void done(BmobException e)
                        {
                            if (e==null)
                            {
                                item.setIcon(R.drawable.uncollect);
                                Snackbar.make(ll,"取消收藏",Snackbar.LENGTH_SHORT).show();
                                isCollect = false;
                            }else {
                                Snackbar.make(ll,"取消失败",Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }else {
                Snackbar.make(ll,"请先登录",Snackbar.LENGTH_SHORT).setAction("去登陆", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(ArticleActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                }).show();
            }
            // Returns true for the collect item, so the super call at the end is reached only by
            // other items, share included.
            return true;
        }else  if (id == R.id.action_share)
        {
            // The share picture is built from the card's picture URL, and the platform list limits
            // the panel to WeChat, WeChat Moments, Sina Weibo, QQ and Qzone.
            UMImage image = new UMImage(ArticleActivity.this,cardDetail.getCard_pic().getUrl());//网络图片
            //设置友盟分享面板
            SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                    {
                            SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE
                    };
            // The shared text is the article's first 100 characters at most. Example: a
            // 40-character article is shared whole, because Math.min(100, 40) is 40, while a
            // 250-character one is cut to 100, and substring never runs past the end.
            String shareContents = cardDetail.getCard_contents();
            new ShareAction(this).setDisplayList(displaylist)
                    .withText(shareContents.substring(0,Math.min(100,shareContents.length())))
                    .withTitle(cardDetail.getCard_title())
                    .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.smalltalk")
                    .withMedia(image)
                    .setListenerList(new UMShareListener()
                    {
                        @Override
                        public void onResult(SHARE_MEDIA share_media)
                        {
                            // Each of the three callbacks shows a short toast naming the platform
                            // with the outcome: success, error or cancel.
                            Toast.makeText(ArticleActivity.this,share_media+" 分享成功啦",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable)
                        {
                            Toast.makeText(ArticleActivity.this,share_media+" 分享失败啦",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media)
                        {
                            Toast.makeText(ArticleActivity.this,share_media+" 分享取消了",Toast.LENGTH_SHORT).show();
                        }
                    })
                    .open();
        }
        // Share handling ends here, so the share item also gets the default handling of the parent
        // class.
        return super.onOptionsItemSelected(item);
    }


}
