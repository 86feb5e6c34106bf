/*
 * Drives the options screen through the simulated phone from the main menu, with key presses and
 * touch events. The assertions read private fields of the option manager and of its screens by
 * reflection through field. Every test starts in the options list, which @Before opens. After a
 * screen is opened the manager reports state 12 for help, 13 for about, 14 for high scores, and 15
 * once back in the list. pressToLimit finds where a scroll value clamps.
 */
package mainmenu;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import component.gameData;

import game.CMainGameManager;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

/** The options menu: sound, help, about and the high scores, and the way back. */
public class COptionsTest {
    @Before
    public void toOptions() {
        // From the main menu, moving one entry on and selecting it opens the options; the manager
        // singleton must then exist, because every helper reads it.
        toMenu();
        key(208);
        key(205);
        assertNotNull(COptionManager.getInstance());
    }

    private static Object optionState() {
        return field(COptionManager.getInstance(), "currentState");
    }

    /**
     * Reads an int field of one of the manager's screen objects, for example help.scrollOffset;
     * the cast fails if that field is not a boxed Integer.
     */
    private static int intField(String screen, String name) {
        return ((Integer) field(field(COptionManager.getInstance(), screen), name)).intValue();
    }

    /** Presses the key until the value stops changing, and returns where it stopped. */
    private static int pressToLimit(int code, String screen, String name) {
        int before;
        int presses = 0;
        do {
            before = intField(screen, name);
            key(code);
            // The cap of 100 presses makes a value that never settles fail the test instead of
            // looping forever.
            assertTrue(++presses < 100);
        } while (intField(screen, name) != before);
        // before equals the value left by the last press, which changed nothing, so it is the
        // clamp limit.
        return before;
    }

    @Test
    public void soundToggleIsSavedAndHelpAndAboutOpenScrollAndGoBack() {
        // The first entry toggles sound and saves it in slot 4 at once: 1, then 0 after the second
        // press.
        key(205);
        assertEquals(1, gameData.getData(4));
        key(205);
        assertEquals(0, gameData.getData(4));
        String[] screens = { "help", "about" };
        for (int i = 0; i < screens.length; i++) {
            key(208);
            key(205);
            // i = 0 opens help (12) and i = 1 opens about (13).
            assertEquals(12 + i, optionState());
            key(208);
            // One press scrolls the text by 10, and two presses the other way stop at 0 rather
            // than reaching +10.
            assertEquals(-10, intField(screens[i], "scrollOffset"));
            key(202);
            key(202);
            assertEquals(0, intField(screens[i], "scrollOffset"));
            key(212);
            assertEquals(15, optionState());
            // Going back leaves the highlight on the first entry, so this press and the one at the
            // loop top reach about, as in aboutRowsAreCentredInsideTheTextClip.
            key(208);
        }
        // The player is fetched before leaving, because it must be CLOSED once the options return
        // to main-menu state 4.
        Object music = field(field(COptionManager.getInstance(), "optionMenu"), "soundPlayer");
        Player player = ((Player[]) field(music, "players"))[0];
        key(212);
        assertEquals(4, field(CMainMenuManager.getInstance(), "currentState"));
        assertEquals(Player.CLOSED, player.getState());
    }

    @Test
    public void aTouchReleasedOnHelpOpensHelpWhereverItWasPressed() {
        Object menu = field(COptionManager.getInstance(), "optionMenu");
        // The point lies one pixel inside the label of row 1, the help entry.
        int x = ((Integer) field(menu, "labelX")).intValue() + 1;
        int y = ((int[]) field(menu, "labelYs"))[1] + 1;
        synchronized (canvas()) {
            // The event with type 0 lands at (120, 5), away from the labels, and the event with
            // type 2 lands on help. State 12 shows that the second event alone picks the entry.
            CMainGameManager.getInstance().handleTouchInput(120, 5, 0);
            CMainGameManager.getInstance().handleTouchInput(x, y, 2);
        }
        assertEquals(12, optionState());
        paint();
    }

    @Test
    public void aboutRowsAreCentredInsideTheTextClip() {
        key(208);
        key(208);
        key(205);
        // The text area is inset by padding: with marginX 10, padding 2 and textWidth 100, columns
        // 8 to 107 are scanned.
        int padding = intField("about", "padding");
        int left = intField("about", "marginX") - padding;
        int right = left + intField("about", "textWidth");
        int top = intField("about", "textAreaTop") + padding;
        int height = intField("about", "textAreaHeight") - 2 * padding;
        Image screen = paint();
        int[] rgb = new int[right - left];
        int first = right, last = left;
        for (int y = top; y < top + height; y++) {
            screen.getRGB(rgb, 0, rgb.length, left, y, rgb.length, 1);
            for (int x = 0; x < rgb.length; x++) {
                // The mask drops alpha, so only pure white pixels, taken as text, widen the
                // first..last range.
                if ((rgb[x] & 0xFFFFFF) == 0xFFFFFF) {
                    first = Math.min(first, left + x);
                    last = Math.max(last, left + x);
                }
            }
        }
        assertTrue(first < last);
        // Equal side margins within 1 pixel; with left 8, right 108 and white from 20 to 95, both
        // sides are 12.
        assertEquals(first - left, right - 1 - last, 1);
    }

    @Test
    public void highScoresOpenFromTheFourthEntryScrollWithinLimitsAndGoBack() {
        // From the first entry this one press reaches the high scores entry, which the state 14
        // check confirms.
        key(202);
        key(205);
        assertEquals(14, optionState());
        assertNotNull(field(COptionManager.getInstance(), "leaderboard"));
        int top = pressToLimit(202, "leaderboard", "scrollPos");
        int bottom = pressToLimit(208, "leaderboard", "scrollPos");
        // Scrolling starts at 0 at the top, only goes negative, and returns exactly to 0.
        assertEquals(0, top);
        assertTrue(bottom < 0);
        assertEquals(top, pressToLimit(202, "leaderboard", "scrollPos"));
        key(212);
        assertEquals(15, optionState());
        // Leaving the high scores screen also drops the leaderboard object.
        assertNull(field(COptionManager.getInstance(), "leaderboard"));
    }
}
