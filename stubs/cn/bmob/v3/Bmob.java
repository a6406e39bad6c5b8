// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.Bmob): starts the in-memory cloud from seed.json.
package cn.bmob.v3;

import android.content.Context;

/**
 * SDK entry: initialize keeps the application context (for the network check), reloads the store
 * from the seed and leaves nobody logged in.
 */
public class Bmob {

    /**
     * appId is ignored in this stub; the real SDK uses it to reach the application's own cloud.
     */
    public static void initialize(Context context, String appId) {
        BmobStore.load(context);
    }
}
