/*
 * Binds one comment to its row: content and MM/dd date are set at once, and the commenter's nick
 * is filled in later by a backend lookup of the user the comment points to.
 */
package com.prinotix.smalltalk.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.Comment;
import com.prinotix.smalltalk.javabean.MyUser;

/**
 * An item_comment row: the commenter's nick (fetched by the pointer's objectId), the content and
 * MM/dd.
 */
public class CommentHolder extends BaseViewHolder<Comment> {
    private TextView tv_nick;
    private TextView tv_content;
    private TextView tv_time;

    public CommentHolder(ViewGroup parent) {
        super(parent, R.layout.item_comment);
        tv_nick = itemView.findViewById(R.id.tv_comment_nick);
        tv_content = itemView.findViewById(R.id.tv_comment_content);
        tv_time = itemView.findViewById(R.id.tv_comment_time);
    }

    @Override
    public void setData(Comment comment) {
        //查询评论人的昵称
        BmobQuery<MyUser> query = new BmobQuery<MyUser>();
        // Only the pointer's objectId is read, so the comment's user need not be fully loaded; the
        // lookup returns the full user with its nick.
        query.getObject(comment.getUser().getObjectId(), new QueryListener<MyUser>() {
            @Override
            public void done(MyUser myUser, BmobException e) {
                // On failure the nick view keeps its previous text.
                if (e == null) {
                    tv_nick.setText(myUser.getNick());
                }
            }
        });
        tv_content.setText(comment.getContent());
        // createdAt is "yyyy-MM-dd HH:mm:ss"; only MM/dd is shown.
        String time = comment.getCreatedAt();
        // Same slicing as the article rows: characters 5 and 6 are the month, 8 and 9 the day.
        tv_time.setText(time.substring(5, 7) + "/" + time.substring(8, 10));
    }
}
