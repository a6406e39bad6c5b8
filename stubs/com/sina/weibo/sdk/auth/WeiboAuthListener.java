// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.WeiboAuthListener): a plain stand-in, Weibo sign-in is not rebuilt.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博授权回调：成功时 Bundle 里有 uid、access_token、expires_in。
 */
public interface WeiboAuthListener {
    void onComplete(Bundle bundle);

    void onWeiboException(WeiboException e);

    void onCancel();
}
