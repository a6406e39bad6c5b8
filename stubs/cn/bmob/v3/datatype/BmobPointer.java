// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.datatype.BmobPointer): points at one row by table and objectId.
package cn.bmob.v3.datatype;

import java.io.Serializable;

import cn.bmob.v3.BmobObject;

/**
 * A pointer to a row: the object's table and objectId.
 */
public class BmobPointer implements Serializable {
    private final String className;
    private final String objectId;

    public BmobPointer(BmobObject object) {
        className = object.getTableName();
        objectId = object.getObjectId();
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }
}
