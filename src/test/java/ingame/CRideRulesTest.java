/*
 * Tests the ride's rules on fresh CIngameStatePlay objects built apart from the running game,
 * driving track and obstacle updates by hand so the test controls every frame. Fields are read by
 * reflection. startNitroCollide, increaseLevel and stopNitroCollide are called on the class, yet
 * they change the new play's targetSpeed.
 */
package ingame;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

import org.junit.BeforeClass;
import org.junit.Test;

/** The track's tiles and levels, and the obstacles' rows, pick-ups, collisions and power-ups. */
public class CRideRulesTest {
    @BeforeClass
    public static void launch() {
        start();
    }

    /** A play state with its camera, track, bike and obstacles loaded, as loading steps 2 and 4 do. */
    private static CIngameStatePlay newPlay() {
        CIngameStatePlay play = new CIngameStatePlay();
        play.load(2, 0);
        play.load(4, 0);
        return play;
    }

    /**
     * Reads a node's depth from its translation.
     */
    private static float z(Node node) {
        float[] xyz = new float[3];
        node.getTranslation(xyz);
        return xyz[2];
    }

    @Test
    public void trackRecyclesTheFrontTileBehindAndRaisesTheLevelEveryFifthTileWhileMoving() {
        CIngameStatePlay play = newPlay();
        CTrack track = (CTrack) field(play, "track");
        Group[] tiles = (Group[]) field(track, "groupTiles");
        for (int i = 0; i < 6; i++) {
            // Each update moves the track 225 units.
            track.update(225);
        }
        // Six moves of 225 count five tiles passed and raise the level to 1, with target speed 8.
        // The distance adds 225 >> 2 = 56 per update: 6 × 56 = 336.
        assertEquals(5, field(track, "iNumberOfTilePassed"));
        assertEquals(1, field(play, "level"));
        assertEquals(8, field(play, "targetSpeed"));
        assertEquals(6 * (225 >> 2), track.getDistanceCovered());
        for (int i = 0; i < 4; i++) {
            // After recycling, the four tiles sit at z 225, 0, -225 and -450, each with five
            // children.
            assertEquals(225 - 225 * i, z(tiles[i]), 0);
            assertEquals(5, tiles[i].getChildCount());
        }

        play = newPlay();
        track = (CTrack) field(play, "track");
        for (int i = 0; i < 5; i++) {
            track.update(225);
        }
        // Five moves and then a standstill also count five tiles, yet the level stays 0, because
        // the raise needs a moving update.
        track.update(0);
        assertEquals(5, field(track, "iNumberOfTilePassed"));
        assertEquals(0, field(play, "level"));
    }

    @Test
    public void nitroEndsAtTheSpeedOfTheLevelReached() {
        CIngameStatePlay play = newPlay();
        CIngameStatePlay.startNitroCollide();
        CIngameStatePlay.increaseLevel();
        // Nitro runs at 15 whatever the level. Ending it returns to level 1's speed of 8, not the
        // 7 from before nitro.
        assertEquals(15, field(play, "targetSpeed"));
        CIngameStatePlay.stopNitroCollide(200);
        assertEquals(8, field(play, "targetSpeed"));
    }

    @Test
    public void theIntroCameraCirclesTheOriginAtRadius27() {
        CIngameStatePlay play = newPlay();
        CPlayerBike player = (CPlayerBike) field(play, "player");
        float[] xyz = new float[3];
        // Runs until the intro ends. In every frame the camera stays 27 units from the y axis in
        // the x-z plane.
        for (int frame = 0; (Boolean) field(player, "introPlaying"); frame++) {
            ((M3GManager) field(play, "m3gManager")).camera.getTranslation(xyz);
            assertEquals("frame " + frame, 27, Math.hypot(xyz[0], xyz[2]), 0.01);
            player.update();
        }
    }

    private static CObstacle obstacles(CIngameStatePlay play) {
        return (CObstacle) field(play, "obstacles");
    }

