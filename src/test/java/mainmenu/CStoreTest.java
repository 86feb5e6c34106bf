/*
 * Buys store items and checks the saved slots and the confirm flag. openStore writes a coin
 * balance to slot 1, opens the store as the third main-menu entry and paints once. select moves
 * one item at a time, waiting for each slide to finish so that selectedIndex equals the number of
 * presses.
 */
package mainmenu;

import static game.CTestPhone.*;
import static org.junit.Assert.*;

import component.gameData;

import constants.CPortingValues;

import org.junit.Test;

/** The store: purchases and their limits. */
public class CStoreTest {
    private static CStore openStore(int coins) {
        toMenu();
        gameData.saveData(1, coins);
        key(208);
        key(208);
        key(205);
        CStore store = (CStore) field(CMainMenuManager.getInstance(), "store");
        assertNotNull(store);
        paint();
        return store;
    }

    private static void select(CStore store, int index) {
        for (int i = 0; i < index; i++) {
            key(206);
            waitFor(() -> !(Boolean) field(store, "scrollingLeft"));
        }
        assertEquals(index, field(store, "selectedIndex"));
    }

    @Test
    public void buyingDeductsTheCostAndSavesTheLevelAndPurchaseCountButNotWithTooFewCoins() {
        int cost = CPortingValues.UPGRADE_COST[2][0];
        start();
        // Slot 6 holds item 2's level and slot 19 the purchase count; both start at 0.
        gameData.saveData(6, 0);
        gameData.saveData(19, 0);
        // cost + 100 coins, so exactly 100 remain after one purchase.
        CStore store = openStore(cost + 100);
        select(store, 2);
        key(205);
        assertTrue((Boolean) field(store, "showingConfirm"));
        paint();
        key(205);
        assertEquals(100, gameData.getData(1));
        assertEquals(1, gameData.getData(6));
        assertEquals(1, gameData.getData(19));
        assertFalse((Boolean) field(store, "showingConfirm"));

        // One coin short of the level-1 price: the balance and both slots stay unchanged.
        store = openStore(CPortingValues.UPGRADE_COST[2][1] - 1);
        select(store, 2);
        key(205);
        paint();
        key(205);
        assertEquals(CPortingValues.UPGRADE_COST[2][1] - 1, gameData.getData(1));
        assertEquals(1, gameData.getData(6));
        assertEquals(1, gameData.getData(19));
        // The first back only closes the popup, and the second returns to main-menu state 4.
        key(212);
        assertFalse((Boolean) field(store, "showingConfirm"));
        key(212);
        assertEquals(4, field(CMainMenuManager.getInstance(), "currentState"));
    }

    @Test
    public void fullyUpgradedItemsOfferNoPurchaseWhileSaveMeHasNoLimit() {
        start();
        // Slot 6 at 4 makes item 2 fully upgraded, checked at the end, and slot 14 counts
        // save-mes, starting at 7.
        gameData.saveData(5, 2);
        gameData.saveData(6, 4);
        gameData.saveData(14, 7);
        CStore store = openStore(100000);
        // Item 0 is fully upgraded, so selecting it opens no popup.
        key(205);
        assertFalse((Boolean) field(store, "showingConfirm"));
        select(store, 1);
        key(205);
        key(205);
        assertEquals(8, gameData.getData(14));
        // The eighth save-me still costs the level-0 price, so its price does not rise with the
        // count.
        assertEquals(100000 - CPortingValues.UPGRADE_COST[1][0], gameData.getData(1));
        // With the popup open the arrows keep the selection, so the fully upgraded bike is not bought.
        key(205);
        key(204);
        key(205);
        assertEquals(1, field(store, "selectedIndex"));
        assertEquals(9, gameData.getData(14));
        // Slot 5 is still 2, so the left press did not change the item while the popup was open.
        assertEquals(2, gameData.getData(5));
        key(206);
        waitFor(() -> !(Boolean) field(store, "scrollingLeft"));
        key(205);
        assertFalse((Boolean) field(store, "showingConfirm"));
        paint();
    }
}
