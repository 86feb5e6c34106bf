package constants;

/**
 * Sizes of the ride's 3D viewport on the 240x320 screen. The viewport is square because the
 * camera is set with aspect ratio 1, and it sits UPPER_GAP pixels below the top edge.
 */
public class Constant3D {
    public static final int SCREEN_WIDTH = 240;
    /**
     * Equal to SCREEN_WIDTH so the viewport stays square; with UPPER_GAP it ends at row 280 of
     * 320.
     */
    public static final int SCREEN_HEIGHT_ASPECT = 240;
    public static final int UPPER_GAP = 40;

    /**
     * Not final: CIngameStatePlay lowers it to 100 or 150 on a slow device once performance has
     * been measured.
     */
    public static float CAMERA_FAR_CLIPPING_PLANE = 200;
}
