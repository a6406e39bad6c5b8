/*
 * Binds one film to an item_film row by loading its poster through Glide from the file URL and
 * setting its name; it makes no backend queries.
 */
package com.prinotix.smalltalk.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.prinotix.smalltalk.R;
import com.prinotix.smalltalk.javabean.Film;

/**
 * An item_film row: the film's picture and name.
 */
public class FilmHolder extends BaseViewHolder<Film> {
    private ImageView iv_pic;
    private TextView tv_name;

    public FilmHolder(ViewGroup parent) {
        super(parent, R.layout.item_film);
        iv_pic = itemView.findViewById(R.id.iv_film_pic);
        tv_name = itemView.findViewById(R.id.tv_film_name);
    }

    @Override
    public void setData(Film film) {
        // film_pic must be set on every film shown, since its URL is read without a null check.
        Glide.with(itemView.getContext()).load(film.getFilm_pic().getFileUrl()).into(iv_pic);
        tv_name.setText(film.getFilm_name());
    }
}
