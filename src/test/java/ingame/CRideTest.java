/*
 * Plays whole rides in the running game, starting from the main menu, with gameData slots set up
 * for each case. Slot 5 is the bike upgrade, 14 the Save Me count, 16 the chosen bike, 20 the
 * measured performance and 4 the sound setting. Key presses and frames that must not interleave
 * with the game loop run inside the canvas lock, and waits poll until the loop has moved the ride
 * on.
 */
package ingame;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import component.gameData;

import game.CCanvas;
import game.CMainGameManager;

import org.junit.BeforeClass;
import org.junit.Test;

/** The ride and the screens around it: bike selection, pause, save me, game over. */
public class CRideTest {
    @BeforeClass
    public static void launch() {
        start();
    }

    private static CIngameStatePlay play() {
        return (CIngameStatePlay) field(CIngameManager.getInstance(), "statePlay");
    }

    private static Object playField(String name) {
        return field(play(), name);
    }

    private static int distance() {
        return ((CTrack) playField("track")).getDistanceCovered();
    }

    /** From the main menu into a ride, until it has loaded; slot 20 holds the measured performance. */
    private static void loadRide(int performance, int lives) {
        toMenu();
        gameData.saveData(20, performance);
        // Slot 5 at 0 means no bike upgrade, so OK from the menu goes straight to loading the ride
        // with no bike selection.
        gameData.saveData(5, 0);
        gameData.saveData(14, lives);
        key(205);
        waitFor(() -> (Boolean) field(CIngameManager.getInstance(), "loaded"));
    }

    /**
     * A loaded ride, started, on a device measured as fast; a shield keeps the traffic from
     * ending the ride by chance.
     */
    private static void startRide(int lives) {
        loadRide(3, lives);
        // The loaded ride is drawn once before starting. OK and the shield share one lock, so no
        // frame runs between them.
        paint();
        synchronized (canvas()) {
            key(205);
            ((CObstacle) playField("obstacles")).activateShield();
        }
        assertTrue((Boolean) field(CIngameManager.getInstance(), "started"));
    }

    private static void waitForIntroEnd() {
        CPlayerBike player = (CPlayerBike) playField("player");
        // Steering is only checked once the intro has ended and no jump is under way.
        waitFor(() -> !(Boolean) field(player, "introPlaying") && !player.isJumpBike);
    }

    private static void crash() {
        // Under the lock, the fall starts between frames.
        synchronized (canvas()) {
            CIngameStatePlay.startBikeFall();
        }
    }

    @Test
    public void bikeSelectionAppearsOnceABikeUpgradeIsOwnedAndSavesTheChoice() {
        toMenu();
        // Owning the bike upgrade shows the bike selection. With bike 0 chosen, right moves to
        // bike 1.
        gameData.saveData(5, 1);
        gameData.saveData(16, 0);
        key(205);
        CStateBikeSelection selection = (CStateBikeSelection) field(CIngameManager.getInstance(), "bikeSelectionState");
        assertNotNull(selection);
        paint();
        key(206);
        // Waits for the slide to end before OK, which then saves bike 1 in slot 16 and goes on to
        // the play state.
        waitFor(() -> !(Boolean) field(selection, "m_bMovingLeft"));
        key(205);
        assertEquals(1, gameData.getData(16));
        assertEquals(1, CIngameManager.getInstance().getBike());
        assertEquals(0, field(CIngameManager.getInstance(), "state"));
        assertNotNull(play());
    }

    @Test
    public void distanceRisesAndSteeringMovesTheBikeWithinItsLimits() {
        startRide(1);
        int start = distance();
        waitFor(() -> distance() > start + 10);
        paint();
        waitForIntroEnd();
        CPlayerBike player = (CPlayerBike) playField("player");
        // Left (204) stops at -28 and right (206) at 28.
        float[] limits = { -28, 28 };
        int[] keys = { 204, 206 };
        for (int side = 0; side < 2; side++) {
            int code = keys[side];
            float limit = limits[side];
            // A ramp's jump drops the steering, so the key is pressed again until the edge.
            waitFor(() -> {
                press(code);
                sleep(50);
                return ((Float) field(player, "lateralOffset")).floatValue() == limit;
            });
            // Stays at the edge for another 300 ms before the check; the bike's x equals the
            // offset.
            sleep(300);
            assertEquals(limit, ((Float) field(player, "lateralOffset")).floatValue(), 0);
            assertEquals(limit, player.getPosition()[0], 0);
            release(code);
        }
    }

    @Test
    public void pauseMenuResumesTogglesSoundAndLeavesForTheMenuAfterConfirming() {
        gameData.saveData(4, 0);
        startRide(1);
        // 212 pauses the ride. Down and OK toggle the sound, taking slot 4 from 0 to 1.
        key(212);
        assertTrue((Boolean) playField("paused"));
        paint();
        CPauseMenu pause = (CPauseMenu) playField("pauseMenu");
        key(208);
        key(205);
        assertEquals(1, gameData.getData(4));
        // Up and OK resume the ride.
        key(202);
        key(205);
        assertFalse((Boolean) playField("paused"));
        // Pausing again, two downs and OK ask to confirm leaving; 212 cancels.
        key(212);
        key(208);
        key(208);
        key(205);
        assertTrue((Boolean) field(pause, "confirmingExit"));
        paint();
        key(212);
        assertFalse((Boolean) field(pause, "confirmingExit"));
        // OK asks again, and 211 confirms: the manager returns to the menu, state 1.
        key(205);
        key(211);
        assertEquals(1, field(CMainGameManager.getInstance(), "state"));
    }

