// Stand-in for the phone's M3G renderer (JSR-184): keeps the lcdui image it was loaded from.
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    Image image;

    Image2D(Image image) {
        this.image = image;
    }
}
