/*
 * Backs an EasyRecyclerView list of CardDetail items and gives every row a CardDetailHolder.
 */
package com.prinotix.smalltalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prinotix.smalltalk.javabean.CardDetail;
import com.prinotix.smalltalk.viewholder.CardDetailHolder;

public class CardDetailAdapter extends RecyclerArrayAdapter<CardDetail> {

    public CardDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so every card gets the same holder type built on the parent.
        return new CardDetailHolder(parent);
    }
}
