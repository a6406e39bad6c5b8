/*
 * Shows a list of CardDetail posts as item_mood rows. Title, contents, picture and date come
 * straight from the card. The like count, the view count and the writer's nick and avatar come
 * from three asynchronous Bmob queries started on each bind. A tap on a row opens ArticleActivity
 * with that card, using the fragment's context.
 */
package com.prinotix.smalltalk.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.QueryListener;

import com.bumptech.glide.Glide;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.activity.ArticleActivity;
import com.prinotix.smalltalk.javabean.CardDetail;
import com.prinotix.smalltalk.javabean.MyUser;

import java.util.List;

public class MoodRcyAdapter extends RecyclerView.Adapter<MoodRcyAdapter.MyViewHolder> {
    /**
     * This is the caller's list itself, not a copy, so getItemCount and binding always read its
     * current contents.
     */
    private List<CardDetail> mCardDetails;
    /**
     * Serves as the lifecycle owner for every Glide load and as the source of the Context used to
     * start ArticleActivity.
     */
    private Fragment mFragment;


    public MoodRcyAdapter(Fragment fragment, List<CardDetail> mCardDetails) {
        //把数据进行添加
        this.mCardDetails = mCardDetails;
        this.mFragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //把视图进行绑定
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mood, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //具体的赋值
        final CardDetail cardDetail = mCardDetails.get(position);
        // A recycled row may still get answers for the card it showed before: only answers for
        // the card it shows now are written.
        holder.itemView.setTag(cardDetail);
        //查询喜欢的人数
        BmobQuery<MyUser> query = new BmobQuery<MyUser>();
        // Counts the users in this card's card_likes relation; only the number comes back to the
        // listener.
        query.addWhereRelatedTo("card_likes", new BmobPointer(cardDetail));
        query.count(MyUser.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                if (e == null && holder.itemView.getTag() == cardDetail) {
                    holder.tv_likes.setText(integer + "");
                    System.out.println("顺序1");
                }
            }
        });
        //查询浏览次数
        BmobQuery<MyUser> query6 = new BmobQuery<MyUser>();
        // Same count over the card_views relation, shown as the look count.
        query6.addWhereRelatedTo("card_views", new BmobPointer(cardDetail));
        query6.count(MyUser.class, new CountListener() {
            @Override
            public void done(Integer integer, BmobException e) {
                if (e == null && holder.itemView.getTag() == cardDetail) {
                    holder.tv_lookCount.setText(integer + "");
                }
                System.out.println("顺序6");
            }
        });
        //加载图片用的是Glide
        Glide.with(mFragment).load(cardDetail.getCard_pic().getFileUrl()).into(holder.iv_pic);
        //查询楼主名字以及头像
        BmobQuery<MyUser> query11 = new BmobQuery<MyUser>();
        // Fetches the writer's full user record by id, because the card row needs the nick and the
        // avatar URL.
        query11.getObject(cardDetail.getCard_writer().getObjectId(), new QueryListener<MyUser>() {
            @Override
            public void done(MyUser myUser, BmobException e) {
                if (e == null && holder.itemView.getTag() == cardDetail) {
                    // With no avatar, no image is loaded, but the nick below is still set.
                    if (myUser.getUserpic() != null) {
                        Glide.with(mFragment).load(myUser.getUserpic().getUrl()).into(holder.iv_circleHead);
                    }
                    holder.tv_User.setText(myUser.getNick());
                }
            }
        });
        holder.tv_title.setText(cardDetail.getCard_title());
        holder.tv_content.setText(cardDetail.getCard_contents());
        //需要把时间先截取掉，不然不能只截取成XX/XX的日期
        String time = cardDetail.getCreatedAt();
        // createdAt is read in the yyyy-MM-dd HH:mm:ss layout. substring(5,7) gives MM and
        // substring(8,10) gives dd, so the row shows MM/dd. A string shorter than 10 characters
        // would throw here.
        String month = time.substring(5, 7);
        String day = time.substring(8, 10);
        holder.tv_time.setText(month + "/" + day);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //处理点击事件
                Intent intent = new Intent(mFragment.getContext(), ArticleActivity.class);
                // The whole card travels as an extra, so putExtra needs CardDetail to be
                // Serializable or Parcelable.
                intent.putExtra("card", cardDetail);
                mFragment.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        System.out.println(mCardDetails.size() + "卡");
        return mCardDetails.size();
    }

    /**
     * Looks up every child view once, when the holder is created, so onBindViewHolder only sets
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_pic;
        public ImageView iv_circleHead;
        public TextView tv_content;
        public TextView tv_likes;
        public TextView tv_lookCount;
        public TextView tv_time;
        public TextView tv_title;
        public TextView tv_User;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_mood_pic);
            iv_circleHead = itemView.findViewById(R.id.circle_head);
            tv_content = itemView.findViewById(R.id.tv_contents);
            tv_likes = itemView.findViewById(R.id.tv_likes);
            tv_lookCount = itemView.findViewById(R.id.tv_look_count);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_User = itemView.findViewById(R.id.tv_username);
        }
    }
}
