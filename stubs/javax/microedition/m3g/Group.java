// Stand-in for the phone's M3G renderer (JSR-184): a node holding child nodes in order.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    /**
     * M3G rejects a child that already has a parent, but this stub adds it.
     */
    public void addChild(Node child) {
        if (child == null) {
            throw new NullPointerException();
        }
        children.addElement(child);
    }

    /** A node that is not a child, or null, is ignored. */
    public void removeChild(Node child) {
        children.removeElement(child);
    }

    public Node getChild(int index) {
        return (Node) children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public Object3D find(int userID) {
        Object3D found = super.find(userID);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = getChild(i).find(userID);
        }
        return found;
    }

    /** The copy holds copies of the children. */
    void copied() {
        super.copied();
        Vector original = children;
        children = new Vector();
        for (int i = 0; i < original.size(); i++) {
            addChild((Node) ((Node) original.elementAt(i)).duplicate());
        }
    }
}
