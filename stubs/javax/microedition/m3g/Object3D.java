// Stand-in for the phone's M3G renderer (JSR-184): user IDs, find and duplicate only.
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D implements Cloneable {
    int userID;
    /** The objects this one holds, searched by find. */
    Vector references = new Vector();

    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        for (int i = 0; i < references.size(); i++) {
            Object3D found = ((Object3D) references.elementAt(i)).find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A copy of this object; held objects are shared, as in M3G. */
    public Object3D duplicate() {
        try {
            Object3D copy = (Object3D) clone();
            copy.copied();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException();
        }
    }

    /** Called on a fresh copy to give it its own state. */
    void copied() {
    }

    /** Animation is not played by the stand-in. */
    public int animate(int time) {
        // M3G returns a validity interval in milliseconds, but this stub always gives 0.
        return 0;
    }
}
