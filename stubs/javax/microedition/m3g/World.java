// Stand-in for the phone's M3G renderer (JSR-184): the scene root with its background.
package javax.microedition.m3g;

public class World extends Group {
    Background background;

    public void setBackground(Background background) {
        this.background = background;
    }

    /**
     * Ignored here, whereas M3G renders through this camera.
     */
    public void setActiveCamera(Camera camera) {
    }
}
