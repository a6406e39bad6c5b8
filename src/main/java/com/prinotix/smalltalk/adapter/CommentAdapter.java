/*
 * Turns a list of Comment objects into rows of a RecyclerArrayAdapter; each row view is built by
 * CommentHolder, which fills it in setData.
 */
package com.prinotix.smalltalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prinotix.smalltalk.javabean.Comment;
import com.prinotix.smalltalk.viewholder.CommentHolder;

/**
 * Comment list adapter; every row is a CommentHolder.
 */
public class CommentAdapter extends RecyclerArrayAdapter<Comment> {

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share the one comment layout.
        return new CommentHolder(parent);
    }
}
