// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.listener.UpdateListener): answer to update.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer to update. e is null on success.
 */
public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
