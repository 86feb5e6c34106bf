/*
 * Checks CUtility's hit tests and text rows, customFont's measuring and gameData's records against
 * a game started once for the class. The soft-key tests read the screen size CCanvas records at
 * launch. The record test opens the store without creating it, so it relies on launch having made
 * it.
 */
package component;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import game.CCanvas;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** CUtility's hit tests and text rows, customFont's measuring, and gameData's records. */
public class CComponentTest {
    @BeforeClass
    public static void launch() {
        start();
    }

    @Test
    public void rectanglesCollideWhenTheyOverlapOrTouchAndNotAcrossAGap() {
        assertTrue(CUtility.isCollideRect(new CRectangle(0, 0, 10, 10), new CRectangle(5, 5, 10, 10)));
        // Takes raw x, y, width, height pairs. A second square starting at (10, 10) touches the
        // first only at its far corner, and that counts as a collision.
        assertTrue(CUtility.isCollideRect(0, 0, 10, 10, 10, 10, 5, 5));
        // x 11 leaves a one-pixel gap after the first square's edge at 10. Likewise y -6 with
        // height 5 ends at -1, one pixel short of 0.
        assertFalse(CUtility.isCollideRect(0, 0, 10, 10, 11, 0, 5, 5));
        assertFalse(CUtility.isCollideRect(0, 0, 10, 10, 0, -6, 5, 5));
    }

    @Test
    public void cubesCollideWhileEveryCentreGapIsAtMostHalfTheSizes() {
        assertTrue(CUtility.isCollideCube(0, 0, 0, 8, 4, 4, 3, 4, 6, 4, 2, 4));
        // Each failing case moves the second cube a tenth past the limit on one axis only, so each
        // axis's test is checked on its own. The passing case sits exactly at the limit on all
        // three.
        assertFalse(CUtility.isCollideCube(0, 0, 0, 8, 4, 4, 3.1f, 0, 0, 4, 2, 4));
        assertFalse(CUtility.isCollideCube(0, 0, 0, 8, 4, 4, 0, 4.1f, 0, 4, 2, 4));
        assertFalse(CUtility.isCollideCube(0, 0, 0, 8, 4, 4, 0, 0, -6.1f, 4, 2, 4));
    }

    @Test
    public void pointsCountOnTheEdgesAndTheSoftKeysAreTheBottomCorners() {
        // Edges are inclusive: (10, 20) is the far corner of a 10 by 20 rectangle at the origin.
        assertTrue(CUtility.isPointInRect(10, 20, 0, 0, 10, 20));
        assertTrue(CUtility.isPointInRect(0, 0, 0, 0, 10, 20));
        assertFalse(CUtility.isPointInRect(11, 5, 0, 0, 10, 20));
        assertFalse(CUtility.isPointInRect(5, -1, 0, 0, 10, 20));
        assertTrue(CUtility.isLSKPressed(0, CCanvas.iScreenH));
        // On a 240-wide screen, the left soft key ends at x 60, so x 61 misses.
        assertFalse(CUtility.isLSKPressed(CCanvas.iScreenW / 4 + 1, CCanvas.iScreenH));
        // The right soft key reaches 45 pixels above the bottom edge, but not 46.
        assertTrue(CUtility.isRSKPressed(CCanvas.iScreenW, CCanvas.iScreenH - 45));
        assertFalse(CUtility.isRSKPressed(CCanvas.iScreenW, CCanvas.iScreenH - 46));
    }

    /** The rows hold every word in order, and only a row of one word may be wider than the width. */
    private static String[] assertRowsHoldTheText(String text, customFont font, int width) {
        // Joining the trimmed rows with single spaces must give back the text, so no word is lost,
        // split or reordered. This holds only for texts with single spaces.
        String[] rows = CUtility.getTextRows(text, font, width);
        StringBuffer words = new StringBuffer();
        for (int i = 0; i < rows.length; i++) {
            assertTrue(rows[i], font.stringWidth(rows[i]) <= width || rows[i].trim().indexOf(' ') == -1);
            words.append(' ').append(rows[i].trim());
        }
        assertEquals(text, words.toString().trim());
        return rows;
    }

    @Test(timeout = 20000)
    public void textRowsBreakAtNewlinesAndWrapLongLinesToTheWidth() {
        customFont font = new customFont(0);
        // A newline ends its row and keeps the character; an empty row follows before the next
        // line.
        assertArrayEquals(new String[] { "Ab\n", "", "Cd" }, CUtility.getTextRows("Ab\nCd", font, 200));
        assertArrayEquals(new String[] { "Short line" }, CUtility.getTextRows("Short line", font, 200));
        assertTrue(assertRowsHoldTheText("one two three four five six seven eight nine ten", font, 80).length > 1);
        // The word that overflows also stands inside an earlier word of the row.
        assertRowsHoldTheText("often ten is", font, font.stringWidth("often ") + 1);
        // A word wider than a row, and a line with no space at all.
        assertRowsHoldTheText("a verylongword b", font, font.stringWidth("verylongword") - 1);
        // A line with no space is one word, so its row may exceed the 10-pixel width.
        assertRowsHoldTheText("averylongline", font, 10);
    }

    @Test
    public void fontMeasuresGlyphWidthsAndUnknownCharactersAsAQuestionMark() {
        customFont font = new customFont(1);
        // Reads the font's private tables so the expected widths come from its own glyph data.
        int[] widths = (int[]) field(font, "charWidths");
        String charset = (String) field(font, "charset");
        assertEquals(0, font.stringWidth(""));
        assertEquals(widths[charset.indexOf('A')] + widths[charset.indexOf('b')], font.stringWidth("Ab"));
        assertEquals(font.stringWidth("?"), font.stringWidth("~"));
        assertEquals(18 - 4, font.getHeight());
    }

    @Test
    public void firstRunCreatesTheRecordsOnceWithOneSaveMe() throws Exception {
        // Opened with create set to false, so this fails unless launch created the store.
        RecordStore store = RecordStore.openRecordStore("d3_3d_data", false);
        assertEquals(21, store.getNumRecords());
        assertEquals(1, gameData.getData(14));
        assertEquals(0, gameData.getData(5));
        gameData.saveData(5, 2);
        // A second initialisation must neither add records nor reset values: slot 5 keeps the 2
        // just saved, and slot 14 keeps 1.
        gameData.initializeScores();
        assertEquals(21, store.getNumRecords());
        assertEquals(2, gameData.getData(5));
        assertEquals(1, gameData.getData(14));
    }
}
