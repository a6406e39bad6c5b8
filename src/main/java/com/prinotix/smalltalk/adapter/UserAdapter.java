/*
 * Turns a list of MyUser objects into rows of a RecyclerArrayAdapter; each row view is built by
 * UserHolder, which fills it in setData.
 */
package com.prinotix.smalltalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prinotix.smalltalk.javabean.MyUser;
import com.prinotix.smalltalk.viewholder.UserHolder;

/**
 * User list adapter (followed users, fans); every row is a UserHolder.
 */
public class UserAdapter extends RecyclerArrayAdapter<MyUser> {

    public UserAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share the one user layout.
        return new UserHolder(parent);
    }
}
