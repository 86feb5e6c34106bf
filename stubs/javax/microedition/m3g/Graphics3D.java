// Stand-in for the phone's M3G renderer (JSR-184): render clears the viewport with the World's Background and draws no models.
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;
    private int viewportX, viewportY, viewportWidth, viewportHeight;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    /**
     * Unlike M3G, binding a second time or rendering with no active camera does not throw in this
     * stub.
     */
    public void bindTarget(Object target) {
        this.target = (Graphics) target;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    /** The colour first, then the image shifted by the crop, clipped to the viewport; black without a Background. */
    public void render(World world) {
        Background background = world.background;
        int clipX = target.getClipX(), clipY = target.getClipY();
        int clipWidth = target.getClipWidth(), clipHeight = target.getClipHeight();
        target.clipRect(viewportX, viewportY, viewportWidth, viewportHeight);
        target.setColor(background == null ? 0 : background.color & 0xFFFFFF);
        target.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
        if (background != null && background.image != null) {
            target.drawImage(background.image.image, viewportX - background.getCropX(),
                    viewportY - background.getCropY(), Graphics.TOP | Graphics.LEFT);
        }
        target.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void releaseTarget() {
        target = null;
    }
}
