// Stand-in for the phone's M3G renderer (JSR-184): the projection is not used.
package javax.microedition.m3g;

public class Camera extends Node {
    /**
     * Ignored here, whereas M3G sets the projection.
     */
    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
    }
}