    /** Moves the rows toward a bike standing at x, as a ride at speed 7 does, for a number of frames. */
    private static void ride(CObstacle obstacles, float x, int frames) {
        for (int i = 0; i < frames; i++) {
            // The bike stands at (x, 0, -16); 7 is the speed and the last argument is 0.
            obstacles.update(7, new float[] { x, 0, -16 }, 0);
        }
    }

    @Test
    public void firstRowFollowsLayoutZeroAndTheBikeCollectsTheCoinLineItRidesThrough() {
        CObstacle obstacles = obstacles(newPlay());
        Group[] rows = (Group[]) field(obstacles, "rowGroups");
        // Only the first row is shown at the start, 675 units ahead. Its three children are at the
        // x positions of layout 0's slots.
        assertTrue(rows[0].isRenderingEnabled());
        assertFalse(rows[1].isRenderingEnabled());
        assertEquals(-675, z(rows[0]), 0);
        float[] xs = { -22.5f, -7.5f, 7.5f };
        assertEquals(xs.length, rows[0].getChildCount());
        float[] xyz = new float[3];
        for (int i = 0; i < xs.length; i++) {
            rows[0].getChild(i).getTranslation(xyz);
            assertEquals(xs[i], xyz[0], 0);
        }
        // The straight coin line of slot 1 passes the bike standing in its lane.
        ride(obstacles, -7.5f, 120);
        // 120 frames in lane -7.5 collect the line's five coins.
        assertEquals(5, obstacles.getCoinsCollected());
    }

    @Test
    public void aVehicleInTheBikesLaneMakesItFallUnlessTheShieldIsOn() {
        CIngameStatePlay play = newPlay();
        obstacles(play).activateShield();
        // With the shield on, the vehicle in lane -22.5 leaves the target speed at 7.
        ride(obstacles(play), -22.5f, 120);
        assertEquals(7, field(play, "targetSpeed"));

        play = newPlay();
        ride(obstacles(play), -22.5f, 120);
        // Without the shield, the same ride drops the target speed to 0 and puts the bike into its
        // fall state.
        assertEquals(0, field(play, "targetSpeed"));
        assertEquals(CPlayerBike.STATE_BIKEFALL, field(field(play, "player"), "playerState"));
    }

    @Test
    public void aRequestedPowerUpIsPlacedInAnEmptySlotOfTheNextRowAsItsLastChild() {
        CObstacle obstacles = obstacles(newPlay());
        Group[] rows = (Group[]) field(obstacles, "rowGroups");
        // The request flag is set before any row spawns; the bike stands at x 100, outside every
        // lane.
        obstacles.isAddPowerUp = true;
        // The second row is spawned once the first comes within range; the bike stands aside.
        ride(obstacles, 100, 70);
        assertTrue(rows[1].isRenderingEnabled());
        // Spawning the second row clears the request. The power-up's slot is empty (0) in that
        // row's layout, the type lies between magnet and mega coins, and the row's last child
        // stands at the slot's x.
        assertFalse(obstacles.isAddPowerUp);
        int slot = ((Integer) field(obstacles, "powerUpSlot")).intValue();
        int type = ((Integer) field(obstacles, "powerUpType")).intValue();
        int layout = ((int[]) field(obstacles, "groupLayoutIndex"))[1];
        assertEquals(layout, field(obstacles, "powerUpLayout"));
        assertEquals(0, ((int[][]) field(obstacles, "layouts"))[layout][slot]);
        assertTrue(type >= CObstacle.POWERUP_MAGNET && type <= CObstacle.POWERUP_MEGA_COINS);
        float[] xyz = new float[3];
        rows[1].getChild(rows[1].getChildCount() - 1).getTranslation(xyz);
        assertEquals(((float[][]) field(obstacles, "slotPositions"))[slot][0], xyz[0], 0);
    }
}
