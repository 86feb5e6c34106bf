// Stand-in for the phone's M3G renderer (JSR-184): the colour, image and crop that render clears with.
package javax.microedition.m3g;

public class Background extends Object3D {
    public static final int BORDER = 32;
    public static final int REPEAT = 33;

    int color;
    Image2D image;
    private int cropX, cropY;

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setColor(int ARGB) {
        color = ARGB;
    }

    /**
     * Ignored here, whereas M3G stores the BORDER or REPEAT modes.
     */
    public void setImageMode(int modeX, int modeY) {
    }

    public void setCrop(int cropX, int cropY, int width, int height) {
        this.cropX = cropX;
        this.cropY = cropY;
    }

    public int getCropX() {
        return cropX;
    }

    public int getCropY() {
        return cropY;
    }
}
