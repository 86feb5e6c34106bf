package mainmenu;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import component.gameData;

import org.junit.Before;
import org.junit.Test;

/** The options menu: sound, help, about and the high scores, and the way back. */
public class COptionsTest {
    @Before
    public void toOptions() {
        toMenu();
        key(208);
        key(205);
        assertNotNull(COptionManager.getInstance());
    }

    private static Object optionState() {
        return field(COptionManager.getInstance(), "currentState");
    }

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
            assertTrue(++presses < 100);
        } while (intField(screen, name) != before);
        return before;
    }

    @Test
    public void soundToggleIsSavedAndHelpAndAboutOpenScrollAndGoBack() {
        key(205);
        assertEquals(1, gameData.getData(4));
        key(205);
        assertEquals(0, gameData.getData(4));
        String[] screens = { "help", "about" };
        for (int i = 0; i < screens.length; i++) {
            key(208);
            key(205);
            assertEquals(12 + i, optionState());
            key(208);
            assertEquals(-10, intField(screens[i], "scrollOffset"));
            key(202);
            key(202);
            assertEquals(0, intField(screens[i], "scrollOffset"));
            key(212);
            assertEquals(15, optionState());
            key(208);
        }
        key(212);
        assertEquals(4, field(CMainMenuManager.getInstance(), "currentState"));
    }

    @Test
    public void highScoresOpenFromTheFourthEntryScrollWithinLimitsAndGoBack() {
        key(202);
        key(205);
        assertEquals(14, optionState());
        assertNotNull(field(COptionManager.getInstance(), "leaderboard"));
        int top = pressToLimit(202, "leaderboard", "scrollPos");
        int bottom = pressToLimit(208, "leaderboard", "scrollPos");
        assertTrue(top > 0 && bottom < 0);
        assertEquals(top, pressToLimit(202, "leaderboard", "scrollPos"));
        key(212);
        assertEquals(15, optionState());
        assertNull(field(COptionManager.getInstance(), "leaderboard"));
    }
}
