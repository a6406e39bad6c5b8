// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.listener.SaveListener): answer to save (the new objectId) or signUp (the user).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Answer to save (the new objectId) or signUp (the user). e is null on success.
 */
public abstract class SaveListener<T> {
    public abstract void done(T result, BmobException e);
}
