/*
 * Backend user record extending BmobUser, so it also carries the username, password and objectId
 * used for signing up and for the getCurrentUser checks across the app. The added profile fields
 * may be null for users who never set them, which is why UserHolder and CardDetailHolder check
 * userpic before loading it.
 */
package com.prinotix.smalltalk.javabean;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobRelation;

/**
 * 用户表(_User)：昵称、性别、QQ、微博、签名、头像、背景图，attention 为关注的用户。
 */
public class MyUser extends BmobUser {
    private String nick;
    private String sex;
    private String qq;
    private String weibo;
    private String qianming;
    private BmobFile userpic;
    private BmobFile bg_pic;
    /**
     * attention has only a setter, so following or unfollowing is sent as a BmobRelation change
     * rather than read back here.
     */
    private BmobRelation attention;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getQianming() {
        return qianming;
    }

    public void setQianming(String qianming) {
        this.qianming = qianming;
    }

    public BmobFile getUserpic() {
        return userpic;
    }

    public void setUserpic(BmobFile userpic) {
        this.userpic = userpic;
    }

    public BmobFile getBg_pic() {
        return bg_pic;
    }

    public void setAttention(BmobRelation attention) {
        this.attention = attention;
    }
}
