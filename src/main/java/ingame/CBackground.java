/*
 * Loads one image and installs it as the M3G World's background, then scrolls it sideways by
 * moving the Background crop window. handleInput sets one of two direction flags from the keys and
 * update applies them, shifting the crop one pixel per call, so scroll speed follows the update
 * rate. If loading fails or the manager has no World, nothing is attached and update does nothing.
 */
package ingame;

import component.keyMasking;

import constants.Constant3D;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;

public class CBackground {

    private M3GManager world;
    private Image2D imgBack = null;
    public Background backGnd;
    private boolean bAttached = false;
    private int width = Constant3D.SCREEN_WIDTH;
    private int height = Constant3D.SCREEN_HEIGHT_ASPECT;
    private boolean scrollLeft = false;
    private boolean scrollRight = false;

    public CBackground(M3GManager pworld) {
        world = pworld;

        try {
            // Loading a PNG through the M3G Loader yields an array whose first element is the
            // Image2D.
            Object3D[] background = Loader.load("/m3g/background_eveing.png");
            imgBack = (Image2D) background[0];

            background = null;

            if (world.world != null) {
                backGnd = new Background();
                backGnd.setImage(imgBack);
                backGnd.setColor(0);
                // REPEAT horizontally lets the crop window slide past either edge and wrap around
                // the tiled image; BORDER vertically fills any area outside the image with the
                // color 0 set above.
                backGnd.setImageMode(Background.REPEAT, Background.BORDER);
                // The crop starts at the image's top-left corner and is one screen wide and
                // SCREEN_HEIGHT_ASPECT tall; update keeps that size and changes only X.
                backGnd.setCrop(0, 0, width, height);

                bAttached = true;

                world.world.setBackground(backGnd);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    public void unload() {
        imgBack = null;
        backGnd = null;
        world = null;
    }

    public void update() {
        if (scrollLeft) {
            // bAttached guards backGnd, which is null when no Background was built.
            if (bAttached) {
                backGnd.setCrop(backGnd.getCropX() - 1,
                        backGnd.getCropY(),
                        width,
                        height);
            }
        }
        if (scrollRight) {
            if (bAttached) {
                backGnd.setCrop(backGnd.getCropX() + 1,
                        backGnd.getCropY(),
                        width,
                        height);
            }
        }
    }

    /**
     * KEY_4 and KEY_6 choose opposite directions and cancel each other. Releasing any key stops
     * both directions.
     */
    public void handleInput(int keyCode, boolean pressed) {
        if (pressed) {
            switch (keyCode) {
                case keyMasking.KEY_4:
                    scrollLeft = true;
                    scrollRight = false;
                    break;
                case keyMasking.KEY_6:
                    scrollRight = true;
                    scrollLeft = false;
                    break;

            }
        } else {
            scrollLeft = false;
            scrollRight = false;
        }
    }
}