    @Test
    public void crashWithALifeLeftOffersSaveMeWhichSpendsItAndWithoutOneTheGameIsOver() {
        startRide(1);
        waitForIntroEnd();
        // With one Save Me, a crash shows the offer. OK spends it, taking slot 14 to 0, and the
        // ride goes on. A second crash with none left ends the game, state 1.
        crash();
        waitFor(() -> (Boolean) playField("fallen"));
        paint();
        key(205);
        assertFalse((Boolean) playField("fallen"));
        assertEquals(0, gameData.getData(14));
        crash();
        waitFor(() -> field(CIngameManager.getInstance(), "state").equals(1));
    }

    @Test
    public void gameOverSavesTheRideRetryReloadsItAndAnotherKeyReturnsToTheMenu() {
        // These slots are cleared so that one ride's values can be checked in them exactly.
        int[] slots = { 1, 2, 3, 10, 11, 12, 13 };
        for (int i = 0; i < slots.length; i++) {
            gameData.saveData(slots[i], 0);
        }
        // With no Save Me, the crash leads straight to the game-over screen.
        startRide(0);
        waitFor(() -> distance() > 20);
        crash();
        waitFor(() -> field(CIngameManager.getInstance(), "state").equals(1));
        CGameOverScreen gameOver = (CGameOverScreen) field(CIngameManager.getInstance(), "gameOverScreen");
        // The ad between rides comes and goes before the screen runs.
        waitFor(() -> (Boolean) field(gameOver, "soundPlayed"));
        // None of the ad flags is still set once the screen runs.
        assertFalse(CCanvas.isShowAdd || CCanvas.isInsideAdd || CCanvas.isCallShowAdd);
        paint();
        int score = (Integer) field(gameOver, "score");
        int coins = (Integer) field(gameOver, "coins");
        int ridden = (Integer) field(gameOver, "distance");
        assertTrue(ridden > 20);
        // Score is 20 per coin plus distance: for example, 3 coins and 40 covered give 100.
        assertEquals(coins * 20 + ridden, score);
        // All seven slots began at 0, so each holds this ride's value, and slot 2 counts one ride.
        int[] expected = { coins, 1, ridden, score, ridden, coins, coins };
        for (int i = 0; i < slots.length; i++) {
            assertEquals("slot " + slots[i], expected[i], gameData.getData(slots[i]));
        }
        // 211 retries: the ride state goes back to 0 and a new play is loaded.
        key(211);
        assertEquals(0, field(CIngameManager.getInstance(), "state"));
        assertNotNull(play());
        waitFor(() -> (Boolean) field(CIngameManager.getInstance(), "loaded"));
        // The ride is started and crashed within one lock, so no frame runs in between.
        synchronized (canvas()) {
            key(205);
            CIngameStatePlay.startBikeFall();
        }
        waitFor(() -> field(CIngameManager.getInstance(), "state").equals(1));
        waitFor(() -> (Boolean) field(field(CIngameManager.getInstance(), "gameOverScreen"), "soundPlayed"));
        // OK on the game-over screen returns to the main menu.
        key(205);
        assertEquals(1, field(CMainGameManager.getInstance(), "state"));
    }

    @Test
    public void hideNotifyPausesTheRide() {
        startRide(1);
        // Hiding the game pauses the ride, and showing it again leaves it paused.
        canvas().hideNotify();
        assertTrue((Boolean) playField("paused"));
        canvas().showNotify();
        assertTrue((Boolean) playField("paused"));
    }

    @Test
    public void lowMeasuredPerformanceStoresTheLowerSettingAndShowsTheNotice() {
        // Slot 20 at 0 means the performance has not been measured yet.
        loadRide(0, 1);
        synchronized (canvas()) {
            key(205);
            for (int frame = 0; frame < 20; frame++) {
                // FPS is forced to 12 before each of 20 frames inside the lock, so the canvas
                // loop's own count cannot replace it.
                CCanvas.FPS = 12;
                CMainGameManager.getInstance().update();
            }
        }
        // The low rate stores setting 2, pauses the ride and shows the low-performance notice.
        assertEquals(2, gameData.getData(20));
        assertTrue((Boolean) playField("paused"));
        assertTrue(((CPauseMenu) playField("pauseMenu")).isLowFpsDevice);
        paint();
        // 211 reloads the ride, which uses setting 2 and sets the far clipping plane to 150.
        key(211);
        waitFor(() -> (Boolean) field(CIngameManager.getInstance(), "loaded"));
        assertEquals(150, constants.Constant3D.CAMERA_FAR_CLIPPING_PLANE, 0);
    }
}
