/*
 * Backs an EasyRecyclerView list of Film items and gives every row a FilmHolder.
 */
package com.prinotix.smalltalk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.prinotix.smalltalk.javabean.Film;
import com.prinotix.smalltalk.viewholder.FilmHolder;

public class FilmAdapter extends RecyclerArrayAdapter<Film> {

    public FilmAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read, so every film row gets the same holder type built on the given
        // parent.
        return new FilmHolder(parent);
    }
}
