package constants;

/**
 * Values fitted to the 240x320 build. Durations are in frames; each power-up table has one entry
 * per upgrade level 0 to 4.
 */
public class CPortingValues {
    public static final int iMaxLabelsOnMenu = 4;
    public static final int iMaxLabelsOnOptionMenu = 4;

    /**
     * Magnet and shield share one table: at the 20 frames per second CCanvas aims for, level 0
     * lasts 10 seconds and level 4 lasts 20.
     */
    public static final int[] AMOUNT_MAGNET_TIME = { 200, 250, 300, 350, 400 };
    public static final int[] AMOUNT_SHIELD_TIME = { 200, 250, 300, 350, 400 };
    // CPlayerBike starts slowing the bike 50 frames before nitro ends, so every entry is above 50.
    public static final int[] AMOUNT_NITRO_TIME = { 150, 200, 250, 300, 350 };

    /**
     * Coins per upgrade: a row per store item (bike, save me, magnet, shield, nitro), a column per
     * current level. The bike is bought at levels 0 and 1, save me always at column 0, the
     * power-ups at levels 0 to 3.
     */
    public static final int[][] UPGRADE_COST = {
            { 1500, 3000 },
            { 500 },
            { 200, 400, 800, 1600 },
            { 200, 400, 800, 1600 },
            { 200, 400, 800, 1600 }
    };
}
