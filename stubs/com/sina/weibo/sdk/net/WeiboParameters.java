// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net.WeiboParameters): a plain stand-in, the Weibo API is not rebuilt.
package com.sina.weibo.sdk.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 微博接口请求的参数。
 */
public class WeiboParameters {
    private Map<String, String> params = new HashMap<String, String>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }
}
