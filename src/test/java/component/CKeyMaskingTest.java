/*
 * Checks the three lookups CCanvas tries in turn: numeric, game action and qwerty. It uses
 * keyMasking's shared instance without starting the game. Each lookup returns 0 for a key it does
 * not map, which is what lets the canvas fall through to the next.
 */
package component;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** keyMasking's maps from phone key codes to the internal codes. */
public class CKeyMaskingTest {
    private final keyMasking keys = keyMasking.getInstance();

    @Test
    public void numberStarHashAndSoftKeysMapToTheirCodes() {
        for (int key = Canvas.KEY_NUM0; key <= Canvas.KEY_NUM9; key++) {
            // Digit keys map to 200 plus the digit; for example, KEY_NUM5 gives 205.
            assertEquals(200 + key - Canvas.KEY_NUM0, keys.adoptNumericKeyCode(key));
        }
        assertEquals(keyMasking.KEY_STAR, keys.adoptNumericKeyCode(Canvas.KEY_STAR));
        assertEquals(keyMasking.KEY_HASH, keys.adoptNumericKeyCode(Canvas.KEY_POUND));
        assertEquals(keyMasking.KEY_LSK, keys.adoptNumericKeyCode(-6));
        assertEquals(keyMasking.KEY_RSK, keys.adoptNumericKeyCode(-7));
        // -1 is not among the mapped codes, so the numeric map returns 0 and the canvas goes on to
        // getGameAction.
        assertEquals(0, keys.adoptNumericKeyCode(-1));
    }

    @Test
    public void gameActionsMapToArrowsOkAndCorners() {
        int[] actions = { Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE, Canvas.GAME_A, Canvas.GAME_B,
                Canvas.GAME_C, Canvas.GAME_D };
        // The codes match the digit keys 2, 8, 4, 6, 5, 1, 3, 7 and 9, so the arrows and fire act
        // like the keypad around 5.
        int[] codes = { 202, 208, 204, 206, 205, 201, 203, 207, 209 };
        for (int i = 0; i < actions.length; i++) {
            assertEquals(codes[i], keys.adoptArrowKeyCode(actions[i]));
        }
        // 0 is no game action, so it falls through to the qwerty map.
        assertEquals(0, keys.adoptArrowKeyCode(0));
    }

    @Test
    public void qwertyLettersMapAlikeInBothCases() {
        String letters = "rtyfghvbnm";
        // The letter grid maps onto the digit codes, with r as 1 and m as 0, and each letter is
        // checked in both cases.
        int[] codes = { 201, 202, 203, 204, 205, 206, 207, 208, 209, 200 };
        for (int i = 0; i < letters.length(); i++) {
            assertEquals(codes[i], keys.adoptQwertyKeyCode(letters.charAt(i)));
            assertEquals(codes[i], keys.adoptQwertyKeyCode(Character.toUpperCase(letters.charAt(i))));
        }
        // -7 gives the right soft key from the qwerty map as well as from the numeric map.
        assertEquals(keyMasking.KEY_RSK, keys.adoptQwertyKeyCode(-7));
        assertEquals(0, keys.adoptQwertyKeyCode('a'));
    }
}
