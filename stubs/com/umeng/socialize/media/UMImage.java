// Stand-in for the UMeng share SDK (com.umeng.socialize.media.UMImage): a plain stand-in, sharing is not rebuilt.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享的图片（网络图片地址）；替身不发送分享内容。
 */
public class UMImage {
    public UMImage(Context context, String url) {
    }
}
