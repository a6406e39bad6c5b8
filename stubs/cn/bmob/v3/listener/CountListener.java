// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.listener.CountListener): answer to count: the number of matching rows.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer to count: the number of matching rows. e is null on success.
 */
public abstract class CountListener {
    public abstract void done(Integer count, BmobException e);
}
