/*
 * Film record read from the backend, whose getters feed FilmActivity and FilmHolder. film_collect
 * has only a setter, used to send one user's add or remove, and FilmActivity queries that relation
 * by the same name to find who has collected the film.
 */
package com.prinotix.smalltalk.javabean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;

/**
 * 电影：名字、海报、简介，type 为分类(1 热映，2 即将上线，3 高分)，film_collect 为收藏的用户。
 */
public class Film extends BmobObject {
    private String film_name;
    private BmobFile film_pic;
    private String film_description;
    private Integer type;
    private BmobRelation film_collect;

    public String getFilm_name() {
        return film_name;
    }

    public BmobFile getFilm_pic() {
        return film_pic;
    }

    public String getFilm_description() {
        return film_description;
    }

    public void setFilm_collect(BmobRelation film_collect) {
        this.film_collect = film_collect;
    }
}
