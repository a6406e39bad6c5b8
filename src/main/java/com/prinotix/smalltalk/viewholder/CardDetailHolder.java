/*
 * Binds one article card to its row: title, contents, date and picture are set at once, while the
 * like count, view count and writer's nick and avatar arrive from three independent backend
 * queries. Each answer is written only if the row's tag is still the same card object, which keeps
 * a recycled row from showing another card's numbers. The counts come from counting users in the
 * card_likes and card_views relations.
 */
package com.prinotix.smalltalk.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.QueryListener;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.CardDetail;
import com.prinotix.smalltalk.javabean.MyUser;

/**
 * An item_mood row bound as MoodRcyAdapter binds it: title, contents, MM/dd, likes and views
 * counts, picture, writer nick and avatar.
 */
public class CardDetailHolder extends BaseViewHolder<CardDetail> {
    private ImageView iv_pic;
    private ImageView iv_circleHead;
    private TextView tv_content;
    private TextView tv_likes;
    private TextView tv_lookCount;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_User;

    public CardDetailHolder(ViewGroup parent) {
        super(parent, R.layout.item_mood);
        iv_pic = itemView.findViewById(R.id.iv_mood_pic);
        iv_circleHead = itemView.findViewById(R.id.circle_head);
        tv_content = itemView.findViewById(R.id.tv_contents);
        tv_likes = itemView.findViewById(R.id.tv_likes);
        tv_lookCount = itemView.findViewById(R.id.tv_look_count);
        tv_time = itemView.findViewById(R.id.tv_time);
        tv_title = itemView.findViewById(R.id.tv_title);
        tv_User = itemView.findViewById(R.id.tv_username);
    }

    @Override
    public void setData(final CardDetail cardDetail) {
        // A recycled row may still get answers for the card it showed before: only answers for
        // the card it shows now are written.
        itemView.setTag(cardDetail);
        //查询喜欢的人数
        BmobQuery<MyUser> query = new BmobQuery<MyUser>();
        // Counts the users linked to this card through its card_likes relation; only the number
        // comes back, not the users.
        query.addWhereRelatedTo("card_likes", new BmobPointer(cardDetail));
        query.count(MyUser.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                // Identity comparison: the tag must be this exact CardDetail instance, not just an
                // equal one.
                if (e == null && itemView.getTag() == cardDetail) {
                    tv_likes.setText(integer + "");
                }
            }
        });
        //查询浏览次数
        BmobQuery<MyUser> query6 = new BmobQuery<MyUser>();
        query6.addWhereRelatedTo("card_views", new BmobPointer(cardDetail));
        query6.count(MyUser.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                if (e == null && itemView.getTag() == cardDetail) {
                    tv_lookCount.setText(integer + "");
                }
            }
        });
        // The picture needs no tag check, since Glide drops an ImageView's earlier request when a
        // new one targets the same view.
        Glide.with(itemView.getContext()).load(cardDetail.getCard_pic().getFileUrl()).into(iv_pic);
        //查询楼主名字以及头像
        BmobQuery<MyUser> query11 = new BmobQuery<MyUser>();
        // The writer field holds a pointer, so the full user is fetched by its objectId to get the
        // nick and avatar.
        query11.getObject(cardDetail.getCard_writer().getObjectId(), new QueryListener<MyUser>() {
            @Override
            public void done(MyUser myUser, BmobException e) {
                if (e == null && itemView.getTag() == cardDetail) {
                    // Users without a userpic are skipped, so no load starts from a missing file.
                    if (myUser.getUserpic() != null) {
                        Glide.with(itemView.getContext()).load(myUser.getUserpic().getUrl()).into(iv_circleHead);
                    }
                    tv_User.setText(myUser.getNick());
                }
            }
        });
        tv_title.setText(cardDetail.getCard_title());
        tv_content.setText(cardDetail.getCard_contents());
        // createdAt is "yyyy-MM-dd HH:mm:ss"; only MM/dd is shown.
        String time = cardDetail.getCreatedAt();
        // substring(5, 7) takes the two month characters after "yyyy-" and substring(8, 10) the
        // two day characters.
        tv_time.setText(time.substring(5, 7) + "/" + time.substring(8, 10));
    }
}
