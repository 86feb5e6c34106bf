/*
 * Writes 100 to 105 into six save slots and opens statistics as the fourth main-menu entry. It
 * waits for the screen's load flag to clear, then checks that each field shows its slot: slot 2
 * gives totalGames 103.
 */
package mainmenu;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import component.gameData;

import org.junit.Test;

/** The statistics screen. */
public class CStatisticsTest {
    @Test
    public void showsTheSavedBestsAndTotals() {
        int[] slots = { 10, 11, 12, 2, 3, 13 };
        String[] shown = { "bestScore", "longestDistance", "mostCoins", "totalGames", "totalDistance", "totalCoins" };
        toMenu();
        for (int i = 0; i < slots.length; i++) {
            gameData.saveData(slots[i], 100 + i);
        }
        for (int i = 0; i < 3; i++) {
            key(208);
        }
        key(205);
        CStatistics statistics = (CStatistics) field(CMainMenuManager.getInstance(), "statistics");
        // The fields hold the saved values only after needsDataLoad turns false.
        waitFor(() -> !(Boolean) field(statistics, "needsDataLoad"));
        for (int i = 0; i < slots.length; i++) {
            assertEquals(shown[i], 100 + i, field(statistics, shown[i]));
        }
        paint();
        key(212);
        assertEquals(4, field(CMainMenuManager.getInstance(), "currentState"));
    }
}
