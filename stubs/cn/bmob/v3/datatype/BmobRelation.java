// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.datatype.BmobRelation): adds and removes for a relation column.
package cn.bmob.v3.datatype;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.bmob.v3.BmobObject;

/**
 * Changes to a relation column, applied by the save or update that carries them: the objects to
 * add and to remove (by objectId).
 */
public class BmobRelation implements Serializable {
    private final LinkedHashSet<String> adds = new LinkedHashSet<>();
    private final LinkedHashSet<String> removes = new LinkedHashSet<>();

    public void add(BmobObject object) {
        removes.remove(object.getObjectId());
        adds.add(object.getObjectId());
    }

    public void remove(BmobObject object) {
        adds.remove(object.getObjectId());
        removes.add(object.getObjectId());
    }

    /** Applies these changes to the objectIds a row's relation holds (used by the stand-in cloud). */
    public void applyTo(Set<String> objectIds) {
        objectIds.addAll(adds);
        objectIds.removeAll(removes);
    }
}
