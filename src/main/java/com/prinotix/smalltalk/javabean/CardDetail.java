/*
 * Article record stored on the Bmob backend; its field names are the column names, as
 * CardDetailHolder queries the card_likes and card_views relations by those names. Only the three
 * relation setters write data here: a relation set on an object carries the users to add or remove
 * when it is saved or updated, as FilmActivity does with films.
 */
package com.prinotix.smalltalk.javabean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;

/**
 * 文章卡片：标题、内容、配图、作者，以及点赞、浏览、收藏的用户关联。
 */
public class CardDetail extends BmobObject {
    private String card_title;
    private String card_contents;
    private BmobFile card_pic;
    private MyUser card_writer;
    private BmobRelation card_likes;
    private BmobRelation card_views;
    private BmobRelation card_collect;

    public String getCard_title() {
        return card_title;
    }

    public String getCard_contents() {
        return card_contents;
    }

    public BmobFile getCard_pic() {
        return card_pic;
    }

    public MyUser getCard_writer() {
        return card_writer;
    }

    public void setCard_likes(BmobRelation card_likes) {
        this.card_likes = card_likes;
    }

    public void setCard_views(BmobRelation card_views) {
        this.card_views = card_views;
    }

    public void setCard_collect(BmobRelation card_collect) {
        this.card_collect = card_collect;
    }
}
