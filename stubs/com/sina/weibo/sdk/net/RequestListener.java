// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net.RequestListener): a plain stand-in, the Weibo API is not rebuilt.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 微博接口请求回调：成功时给出返回的 JSON 文本。
 */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
