// Stand-in for the phone's M3G renderer (JSR-184): translation is kept, orientation is ignored.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    private float[] translation = new float[3];

    public void translate(float tx, float ty, float tz) {
        translation[0] += tx;
        translation[1] += ty;
        translation[2] += tz;
    }

    public void setTranslation(float tx, float ty, float tz) {
        translation[0] = tx;
        translation[1] = ty;
        translation[2] = tz;
    }

    /**
     * An array shorter than 3 gives IndexOutOfBoundsException here, unlike M3G, which throws
     * IllegalArgumentException.
     */
    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void postRotate(float angle, float ax, float ay, float az) {
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
    }

    void copied() {
        translation = (float[]) translation.clone();
    }
}
