/*
 * Drives the main menu through CTestPhone's locked key and tap calls, going back to the menu
 * before each test. Codes are keyMasking's: 202 up, 208 down and 205 OK. Tests run in name order,
 * and exitDialogNoReturnsAndYesClosesTheApplication sorts last, which matters because it ends the
 * MIDlet.
 */
package game;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import component.gameData;

import javax.microedition.media.Player;

import mainmenu.CMainMenu;
import mainmenu.CMainMenuManager;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu: selection, its four entries, and the exit dialog. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CMainMenuTest {
    @Before
    public void launch() {
        toMenu();
    }

    private static int selected() {
        // selectedIndex is static, so it is read from the class, not from a menu object.
        return ((Integer) field(CMainMenu.class, "selectedIndex")).intValue();
    }

    private static Object menuState() {
        return field(CMainMenuManager.getInstance(), "currentState");
    }

    @Test
    public void backgroundMusicStopsOnlyWhileTheGameIsHiddenNotForATapThatOpensNothingOrTheExitDialog() {
        // Slot 4 is set to 0 before entering the menu, which gives a menu with its music playing.
        gameData.saveData(4, 0);
        toMenu();
        Object music = field(field(CMainMenuManager.getInstance(), "mainMenu"), "soundPlayer");
        Player player = ((Player[]) field(music, "players"))[0];
        assertEquals(Player.STARTED, player.getState());
        canvas().hideNotify();
        assertNotEquals(Player.STARTED, player.getState());
        canvas().showNotify();
        assertEquals(Player.STARTED, player.getState());
        // A tap near the top centre hits no entry, and the music goes on.
        tap(CCanvas.iScreenW / 2, 5);
        assertEquals(Player.STARTED, player.getState());
        // The bottom-right corner opens the exit dialog; 212 then closes it, and the music still
        // plays.
        tap(CCanvas.iScreenW - 1, CCanvas.iScreenH - 1);
        assertTrue((Boolean) field(field(CMainMenuManager.getInstance(), "mainMenu"), "exitDialogShown"));
        key(212);
        assertEquals(Player.STARTED, player.getState());
    }

    @Test
    public void entriesWrapBothWaysAndEachOpensItsScreen() {
        assertEquals(0, selected());
        // Up from the first entry wraps to the last, index 3; down from there wraps back to 0.
        key(202);
        assertEquals(3, selected());
        // The down arrow through the canvas, as the phone's key reaches it.
        canvas().keyPressed(-2);
        canvas().keyReleased(-2);
        assertEquals(0, selected());
        // Entry n is reached by n presses of down, then OK opens menu state n, and 212 returns to
        // state 4.
        for (int entry = 1; entry <= 3; entry++) {
            for (int i = 0; i < entry; i++) {
                key(208);
            }
            key(205);
            assertEquals(entry, menuState());
            key(212);
            assertEquals(4, menuState());
        }
        // OK here starts a ride, manager state 2. The wait keeps later tests from leaving the ride
        // before it has loaded.
        key(205);
        assertEquals(2, field(CMainGameManager.getInstance(), "state"));
        // The ride cannot be left while it loads.
        waitFor(() -> (Boolean) field(ingame.CIngameManager.getInstance(), "loaded"));
    }

    @Test
    public void exitDialogNoReturnsAndYesClosesTheApplication() {
        // 212 opens the dialog and a second 212 answers no, back to menu state 4. Then 212 and 211
        // answer yes, which stops the canvas loop and ends the MIDlet.
        key(212);
        assertTrue((Boolean) field(field(CMainMenuManager.getInstance(), "mainMenu"), "exitDialogShown"));
        key(212);
        assertFalse((Boolean) field(field(CMainMenuManager.getInstance(), "mainMenu"), "exitDialogShown"));
        assertEquals(4, menuState());
        key(212);
        key(211);
        assertFalse((Boolean) field(canvas(), "running"));
        assertNull(MIDletBridge.getMIDletContext(gameMidlet.getInstance()));
    }
}
