// Stand-in for the phone's M3G renderer (JSR-184): holds its texture; compositing is ignored.
package javax.microedition.m3g;

public class Appearance extends Object3D {
    public void setTexture(int index, Texture2D texture) {
        references.removeAllElements();
        references.addElement(texture);
    }

    /**
     * Ignored here, whereas M3G keeps the mode.
     */
    public void setCompositingMode(CompositingMode compositingMode) {
    }
}
