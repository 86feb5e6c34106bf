// Stand-in for the phone's M3G renderer (JSR-184): compositing is ignored.
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    /**
     * Ignored here, whereas M3G stores the threshold and rejects values outside 0 to 1.
     */
    public void setAlphaThreshold(float threshold) {
    }
}
