/*
 * Binds one user to an item_user row straight from the MyUser object, with no further backend
 * lookup.
 */
package com.prinotix.smalltalk.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.MyUser;

/**
 * An item_user row: avatar (only when the user has one), nick and signature.
 */
public class UserHolder extends BaseViewHolder<MyUser> {
    private ImageView iv_head;
    private TextView tv_nick;
    private TextView tv_qianming;

    public UserHolder(ViewGroup parent) {
        super(parent, R.layout.item_user);
        iv_head = itemView.findViewById(R.id.iv_user_head);
        tv_nick = itemView.findViewById(R.id.tv_user_nick);
        tv_qianming = itemView.findViewById(R.id.tv_user_qianming);
    }

    @Override
    public void setData(MyUser user) {
        // The avatar is loaded only when userpic is set; getUrl, not getFileUrl as for film
        // posters, supplies the address.
        if (user.getUserpic() != null) {
            Glide.with(itemView.getContext()).load(user.getUserpic().getUrl()).into(iv_head);
        }
        // nick and qianming may be null for users who never set them, and a TextView shows null
        // text as empty.
        tv_nick.setText(user.getNick());
        tv_qianming.setText(user.getQianming());
    }
}
