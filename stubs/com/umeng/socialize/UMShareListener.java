// Stand-in for the UMeng share SDK (com.umeng.socialize.UMShareListener): a plain stand-in, sharing is not rebuilt.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享结果回调。
 */
public interface UMShareListener {
    void onResult(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media);
}
