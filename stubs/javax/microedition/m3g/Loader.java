// Stand-in for the phone's M3G renderer (JSR-184): PNG files load as images, models as placeholders built here.
package javax.microedition.m3g;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Loader {
    /**
     * A PNG resource gives one Image2D (IOException when it is missing). A model gives a World
     * whose child 0 is an empty Group standing for the model; it holds the texture (user ID 13)
     * and the appearances (14 and 16) that the game looks up.
     */
    public static Object3D[] load(String name) throws IOException {
        if (!name.endsWith(".m3g")) {
            return new Object3D[] { new Image2D(Image.createImage(name)) };
        }
        Texture2D texture = new Texture2D(null);
        texture.userID = 13;
        Appearance bodyAppearance = new Appearance();
        bodyAppearance.userID = 14;
        bodyAppearance.setTexture(0, texture);
        Appearance flameAppearance = new Appearance();
        flameAppearance.userID = 16;
        Group model = new Group();
        model.references.addElement(bodyAppearance);
        model.references.addElement(flameAppearance);
        World world = new World();
        world.addChild(model);
        return new Object3D[] { world };
    }
}
