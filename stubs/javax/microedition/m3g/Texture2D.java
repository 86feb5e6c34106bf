// Stand-in for the phone's M3G renderer (JSR-184): a texture is only its image.
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    /**
     * M3G throws on a null image, but this stub accepts it and keeps nothing.
     */
    public Texture2D(Image2D image) {
    }

    public void setImage(Image2D image) {
    }
}
