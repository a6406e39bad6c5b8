/*
 * Submitted article record with write-only fields: title, content and the submitting user are set
 * before saving, and nothing here reads them back.
 */
package com.prinotix.smalltalk.javabean;

import cn.bmob.v3.BmobObject;

/**
 * 用户投稿的文章，等待审核。
 */
public class Commit extends BmobObject {
    private String title;
    private String content;
    private MyUser myUser;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMyUser(MyUser myUser) {
        this.myUser = myUser;
    }
}
