/*
 * Comment record whose user and theFilm fields point to the commenter and the film; FilmActivity
 * sets all three fields before saving, and CommentHolder reads the content and the user's
 * objectId.
 */
package com.prinotix.smalltalk.javabean;

import cn.bmob.v3.BmobObject;

/**
 * 电影评论：内容、评论人、所评的电影。
 */
public class Comment extends BmobObject {
    private String content;
    private MyUser user;
    private Film theFilm;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public MyUser getUser() {
        return user;
    }

    public void setUser(MyUser user) {
        this.user = user;
    }

    public void setTheFilm(Film theFilm) {
        this.theFilm = theFilm;
    }
}
